/*
 * Pairs an Align per axis; both default to MID, centring.
 */
package io.github.u2894638479.kotlinmcui.math.align

data class Alignment(val horizontal: Align = Align.MID, val vertical: Align = Align.MID)
