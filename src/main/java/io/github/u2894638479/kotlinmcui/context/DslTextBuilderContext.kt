/*
 * Turns emitted strings into lines of renderable chars, each carrying its own style, colour and
 * size. `toChars` returns the lines collected so far.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.text.DslCharStyle
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar

/**
 * Collects styled text into lines of chars, one char a code point.
 */
class DslTextBuilderContext(val ctx: DslContext) {
    /**
     * Starts with one empty line, so `toChars` is never an empty list.
     */
    private val lines = mutableListOf(mutableListOf<DslRenderableChar>())

    fun emit(
        string: String,
        color: Color = Color.WHITE,
        size: Measure = 9.0.getScaled(ctx),
        style: DslCharStyle = DslCharStyle(),
    ) {
        string.codePoints().forEach {
            // A newline opens a new line and is not kept as a char, so "a\nb" gives two lines.
            if (it == '\n'.code) lines.add(mutableListOf())
            else lines.last().add(DslRenderableChar(it, style, color.argbInt.toUInt(), size))
        }
    }

    /**
     * This is the live list itself, so later `emit` calls still change it.
     */
    fun toChars(): List<List<DslRenderableChar>> = lines
}
