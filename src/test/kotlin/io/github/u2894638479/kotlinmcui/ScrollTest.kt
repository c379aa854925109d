/*
 * Tests scrolling in two ways: nested ScrollableColumns through TestHost, and the Scroller math on
 * a fixed S with scale 2.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.functions.ui.ScrollableColumn
import io.github.u2894638479.kotlinmcui.functions.ui.Spacer
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ScrollTest {
    @Test
    fun `wheel scrolls the inner column to its end and hands the rest to the outer`() {
        val host = TestHost {
            ScrollableColumn(this, id = "outer") {
                ScrollableColumn(this, Modifier.height(50.px), id = "inner") {
                    Spacer(this, Modifier.height(40.px), id = "a")
                    Spacer(this, Modifier.height(40.px), id = "b")
                }
                Spacer(this, Modifier.height(100.px), id = "rest")
            }
        }.frame()
        fun top(id: String) = host.find(id).rect.top.value
        // Waits 600 ms, then renders, so the asserts see positions after time has passed.
        fun settle() { Thread.sleep(600); host.frame() }
        host.screen.mouseScroll(10.0, 10.0, 0.0, -2.0)
        settle()
        assertEquals(-30.0, top("inner"))
        assertEquals(-60.0, top("a"))
        // Inner holds 80 in 50, so it moves 30 to its end and the outer takes the rest. That puts
        // inner at -30, "a" 30 further up at -60, and "rest" at 50 - 30 = 20.
        assertEquals(20.0, top("rest"))
        host.screen.mouseScroll(10.0, 90.0, 0.0, 5.0)
        settle()
        assertEquals(0.0, top("inner"))
        assertEquals(-30.0, top("a"))
        // Scrolling over "rest" moves only the outer, back to 0; inner stays at its end, so "a"
        // sits at -30.
        assertEquals(50.0, top("rest"))
    }

    /**
     * Sizes and view are given unscaled and stored times scale; with a view of 40 the range is 10
     * to 90.
     */
    private class S(sizes: List<Int>, view: Int, override val scale: Double = 2.0) : Scroller {
        override val items = sizes.map {
            object : Scroller.Item {
                override val size = (it * scale).px
                override val identity = DslId(null, it)
            }
        }
        override var offset = 0.0
        override var rawScroll = 0.0
        override var scroll = 0.0
        override var scrollIndex = 0
        override fun spaceBefore() = 0.0
        override fun spaceAfter() = 0.0
        override val low = 10.px
        override val high = (10 + view * scale).px
    }

    @Test
    fun `calculateIndex finds the item holding a position in unscaled units`() {
        val s = S(listOf(10, 20, 30), 40)
        // Expects the index and start of the item holding each position; 60, past the last item,
        // gives index 3.
        assertEquals(listOf(0 to 0.0, 0 to 0.0, 1 to 10.0, 2 to 30.0, 3 to 60.0),
            listOf(0.0, 9.9, 10.0, 59.0, 60.0).map { s.calculateIndex(it) })
    }

    @Test
    fun `updateScroll clamps to the items and updateIndex follows`() {
        val s = S(listOf(10, 20, 30), 40)
        s.scroll(50.0)
        s.scroll(50.0)
        s.updateScroll()
        s.updateIndex()
        // Two scrolls of 50 clamp to 60 - 40 = 20, which lies in the second item, starting at 10.
        assertEquals(listOf(20.0, 20.0, 1.0, 10.0), listOf(s.rawScroll, s.scroll, s.scrollIndex.toDouble(), s.offset))
        s.scroll(-25.0)
        s.updateScroll()
        assertEquals(0.0, s.scroll)
        val short = S(listOf(10), 40).apply { rawScroll = 5.0; updateScroll() }
        // One item of 10 under a view of 40 leaves nothing to scroll.
        assertEquals(0.0, short.scroll)
    }
}
