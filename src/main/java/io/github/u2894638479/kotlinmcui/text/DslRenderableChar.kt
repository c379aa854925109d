/*
 * Describes one styled, coloured, sized character and measures collections of them, treating each
 * inner collection as a line: width is the widest line's summed advance, height the sum of line
 * heights.
 */
@file:JvmName("DslRenderableCharKt")

package io.github.u2894638479.kotlinmcui.text

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

class DslRenderableChar(
    val code: Int,
    val style: DslCharStyle,
    val color: UInt,
    val size: Measure,
)

/**
 * Null for an empty line.
 */
fun Collection<DslRenderableChar>.maxHeight(font: DslFont<*>): Measure? =
    maxOfOrNull { font.charHeight(it) }

// NaN measures count as zero in the sums below
fun Collection<DslRenderableChar>.sumAdvance(font: DslFont<*>): Measure =
    sumOf { font.charAdvance(it).value.let{a -> 
        if(a.isNaN()) 0.0 else a} 
    }.px

/**
 * An empty line counts as defaultLineHeight.
 */
fun Collection<Collection<DslRenderableChar>>.totalHeight(font: DslFont<*>,defaultLineHeight: Measure): Measure =
    sumOf { (it.maxHeight(font) ?: defaultLineHeight).value.let{a ->
        if(a.isNaN()) 0.0 else a}
    }.px

/**
 * No lines gives 0 px.
 */
fun Collection<Collection<DslRenderableChar>>.totalWidth(font: DslFont<*>): Measure =
    maxOfOrNull { it.sumAdvance(font) } ?: 0.px
