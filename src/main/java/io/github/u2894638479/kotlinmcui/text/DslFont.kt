/*
 * Font contract that supplies glyphs and draws chars with a renderer-specific RP parameter,
 * deriving each char's width from its glyph scaled to its size.
 */
package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure

interface DslFont<RP> {
    val lineHeight: Measure

    fun glyph(code: Int) : DslGlyph

    fun renderChar(
        renderParam: RP,
        char: DslRenderableChar,
        x: Measure,
        y: Measure,
        effectLeft: Measure,
        effectRight: Measure
    )

    /**
     * E.g. advance 6, size 18, lineHeight 9 gives 12.
     */
    fun charAdvance(char: DslRenderableChar): Measure {
        return glyph(char.code).advance(char.style) * (char.size / lineHeight)
    }

    fun charHeight(char: DslRenderableChar): Measure {
        return char.size
    }
}
