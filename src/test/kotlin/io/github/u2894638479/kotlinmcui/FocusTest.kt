/*
 * Drives focus through TestHost with clicks and arrow keys and checks which id holds it.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.EditableText
import io.github.u2894638479.kotlinmcui.functions.ui.Row
import io.github.u2894638479.kotlinmcui.functions.ui.TextFlatten
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

private const val RIGHT = 262
private const val LEFT = 263
private const val DOWN = 264
private const val UP = 265

class FocusTest {
    /**
     * Key of the focused entry, or null when nothing is focused.
     */
    private val TestHost.focus get() = screen.dataStore.focused?.key

    @Test
    fun `click and arrow keys move the focus through rows and columns`() {
        val host = TestHost {
            Column {
                Row(this) {
                    EditableText(string = stringProperty("ab"), id = "a")
                    EditableText(id = "b")
                }
                EditableText(id = "c")
            }
        }.frame()
        // Nothing is focused yet, so DOWN picks "a".
        host.key(DOWN)
        assertEquals("a", host.focus)
        host.key(LEFT)
        host.key(RIGHT)
        // LEFT then RIGHT keep focus on "a", which holds "ab"; only the next RIGHT reaches "b".
        assertEquals("a", host.focus)
        host.key(RIGHT)
        assertEquals("b", host.focus)
        host.key(DOWN)
        assertEquals("c", host.focus)
        host.key(UP)
        // UP from "c" returns to "a", not to "b".
        assertEquals("a", host.focus)
        host.click(150.0, 25.0)
        assertEquals("b", host.focus)
    }

    @Test
    fun `focus skips unfocusable parts, keeps lines and stops at the ends`() {
        val host = TestHost {
            Column {
                EditableText(string = stringProperty("x\ny"), id = "a")
                TextFlatten(id = "t") { emit("t") }
                EditableText(id = "c")
            }
        }.frame()
        host.click(50.0, 5.0)
        assertEquals("a", host.focus)
        host.key(DOWN)
        // The first DOWN stays in "a", whose text has two lines; the next DOWN skips text "t" and
        // reaches "c".
        assertEquals("a", host.focus)
        host.key(DOWN)
        assertEquals("c", host.focus)
        // At the last field the keys return false and focus stays where it is.
        assertFalse(host.key(DOWN))
        assertFalse(host.key(RIGHT))
        assertEquals("c", host.focus)
        host.click(50.0, 40.0)
        // Clicking the unfocusable text clears focus.
        assertEquals(null, host.focus)
    }
}
