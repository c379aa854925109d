/*
 * Measures and draws lines of chars. Minimum sizes come from the processed lines measured with the
 * font field and are never below the super minimums. lines() turns each processed line into a
 * DslTextLine and lets the vertical aligner set its top and bottom in the instance rect. Rendering
 * draws with the backend's font for fontName instead.
 */
package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * Lines of chars, placed in the rect by verticalAligner and each line's chars by
 * horizontalAligner.
 */
open class DslText(
    override val identity: DslId,
    override val modifier: Modifier,
    val fontName: String?,
    val font: DslFont<*>,
    val ctx: DslContext,
    val chars: List<List<DslRenderableChar>>,
    val defaultLineHeight: Measure,
    val horizontalAligner: Aligner,
    val verticalAligner: Aligner,
) : DslComponent {
    override val rect = Rect()

    // The lines as drawn.
    context(instance: DslComponent)
    /**
     * Returns the lines unchanged; every measure and every draw passes through it.
     */
    open fun processChars(chars: List<List<DslRenderableChar>>) = chars

    override fun getContentMinWidth(instance: DslComponent) =
        Measure.max(context(instance) { processChars(chars) }.totalWidth(font), super.getContentMinWidth(instance))

    override fun getContentMinHeight(instance: DslComponent) =
        Measure.max(context(instance) { processChars(chars) }.totalHeight(font, defaultLineHeight), super.getContentMinHeight(instance))

    fun lines(instance: DslComponent): List<DslTextLine> {
        val lines = context(instance) { processChars(chars) }
            .map { DslTextLine(it, font, defaultLineHeight, instance.rect, horizontalAligner) }
        // E.g. with Aligner.close(Align.LOW), two 9 px lines get top to top+9 and top+9 to top+18.
        verticalAligner.align(instance.rect.top, instance.rect.bottom, lines)
        return lines
    }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
        val font = backend.getFont(fontName)
        // Each line aligns its chars across the rect with the backend font, then draws them.
        lines(instance).forEach { it.renderChars(renderParam, font, it.alignedChars(font)) }
    }
}
