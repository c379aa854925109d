/*
 * A line number and a code point column within that line.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

internal class CursorPos(
    val line: Int,
    val index: Int,
)
