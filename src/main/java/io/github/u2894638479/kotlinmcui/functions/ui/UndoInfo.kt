package io.github.u2894638479.kotlinmcui.functions.ui

/**
 * Holds a text snapshot plus cursor; cursor2 is null when no second position exists.
 */
private class UndoInfo(
    val codePoints: UIntArray,
    val cursor :Int,
    val cursor2: Int?
)
