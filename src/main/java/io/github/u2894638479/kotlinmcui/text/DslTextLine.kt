package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px

/**
 * One line of a text; low and high are its top and bottom.
 */
class DslTextLine(
    val chars: List<DslRenderableChar>,
    font: DslFont<*>,
    defaultLineHeight: Measure,
    private val rect: Rect,
    private val horizontalAligner: Aligner,
) : Alignable {
    override var low = 0.px
    override var high = 0.px
    /**
     * When maxHeight gives null, the line falls back to defaultLineHeight.
     */
    override val minSize = chars.maxHeight(font) ?: defaultLineHeight

    // The chars placed across the rect, each as wide as its advance.
    fun alignedChars(font: DslFont<*>): List<AlignableChar> = chars.map {
        object : AlignableChar(it) {
            override var low = 0.px
            override var high = 0.px
            override val minSize = font.charAdvance(it)
        }
    }.also { horizontalAligner.align(rect.left, rect.right, it) }

    /**
     * chars should come from alignedChars, which sets their low and high.
     */
    fun <RP> renderChars(renderParam: RP, font: DslFont<RP>, chars: List<AlignableChar>) {
        chars.forEach { font.renderChar(renderParam, it.char, it.low, low, it.low, it.high) }
    }
}
