package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.context.DslScaleHolder
import io.github.u2894638479.kotlinmcui.context.getUnscaled
import io.github.u2894638479.kotlinmcui.identity.DslId

/**
 * Scroll state of a column of items, in unscaled units. The view is low to high.
 */
interface Scroller : DslScaleHolder {
    val items: List<Item>
    var offset: Double
    var rawScroll: Double
    var scroll: Double
    var scrollIndex: Int
    fun spaceBefore(): Double
    fun spaceAfter(): Double
    val low: Measure
    val high: Measure

    interface Item {
        val size: Measure
        val identity: DslId
    }

    /**
     * Takes effect at the next updateScroll, which clamps it.
     */
    fun scroll(amount: Double) {
        rawScroll += amount
    }

    // Clamps rawScroll so the view stays within the items, and scrolls there.
    fun updateScroll() {
        val total = items.sumOf { it.size }.getUnscaled(this)
        // For example, items totalling 300 in a 100 view allow 0 to 200. If all items fit, only 0
        // is allowed.
        rawScroll = rawScroll.coerceIn(0.0, (total - size).coerceAtLeast(0.0))
        scroll = rawScroll
    }

    // The index of the item holding pos, and the size of the items before it.
    fun calculateIndex(pos: Double): Pair<Int, Double> {
        var before = 0.0
        items.forEachIndexed { index, it ->
            val size = it.size.getUnscaled(this)
            // Sizes 10, 20 and 30 with pos 25 give index 1 with 10 before. A negative pos gives 0
            // and 0.
            if (pos < before + size) return index to before
            before += size
        }
        // Past the last item, this returns the item count and the total size.
        return items.size to before
    }

    fun updateIndex() {
        val (index, offset) = calculateIndex(scroll)
        scrollIndex = index
        this.offset = offset
    }

    companion object {
        // Shared by every column before its first layout, so it keeps nothing written to it.
        val empty: Scroller = object : Scroller {
            override val scale get() = 1.0
            override val items get() = emptyList<Item>()
            override var offset
                get() = 0.0
                set(_) {}
            override var rawScroll
                get() = 0.0
                set(_) {}
            override var scroll
                get() = 0.0
                set(_) {}
            override var scrollIndex
                get() = 0
                set(_) {}
            override fun spaceBefore() = 0.0
            override fun spaceAfter() = 0.0
            override val low get() = 0.px
            override val high get() = 0.px
        }
    }
}

// The unscaled size of the view.
val Scroller.size: Double get() = (high - low).getUnscaled(this)
