/*
 * Checks layout in two ways: whole trees placed by Column, Row and Box, and each Aligner called on
 * plain items spread over 10 to 110.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.ui.Box
import io.github.u2894638479.kotlinmcui.functions.ui.ColorRect
import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.Row
import io.github.u2894638479.kotlinmcui.functions.ui.Spacer
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Align.*
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.align.Alignment
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.modifier.width
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LayoutTest {
    /**
     * Rect as left, top, right, bottom.
     */
    private fun TestHost.rect(id: String) = find(id).rect.run { listOf(left, top, right, bottom).map { it.value } }

    @Test
    fun `Box, Column and Row place children by size, padding, weight and alignment`() {
        val host = TestHost {
            Column(id = "col") {
                Row(this, Modifier.height(20.px), id = "row") {
                    Spacer(this, Modifier.width(50.px), id = "fixed")
                    Spacer(this, object : Modifier { override val weight = 2.0 }, id = "w2")
                    Spacer(this, Modifier, id = "w1")
                }
                Box(Modifier.padding(5.px), id = "box") {
                    val m = object : Modifier { override val alignment = Alignment(HIGH, LOW) }
                    contextOf<DslContext>().ColorRect(m.width(20.px).height(10.px), 0xFFFF0000.toInt(), "red")
                }
            }
        }.frame()
        assertEquals(listOf(0.0, 0.0, 50.0, 20.0), host.rect("fixed"))
        // After the fixed 50, the 150 left splits 2 : 1 into 100 and 50.
        assertEquals(listOf(50.0, 0.0, 150.0, 20.0), host.rect("w2"))
        assertEquals(listOf(150.0, 0.0, 200.0, 20.0), host.rect("w1"))
        // The row's 20 plus padding 5 gives 25, and 5 is also kept from each side.
        assertEquals(listOf(5.0, 25.0, 195.0, 95.0), host.rect("box"))
        // HIGH across and LOW down put the 20 by 10 rect at the box's right and top: 195 - 20 =
        // 175, and 25 + 10 = 35.
        assertEquals(listOf(175.0, 25.0, 195.0, 35.0), host.rect("red"))
        assertEquals(0xFFFF0000.toInt(), host.pixel(180, 30))
        assertEquals(0, host.pixel(170, 30))
        assertEquals(0, host.pixel(180, 40))
    }

    /**
     * Fixed-size test item whose low and high the aligner writes.
     */
    private class Item(min: Int, override val stretch: Boolean = false, override val weight: Double = 1.0, override val align: Align = LOW) : Alignable {
        override var low = 0.px
        override var high = 0.px
        override val minSize = min.px
    }

    /**
     * Aligns the items over 10 to 110 and returns their spans.
     */
    private fun Aligner.spans(vararg items: Item) =
        items.toList().also { align(10.px, 110.px, it) }.map { it.low.value to it.high.value }

    @Test
    fun `close packs at minimum sizes low, centred or high`() {
        assertEquals(listOf(10.0 to 20.0, 20.0 to 40.0), Aligner.close(LOW).spans(Item(10), Item(20, true)))
        // MID gives (100 - 30) / 2 = 35, so the pack starts at 45; close ignores stretch.
        assertEquals(listOf(45.0 to 55.0, 55.0 to 75.0), Aligner.close(MID).spans(Item(10), Item(20, true)))
        assertEquals(listOf(80.0 to 90.0, 90.0 to 110.0), Aligner.close(HIGH).spans(Item(10), Item(20, true)))
    }

    @Test
    fun `weightedStrictByMin shares the rest by weight and never shrinks below minimum`() {
        assertEquals(
            listOf(10.0 to 20.0, 20.0 to 45.0, 45.0 to 110.0),
            Aligner.weightedStrictByMin.spans(Item(10, weight = 5.0), Item(5, true), Item(5, true, 3.0))
        )
        // Minimums of 120 exceed 100, so no room is shared and the items run past 110 to 130.
        assertEquals(listOf(10.0 to 70.0, 70.0 to 130.0), Aligner.weightedStrictByMin.spans(Item(60, true), Item(60, true)))
    }

    @Test
    fun `default stretches each item over the range or places it by its own align`() {
        assertEquals(
            listOf(10.0 to 110.0, 10.0 to 30.0, 50.0 to 70.0, 90.0 to 110.0),
            Aligner.default.spans(Item(20, true, align = HIGH), Item(20), Item(20, align = MID), Item(20, align = HIGH))
        )
    }
}
