/*
 * Three positions on an axis: low end, middle, high end.
 */
package io.github.u2894638479.kotlinmcui.math.align

enum class Align { LOW, MID, HIGH }
