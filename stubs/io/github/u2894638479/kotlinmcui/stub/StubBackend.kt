// Stands in for the host game, which is not rebuilt here: draws headless into a BufferedImage's Graphics2D.
package io.github.u2894638479.kotlinmcui.stub

import com.google.gson.JsonParser
import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.text.DslFont
import io.github.u2894638479.kotlinmcui.text.DslGlyph
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.geom.Rectangle2D
import java.io.InputStreamReader

class StubBackend(override var scale: Double = 1.0) : DslBackendRenderer<Graphics2D> {
    /**
     * The clipboard is a plain field here, so copy and paste never reach the system clipboard the
     * way the game's backend would.
     */
    override var clipBoard: String = ""

    // The library's own English strings, read once from the classpath.
    private val lang: Map<String, String> by lazy {
        val stream = javaClass.classLoader.getResourceAsStream("assets/kotlinmcui/lang/en_us.json")
            ?: return@lazy emptyMap()
        InputStreamReader(stream, Charsets.UTF_8).use { reader ->
            JsonParser.parseReader(reader).asJsonObject.entrySet().associate { it.key to it.value.asString }
        }
    }

    override fun translate(key: String): String = lang[key] ?: key

    override fun getFont(name: String?): DslFont<Graphics2D> = StubFont

    override fun fillRect(renderParam: Graphics2D, rect: Rect, color: Color) =
        fill(renderParam, rect, color.argbInt)

    // No textures here: the image is a blank box in its tint colour.
    override fun renderImage(renderParam: Graphics2D, image: ImageHolder, rect: Rect, color: Color) =
        fill(renderParam, rect, color.argbInt)

    override fun renderButton(
        renderParam: Graphics2D, ctx: DslContext, rect: Rect,
        highlighted: Boolean, highlightable: Boolean, color: Color
    ) {
        val base = when {
            !highlightable -> 0xFF3C3C3C.toInt()
            highlighted -> 0xFF8C8CC8.toInt()
            else -> 0xFF6E6E6E.toInt()
        }
        fill(renderParam, rect, multiply(base, color.argbInt))
    }

    override fun renderContainer(renderParam: Graphics2D, ctx: DslContext, rect: Rect) =
        fill(renderParam, rect, 0xFFC6C6C6.toInt())

    override fun renderSlot(renderParam: Graphics2D, ctx: DslContext, rect: Rect) =
        fill(renderParam, rect, 0xFF8B8B8B.toInt())

    override fun renderTooltip(renderParam: Graphics2D, ctx: DslContext, rect: Rect) =
        fill(renderParam, rect, 0xF0100010.toInt())

    override fun renderDefaultBackground(ctx: DslContext, renderParam: Graphics2D, rect: Rect) =
        fill(renderParam, rect, 0xFF202030.toInt())

    // A placeholder box with the count on it.
    override fun renderItem(
        renderParam: Graphics2D, ctx: DslContext, rect: Rect,
        item: String, count: Int, damage: Double?, enchanted: Boolean
    ) {
        fill(renderParam, rect, if (enchanted) 0xFFA050D0.toInt() else 0xFF7050A0.toInt())
        renderParam.color = java.awt.Color.WHITE
        renderParam.font = Font(Font.MONOSPACED, Font.PLAIN, 9)
        renderParam.drawString(count.toString(), rect.left.value.toFloat() + 1f, rect.bottom.value.toFloat() - 1f)
    }

    // Clip to rect for the block, then put the old clip back.
    override fun withScissor(renderParam: Graphics2D, rect: Rect, block: () -> Unit) {
        val old = renderParam.clip
        renderParam.clip(rect.toAwt())
        try {
            block()
        } finally {
            renderParam.clip = old
        }
    }

    private fun fill(g: Graphics2D, rect: Rect, argb: Int) {
        g.color = java.awt.Color(argb, true)
        g.fill(rect.toAwt())
    }

    private fun Rect.toAwt() =
        Rectangle2D.Double(left.value, top.value, right.value - left.value, bottom.value - top.value)

    // Per-channel multiply of two ARGB colours.
    private fun multiply(a: Int, b: Int): Int {
        var out = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val c = ((a ushr shift) and 0xFF) * ((b ushr shift) and 0xFF) / 255
            out = out or (c shl shift)
        }
        return out
    }
}

// Every glyph as in the game's default font: 6 px wide, bold and shadow 1 px.
private object StubGlyph : DslGlyph {
    override val normalAdvance: Measure = 6.px
    override val boldOffset: Measure = 1.px
    override val shadowOffset: Measure = 1.px
}

private object StubFont : DslFont<Graphics2D> {
    override val lineHeight: Measure = 9.px

    /**
     * Every code point gets this one glyph here, whereas the game's default font gives different
     * characters different advances.
     */
    override fun glyph(code: Int): DslGlyph = StubGlyph

    // y is the top of the line; the baseline sits about 7/9 of the size below it.
    override fun renderChar(
        renderParam: Graphics2D, char: DslRenderableChar,
        x: Measure, y: Measure, effectLeft: Measure, effectRight: Measure
    ) {
        val size = char.size.value.toFloat()
        val style = if (char.style.isBold) Font.BOLD else Font.PLAIN
        renderParam.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF)
        renderParam.font = Font(Font.MONOSPACED, style, 1).deriveFont(size)
        renderParam.color = java.awt.Color(char.color.toInt(), true)
        renderParam.drawString(String(Character.toChars(char.code)), x.value.toFloat(), y.value.toFloat() + size * 7f / 9f)
    }
}
