/*
 * Checks decorators by pixels and rect tops: hover and focus outlines and masks, the padding each
 * one reserves, backgrounds, and eased width and height changes.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.functions.decorator.*
import io.github.u2894638479.kotlinmcui.functions.ui.*
import io.github.u2894638479.kotlinmcui.math.*
import io.github.u2894638479.kotlinmcui.modifier.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import kotlin.time.Duration.Companion.seconds

private val BLUE = 0xFF0000FF.toInt()
private val RED = Color.RED.argbInt
private fun sized(w: Int, h: Int) = Modifier.width(w.px).height(h.px)
private fun TestHost.at(x: Int, y: Int) = apply { screen.mouseMove(x.toDouble(), y.toDouble()) }.frame()
/**
 * Top edge of the component found by id.
 */
private fun TestHost.top(id: Any) = find(id).rect.top.value
private fun TestHost.px(vararg xy: Int) = xy.toList().chunked(2).map { pixel(it[0], it[1]) }

class DecoratorTest {
    @Test
    fun `highlightBox and hoverMask on hover`() {
        val host = TestHost {
            ColorRect(sized(20, 20), BLUE, "c").highlightBox(2.px, 2.px, Color.RED).hoverMask(Color.WHITE)
        }.frame()
        // Before hover, nothing is drawn just outside the box.
        assertEquals(listOf(0, BLUE), host.px(89, 50, 100, 50))
        // When hovered, the outline shows at 89 and at (111, 39), 87 stays empty, and the mask
        // covers the centre.
        assertEquals(listOf(0, RED, -1, RED), host.at(100, 50).px(87, 50, 89, 50, 100, 50, 111, 39))
        assertEquals(listOf(0, BLUE), host.at(150, 50).px(89, 50, 100, 50))
    }

    @Test
    fun `highlightBox pads, outlines focus`() {
        val host = TestHost {
            Column {
                EditableText(Modifier.height(20.px), stringProperty("a"), id = "e").highlightBox(1.px, 3.px, Color.RED)
                ColorRect(Modifier.height(20.px), BLUE, "b")
            }
        }.frame()
        // Padding 3 down puts "e" at 3 and "b" at 3 + 20 + 3 = 26; the outline at y 1 is not drawn
        // while unfocused.
        assertEquals(listOf(3.0, 26.0, 0.0), listOf(host.top("e"), host.top("b"), host.pixel(100, 1).toDouble()))
        host.click(100.0, 10.0)
        // Focus keeps the outline after the mouse leaves.
        assertEquals(RED, host.at(100, 90).pixel(100, 1))
    }

    @Test
    fun `ColorRect, Spacer, ShrinkBox, DefaultBackground`() {
        val host = TestHost {
            Row(this) {
                ColorRect(Modifier.width(50.px), 0xFF123456.toInt(), "c")
                Spacer(this, Modifier.width(20.px), "s")
                ShrinkBox(this, Modifier, "k") { Spacer(this, Modifier.width(300.px), "w") }
            }
            DefaultBackground()
        }.frame()
        assertEquals(listOf(0xFF123456.toInt(), 0xFF202030.toInt()), host.px(49, 50, 50, 50))
        // The ShrinkBox starts after 50 + 20 and ends at 200, although its child asks for 300.
        assertEquals(listOf(70.0, 200.0), host.find("k").rect.run { listOf(left.value, right.value) })
    }

    @Test
    fun `decorators draw around, under, over`() {
        val host = TestHost {
            Column {
                Spacer(this, Modifier.height(10.px), "o").outline(2.px, 2.px, Color.RED)
                Spacer(this, Modifier.height(20.px), "a").background(Color.GREEN)
                ColorRect(Modifier.height(20.px), BLUE, "b").mask(Color.RED)
                Spacer(this, Modifier.height(14.px), "c").containerBackground(3.px)
                Spacer(this, Modifier.height(10.px), "d").slotBackground(2.px)
            }
        }.frame()
        val box = 0xFFC6C6C6.toInt()
        // Sampled down the column: inside o, o's outline, a's background, b's mask, c's and d's
        // backgrounds, then empty.
        assertEquals(listOf(0, RED, Color.GREEN.argbInt, RED, box, box, 0xFF8B8B8B.toInt(), 0), listOf(5, 11, 20, 40, 51, 69, 71, 90).map { host.pixel(100, it) })
        // The outline reserves nothing while both backgrounds do: 10 + 20 + 20 + 3 = 53, and 53 +
        // 14 + 3 + 2 = 72.
        assertEquals(listOf(53.0, 72.0), listOf(host.top("c"), host.top("d")))
    }

    @Test
    fun `editBoxBackground on hover and focus`() {
        val host = TestHost {
            EditableText(sized(100, 20), stringProperty(), id = "e").editBoxBackground().highlightBox(0.px, 0.px)
        }
        val grey = Color(160, 160, 160).argbInt
        // The pixel changes only while the mouse is over the box.
        assertEquals(listOf(grey, -1, grey), listOf(10, 100, 10).map { host.at(it, 50).pixel(48, 50) })
        host.click(100.0, 50.0)
        assertEquals(listOf(-1, Color.BLACK.argbInt), host.at(10, 50).px(48, 41, 49, 41))
    }

    @Test
    fun `tooltipBackground reserves its padding`() {
        val host = TestHost {
            Column {
                Spacer(this, Modifier.height(10.px), "t").tooltipBackground(5.px)
                Spacer(this, Modifier.height(10.px), "u")
            }
        }.frame()
        // Padding 5 on each side puts "t" at 5 and "u" at 5 + 10 + 5 = 20.
        assertEquals(listOf(5.0, 20.0), listOf(host.top("t"), host.top("u")))
        assertEquals(listOf(0xF0100010.toInt(), 0), host.px(100, 19, 100, 21))
    }

    @Test
    fun `animateHeight and animateWidth ease apart`() {
        var size = 20
        val host = TestHost {
            // size is read on each build, so changing it resizes the next frame's children.
            Column(Modifier.width(Measure.AUTO_MIN).height(Measure.AUTO_MIN), id = "a") {
                ColorRect(sized(size * 3, size), BLUE, "r")
            }.animateHeight(0.2.seconds).animateWidth(0.2.seconds)
            Column(Modifier.width(Measure.AUTO_MIN), id = "z") { ColorRect(sized(size, size), BLUE, "q") }.animateWidth(0.seconds)
        }
        fun sizes() = host.frame().run { listOf("a", "z").flatMap { find(it).rect.run { listOf(right.value - left.value, bottom.value - top.value) } } }
        assertEquals(listOf(60.0, 20.0, 20.0, 100.0), sizes())
        size = 30
        // One frame later "a" still shows the old 60 by 20, while "z", with a zero duration, is
        // already 30 wide.
        assertEquals(listOf(60.0, 20.0, 30.0, 100.0), sizes())
        Thread.sleep(300)
        // After 300 ms, past the 0.2 s duration, "a" reaches 90 by 30.
        assertEquals(listOf(90.0, 30.0, 30.0, 100.0), sizes())
    }
}
