/*
 * Checks text layout on a 200x100 TestHost screen whose font gives 9 px lines and 6 px advances.
 * Heights are read from each found component's rect, and ink checks scan the last frame for any
 * pixel that is not fully transparent.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.TextAutoFold
import io.github.u2894638479.kotlinmcui.functions.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.functions.ui.TextFoldable
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.width
import io.github.u2894638479.kotlinmcui.text.DslText
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TextTest {
    private fun TestHost.height(id: String) = find(id).rect.run { bottom.value - top.value }
    /**
     * The frame is cleared to transparent 0 before drawing, so any nonzero ARGB value in the box
     * means something was painted there.
     */
    private fun TestHost.inked(x: IntRange, y: IntRange) = x.any { i -> y.any { pixel(i, it) != 0 } }

    @Test
    fun `texts lay out flat, by given lines, or folded to the laid-out width`() {
        val host = TestHost {
            Column(alignerVertical = Aligner.close(Align.LOW)) {
                TextFlatten(id = "flat") { emit("ab\ncd") }
                TextFoldable(id = "fold") { emit("ab\ncd") }
                Column(Modifier.width(4.px)) { TextAutoFold(id = "auto") { emit("ab") } }
            }
        }.frame()
        // The flattened text drops the break and stays on one 9 px line, while the foldable text
        // keeps it and needs two lines, 2 x 9 = 18.
        assertEquals(9.0, host.height("flat"))
        assertEquals(18.0, host.height("fold"))
        // A 4 px width cannot hold even one 6 px char, so "ab" folds into one char per line,
        // giving 18.
        assertEquals(18.0, host.height("auto"))
        // The flat line "abcd" is 4 x 6 = 24 px wide and sits centred: (200 - 24) / 2 = 88 to 112,
        // one inked 6 px cell per char.
        for (x in 88 until 112 step 6) assertTrue(host.inked(x until x + 6, 0 until 9), "char at $x")
        assertTrue(!host.inked(0 until 88, 0 until 9) && !host.inked(112 until 200, 0 until 9))
    }

    @Test
    fun `AutoFold breaks past the width and keeps given breaks`() {
        val host = TestHost {
            Column(Modifier.width(20.px)) { TextAutoFold(id = "a") { emit("abcd\n\nb") } }
            Column(Modifier.width(12.px)) { TextAutoFold(id = "b") { emit("ab") } }
        }.frame()
        fun lines(id: String) = host.find(id).let { (it as DslText).lines(it).map { l -> l.chars.size } }
        // At 20 px, three chars (18 px) fit and the fourth breaks off. "abcd\n\nb" becomes "abc",
        // "d", an empty line, and "b". At 12 px, "ab" fills the width exactly and does not break.
        assertEquals(listOf(3, 1, 0, 1), lines("a"))
        assertEquals(listOf(2), lines("b"))
    }
}
