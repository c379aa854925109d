package io.github.u2894638479.kotlinmcui.backend

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.text.DslFont

/**
 * All the host game provides: drawing, fonts, clipboard, translations and the GUI scale. RP is the
 * host's render parameter, handed through unchanged.
 */
interface DslBackendRenderer<RP> {
    /**
     * Multiplies unscaled GUI units into pixel measures. See getScaled.
     */
    val scale: Double
    /**
     * Read and written by the UI, for copy and paste.
     */
    var clipBoard: String
    fun translate(key: String): String
    fun getFont(name: String?): DslFont<RP>
    fun fillRect(renderParam: RP, rect: Rect, color: Color)
    // Draws the whole image stretched over rect, tinted by color.
    fun renderImage(renderParam: RP, image: ImageHolder, rect: Rect, color: Color)
    fun renderButton(renderParam: RP, ctx: DslContext, rect: Rect, highlighted: Boolean, highlightable: Boolean, color: Color)
    fun renderContainer(renderParam: RP, ctx: DslContext, rect: Rect)
    fun renderSlot(renderParam: RP, ctx: DslContext, rect: Rect)
    fun renderTooltip(renderParam: RP, ctx: DslContext, rect: Rect)
    /**
     * Unlike the other calls, this takes ctx before renderParam.
     */
    fun renderDefaultBackground(ctx: DslContext, renderParam: RP, rect: Rect)
    /**
     * The item is identified by the string. damage may be null.
     */
    fun renderItem(renderParam: RP, ctx: DslContext, rect: Rect, item: String, count: Int, damage: Double?, enchanted: Boolean)
    // Everything drawn inside block is cut to rect.
    fun withScissor(renderParam: RP, rect: Rect, block: () -> Unit)
}
