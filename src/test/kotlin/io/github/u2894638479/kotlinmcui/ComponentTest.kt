/*
 * Renders small trees through TestHost and checks pixels and rects for images, repeated tiles,
 * items, mouse tips and tooltips. The helpers read pixel pairs, move the mouse and render, and
 * wrap a child so that it carries a tooltip.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.decorator.*
import io.github.u2894638479.kotlinmcui.functions.ui.*
import io.github.u2894638479.kotlinmcui.image.*
import io.github.u2894638479.kotlinmcui.math.*
import io.github.u2894638479.kotlinmcui.math.align.*
import io.github.u2894638479.kotlinmcui.modifier.*
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.stub.StubBackend
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Graphics2D
import java.awt.image.BufferedImage

private val BLUE = 0xFF0000FF.toInt()
private val RED = Color.RED.argbInt
private fun sized(w: Int, h: Int) = Modifier.width(w.px).height(h.px)
/**
 * Moves the mouse, then renders a frame so hover takes effect before any pixels are read.
 */
private fun TestHost.at(x: Int, y: Int) = apply { screen.mouseMove(x.toDouble(), y.toDouble()) }.frame()
/**
 * Reads pixels at x, y pairs, e.g. px(1, 36, 11, 36) gives two; an odd count leaves a chunk of
 * one, and it[1] throws.
 */
private fun TestHost.px(vararg xy: Int) = xy.toList().chunked(2).map { pixel(it[0], it[1]) }
private fun Rect.list() = listOf(left, top, right, bottom).map { it.value }

/**
 * Swaps the child's component for a delegate that only changes focusability and gives a 30 by 10
 * tooltip in color.
 */
private fun DslChild.tip(color: Int, focusable: Boolean = false) = change { c ->
    object : DslComponent by c {
        override fun getFocusable(instance: DslComponent) = focusable
        override fun getTooltip(instance: DslComponent): DslContext.() -> Unit = { ColorRect(sized(30, 10), color, "tip") }
    }
}

class ComponentTest {
    @Test
    fun `Image, backgroundImage, BackgroundImage`() {
        val host = TestHost {
            Row(this) {
                Image(sized(30, 30), ImageHolder("i", 10.px, 50.px), Color.RED, id = "i").highlightBox(0.px, 0.px)
                Spacer(this, sized(30, 30), "s").backgroundImage(ImageHolder("j", 20.px, 20.px), Color.BLUE, ImageStrategy.repeat(1.0))
            }
            BackgroundImage(ImageHolder("bg", 16.px, 16.px))
        }.frame()
        val grey = 0xFF3F3F3F.toInt()
        assertEquals(listOf(RED, grey, grey, BLUE, BLUE, grey, grey), host.px(1, 36, 11, 36, 1, 66, 31, 36, 59, 64, 61, 50, 45, 66))
        // With the mouse over the image, its highlightBox changes the pixel at (1, 36).
        assertEquals(0xFFFF3232.toInt(), host.at(5, 40).pixel(1, 36))
    }

    @Test
    fun `repeat tiles at size times scale`() {
        val tiles = mutableListOf<List<Double>>()
        // Records each tile rect instead of drawing it.
        val b = object : DslBackendRenderer<Graphics2D> by StubBackend() {
            override fun renderImage(renderParam: Graphics2D, image: ImageHolder, rect: Rect, color: Color) { tiles += rect.list() }
        }
        ImageStrategy.repeat(1.5).render(b, BufferedImage(1, 1, 2).createGraphics(), Rect(5.px, 0.px, 35.px, 10.px), ImageHolder("i", 10.px, 8.px), Color.WHITE)
        // Scale 1.5 makes the 10 by 8 tiles 15 by 12. The 30 wide rect from 5 takes two of them, 5
        // to 20 and 20 to 35, each 12 tall even though the rect is 10.
        assertEquals(listOf(listOf(5.0, 0.0, 20.0, 12.0), listOf(20.0, 0.0, 35.0, 12.0)), tiles)
    }

    @Test
    fun `Item draws through the host`() {
        val host = TestHost {
            Row(this) {
                Item(sized(20, 20), "stone", 3, id = "a")
                Item(sized(20, 20), "sword", 1, 0.5, true, id = "b")
            }
        }.frame()
        assertEquals(listOf(0xFF7050A0.toInt(), 0xFFA050D0.toInt()), host.px(1, 41, 21, 41))
    }

    @Test
    fun `MouseTip follows the mouse on top`() {
        val host = TestHost {
            ColorRect(color = BLUE, id = "bg")
            MouseTip(id = "tip") { ColorRect(sized(20, 10), RED, "r") }
        }
        // Though listed after the background, the tip shows over it near the mouse.
        assertEquals(listOf(RED, BLUE), host.at(100, 50).px(91, 46, 89, 50))
        assertEquals(RED, host.at(30, 20).pixel(21, 16))
    }

    @Test
    fun `MouseTip keeps a given size, places by alignment`() {
        val host = TestHost {
            MouseTip(object : Modifier by Modifier.width(40.px) {
                override val alignment = Alignment(Align.LOW, Align.HIGH)
            }, "tip") { ColorRect(sized(20, 10), RED, "r") }
        }.at(100, 50)
        // Width 40 with LOW across and HIGH down puts the tip left of and below the mouse. It
        // spans 100 - 40 = 60 to 100 across and 50 to 60 down, from the child's height of 10.
        assertEquals(listOf(60.0, 50.0, 100.0, 60.0), host.find("tip").rect.list())
    }

    @Test
    fun `Tooltip shows when hovered, then focused`() {
        val host = TestHost {
            ColorRect(sized(40, 20), BLUE, "t").tip(RED, true)
            Tooltip(this, "tt")
        }.frame()
        assertEquals(BLUE, host.pixel(105, 45))
        // Only hovering shows the red tip.
        assertEquals(RED, host.at(100, 50).pixel(105, 45))
        host.click(100.0, 50.0)
        // Once clicked, "t" holds focus, so the tip still shows after the mouse leaves, now at
        // (85, 65), and (105, 45) is blue again.
        assertEquals(listOf(RED, BLUE), host.at(10, 90).px(85, 65, 105, 45))
    }

    @Test
    fun `Tooltip prefers focus and stays on screen`() {
        val host = TestHost {
            Column {
                ColorRect(Modifier.height(50.px), BLUE, "b").tip(Color.GREEN.argbInt)
                ColorRect(Modifier.height(50.px), BLUE, "a").tip(RED, true)
            }
            Tooltip(this, "tt")
        }.frame()
        host.click(100.0, 75.0)
        // With "a" focused, hovering "b" still shows a's red tip.
        assertEquals(listOf(RED, BLUE), host.at(100, 25).px(1, 45, 101, 20))
        host.click(100.0, 25.0)
        // Near the right edge the green tip is drawn from x 171 while 169 stays blue, which keeps
        // it on screen.
        assertEquals(listOf(Color.GREEN.argbInt, BLUE), host.at(190, 5).px(171, 1, 169, 1))
    }
}
