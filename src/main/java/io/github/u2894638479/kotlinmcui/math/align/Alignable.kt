package io.github.u2894638479.kotlinmcui.math.align

import io.github.u2894638479.kotlinmcui.math.Measure

/**
 * One item on one axis: an aligner reads the rest and sets low and high.
 */
interface Alignable {
    var low: Measure
    var high: Measure
    val minSize: Measure
    // Whether it takes more room than its minimum when some is left.
    val stretch: Boolean get() = false
    /**
     * Read only for stretching items, as that item's share of the room left.
     */
    val weight: Double get() = 1.0
    val align: Align get() = Align.LOW
}
