/*
 * Abstract Alignable base that carries one DslRenderableChar to be positioned.
 */
package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.align.Alignable

abstract class AlignableChar(
    val char: DslRenderableChar
): Alignable
