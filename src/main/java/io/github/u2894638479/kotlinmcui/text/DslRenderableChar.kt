package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * Color is an unsigned packed value and size is the drawn height of the character.
 */
class DslRenderableChar(
    val code: Int,
    val style: DslCharStyle,
    val color: UInt,
    val size: Measure,
)
