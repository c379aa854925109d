/*
 * Drives an EditableText bound to one string property through TestHost, using typed chars and key
 * codes with modifier bits. Each test sets the text, draws a frame and clicks inside the screen to
 * focus the box before sending input. Assertions read the property, the backend's clipboard field,
 * or a pixel of the last frame. Undo steps are frame snapshots, so tests call frame() between
 * edits that should undo separately.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.TestHost
import io.github.u2894638479.kotlinmcui.stringProperty
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class EditableTextTest {
    /**
     * JUnit 5 makes a new instance for each test, so every test starts with a fresh property.
     */
    private val text = stringProperty()

    private fun focused(initial: String, undoDepth: Int = 10) = TestHost {
        EditableText(string = text, undoDepth = undoDepth, id = "e")
    }.apply {
        // The value is set before the first frame, so layout and the focusing click already see
        // it.
        text.setValue(initial)
        frame()
        click(150.0, 50.0)
    }

    @Test
    fun `keys type, break lines, delete and move with selection`() {
        val host = focused("")
        host.type("abc")
        host.key(257)
        host.type("de")
        assertEquals("abc\nde", text.getValue())
        host.key(259)
        host.key(268)
        host.key(261)
        assertEquals("abc\n", text.getValue())
        host.key(265)
        host.key(269, 1)
        host.key(263, 1)
        host.type("X")
        host.key(262)
        host.type("Z")
        host.key(264)
        host.type("Y")
        assertEquals("XcZ\nY", text.getValue())
    }

    @Test
    fun `clipboard and undo redo`() {
        val host = focused("hello")
        host.key(65, 2)
        host.key(67, 2)
        assertEquals("hello", host.backend.clipBoard)
        // The clipboard is cleared after the copy, so the next assertion proves the cut wrote
        // "hello" anew.
        host.backend.clipBoard = ""
        host.key(88, 2)
        assertEquals("" to "hello", text.getValue() to host.backend.clipBoard)
        // This frame stores the emptied text as its own snapshot, apart from the paste that
        // follows.
        host.frame()
        host.backend.clipBoard = "ab"
        host.key(86, 2)
        assertEquals("ab", text.getValue())
        val states = listOf(2, 2, 3, 3).map { host.key(90, it); text.getValue() }
        // The states trace the history: two steps with modifier 2 go back to "" and "hello", and
        // two with 3 (both low bits) come forward to "" and "ab".
        assertEquals(listOf("", "hello", "", "ab"), states)
        host.backend.clipBoard = "a\r\nb"
        host.key(86, 2)
        host.key(268)
        host.type("X")
        // The pasted "\r\n" is kept as is in the property, not turned into "\n".
        assertEquals("aba\r\nXb", text.getValue())
    }

    @Test
    fun `click and drag select`() {
        val host = focused("hello world")
        // With 6 px chars from the left edge, x 31 rounds to the boundary at 30 (index 5) and x 41
        // to the one at 42 (index 7). The drag therefore selects " w", which "_" replaces.
        host.screen.mouseMove(31.0, 50.0)
        host.screen.mouseDown(31.0, 50.0, 0, 0)
        host.screen.mouseMove(41.0, 50.0)
        host.screen.mouseUp(41.0, 50.0, 0, 0)
        host.screen.mouseMove(100.0, 50.0)
        host.frame()
        // The mouse is moved off the drag end before drawing, so x 33 shows the selection colour
        // painted over the selected chars.
        assertEquals(0xFF1414C8.toInt(), host.pixel(33, 50))
        host.type("_")
        assertEquals("hello_orld", text.getValue())
    }

    @Test
    fun `undo keeps undoDepth frame snapshots`() {
        val host = focused("", undoDepth = 2)
        for (s in listOf("a", "bc", "d")) {
            host.type(s)
            host.frame()
        }
        val states = List(3) { host.key(90, 2); text.getValue() }
        // With depth 2, only two older snapshots are kept: "abcd" steps back to "abc", then "a",
        // and then cannot go further.
        assertEquals(listOf("abc", "a", "a"), states)
        host.type("z")
        host.key(90, 3)
        // Typing after an undo drops the forward history, so the step with modifier 3 leaves "az".
        assertEquals("az", text.getValue())
    }

    @Test
    fun `selection edges`() {
        val host = focused("abcd")
        host.key(263, 1)
        host.key(263, 1)
        host.key(263)
        host.type("X")
        assertEquals("abXcd", text.getValue())
        host.key(263, 1)
        host.key(263, 1)
        host.key(262)
        host.type("Y")
        assertEquals("abXYcd", text.getValue())
        host.key(268)
        // key returns keyDown's result, and false means the key was not handled at this caret
        // position.
        assertFalse(host.key(263))
        host.key(263, 1)
        host.key(262, 1)
        host.type("Q")
        assertEquals("QbXYcd", text.getValue())
    }

    @Test
    fun `code points are whole chars`() {
        // The emoji is two UTF-16 chars, and type sends each one separately through charTyped. The
        // box must still join and move over the pair as one char.
        val host = focused("😀ab")
        host.key(65, 2)
        host.key(67, 2)
        assertEquals("😀ab", host.backend.clipBoard)
        host.key(262)
        host.key(263)
        host.key(263)
        host.key(259)
        assertEquals("ab", text.getValue())
        host.key(269)
        host.type("😀")
        // One deletion removes both halves of the emoji, leaving "ab".
        host.key(259)
        assertEquals("ab", text.getValue())
    }

    @Test
    fun `outside change is taken up by typing`() {
        val host = focused("abcd")
        // A write made while the box is focused is what the next typed char builds on, giving
        // "xy!".
        text.setValue("xy")
        host.type("!")
        assertEquals("xy!", text.getValue())
    }
}
