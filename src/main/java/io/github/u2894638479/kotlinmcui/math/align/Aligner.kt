package io.github.u2894638479.kotlinmcui.math.align

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.sumOf

/**
 * Places items between low and high on one axis.
 */
fun interface Aligner {
    fun align(low: Measure, high: Measure, items: List<Alignable>)

    companion object {
        // Sets high from low, so callers can read it.high as the next position.
        private fun Alignable.place(low: Measure, size: Measure = minSize) {
            this.low = low
            high = low + size
        }

        // Side by side at their minimum sizes, the whole pack placed by align.
        fun close(align: Align) = Aligner { low, high, items ->
            val total = items.sumOf { it.minSize }
            var pos = when (align) {
                Align.LOW -> low
                // Room 0 to 100 with sizes 20 and 30 starts at 25 and ends at 75. With too little
                // room, MID and HIGH start before low.
                Align.MID -> low + (high - low - total) / 2
                Align.HIGH -> high - total
            }
            items.forEach {
                it.place(pos)
                pos = it.high
            }
        }

        // Side by side; the room left over the minimums goes to stretching items by weight.
        val weightedStrictByMin = Aligner { low, high, items ->
            val rest = high - low - items.sumOf { it.minSize }
            val weights = items.filter { it.stretch }.fold(0.0) { sum, it -> sum + it.weight }
            var pos = low
            items.forEach {
                // weights > 0 keeps this from dividing by zero. With no room left, items keep
                // their minimums and run past high. Room 100, minimums 40, weights 1 and 3 give
                // extras of 15 and 45.
                val extra = if (it.stretch && weights > 0 && rest > 0.px) rest * (it.weight / weights) else 0.px
                it.place(pos, it.minSize + extra)
                pos = it.high
            }
        }

        // Each item alone over the whole range: stretched, or placed by its own align.
        val default = Aligner { low, high, items ->
            items.forEach {
                // Items may overlap, since each one uses the whole range.
                val free = high - low - it.minSize
                when {
                    it.stretch -> it.place(low, high - low)
                    it.align == Align.LOW -> it.place(low)
                    it.align == Align.MID -> it.place(low + free / 2)
                    else -> it.place(low + free)
                }
            }
        }
    }
}
