/*
 * Runs a frame, then clicks and types into an edit box, checking layout, the bound property and
 * narration.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.EditableText
import io.github.u2894638479.kotlinmcui.functions.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.functions.ui.editBoxBackground
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ScreenTest {
    @Test
    fun `a frame builds, lays out and renders`() {
        val text = stringProperty("ab")
        val host = TestHost {
            Column {
                TextFlatten(Modifier.height(20.px), id = "title") { emit("Title") }
                EditableText(string = text, id = "edit").editBoxBackground()
            }
        }.frame()
        val edit = host.find("edit")
        // The asserts expect 2 px between the title's bottom at 20 and the edit box, which ends at
        // 98.
        assertEquals(22.0, edit.rect.top.value)
        assertEquals(98.0, edit.rect.bottom.value)
        host.click(50.0, 50.0)
        host.type("c")
        host.frame()
        // The typed "c" lands after "ab" in the bound property.
        assertEquals("abc", text.getValue())
        // Narration reads the box and its new text.
        assertEquals("Edit box abc", host.screen.narration)
    }
}
