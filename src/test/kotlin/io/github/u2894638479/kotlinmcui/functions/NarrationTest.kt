/*
 * Checks the colours buttons are drawn with and the screen's narration string after mouse moves
 * and clicks. StubBackend.renderButton paints 3C3C3C when a button is not highlightable, 8C8CC8
 * when highlighted and 6E6E6E otherwise. A focused component's narration takes precedence over the
 * one under the mouse.
 */
package io.github.u2894638479.kotlinmcui.functions

import io.github.u2894638479.kotlinmcui.TestHost
import io.github.u2894638479.kotlinmcui.functions.decorator.highlightBox
import io.github.u2894638479.kotlinmcui.functions.ui.Button
import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.EditableText
import io.github.u2894638479.kotlinmcui.functions.ui.Row
import io.github.u2894638479.kotlinmcui.functions.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.functions.ui.buttonBackground
import io.github.u2894638479.kotlinmcui.stringProperty
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class NarrationTest {
    @Test
    fun `a button draws and narrates under the mouse`() {
        val host = TestHost { Button(id = "b") { TextFlatten { emit("OK") } } }.frame()
        assertEquals(0xFF3C3C3C.toInt(), host.pixel(5, 5))
        host.screen.mouseMove(5.0, 5.0)
        assertEquals(" Button", host.screen.narration)
    }

    @Test
    fun `focused narration wins, else the one under the mouse`() {
        val host = TestHost {
            Column {
                Button(id = "b") { TextFlatten { emit("OK") } }
                EditableText(string = stringProperty("ab"), id = "e").buttonBackground()
                EditableText(string = stringProperty("cd"), id = "f")
            }
        }.frame()
        val s = host.screen
        // The point (300, 300) lies outside the 200x100 screen, and nothing is focused yet, so
        // there is no narration.
        s.mouseMove(300.0, 300.0)
        assertNull(s.narration)
        s.mouseMove(100.0, 50.0)
        // The mouse is over the "ab" edit box, and its buttonBackground adds " Button" to its
        // narration.
        assertEquals("Edit box ab Button", s.narration)
        // Clicking at y 85 focuses the "cd" box, so its narration stays even with the mouse over
        // the button at y 15.
        host.click(100.0, 85.0)
        s.mouseMove(100.0, 15.0)
        assertEquals("Edit box cd", s.narration)
        // Clicking the button takes focus away from the edit box, so narration falls back to what
        // is under the mouse.
        host.click(100.0, 15.0)
        assertEquals(" Button", s.narration)
    }

    @Test
    fun `a button is highlighted only when highlightable and hovered`() {
        val host = TestHost {
            Row(this) {
                Button(id = "p") { TextFlatten { emit("A") } }
                Button(id = "h") { TextFlatten { emit("B") } }.highlightBox()
            }
        }
        // The mouse is moved before the frame, so drawing sees the current hover. Here it is over
        // the second button, read at x 110.
        host.screen.mouseMove(150.0, 50.0)
        host.frame()
        assertEquals(0xFF8C8CC8.toInt(), host.pixel(110, 5))
        host.screen.mouseMove(50.0, 50.0)
        host.frame()
        // Over the first, non-highlightable button, no hover is recorded. The second button drops
        // to its plain highlightable colour, and the first keeps 3C3C3C.
        assertNull(host.screen.dataStore.hovered)
        assertEquals(0xFF6E6E6E.toInt(), host.pixel(110, 5))
        assertEquals(0xFF3C3C3C.toInt(), host.pixel(5, 5))
    }
}
