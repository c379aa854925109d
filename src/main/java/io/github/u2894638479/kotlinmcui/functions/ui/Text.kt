/*
 * Builds text components from a builder lambda and registers each with collect under an id from
 * newChildId, using the caller's id or else the lambda's class. The three functions differ only in
 * how the builder's characters are split into lines. TextFlatten joins every line into one,
 * TextFoldable keeps the builder's own line breaks, and TextAutoFold keeps them and also wraps
 * each line to the component's current width when it is processed.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslTextBuilderContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.text.DslRenderableChar
import io.github.u2894638479.kotlinmcui.text.DslText

context(ctx: DslContext)
fun TextFlatten(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    verticalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.() -> Unit
): DslChild =
    collect(
        newChildId(
            id ?: build::class
        ).let { id ->
            val _font = ctx.dataStore.backend.getFont(fontName)
            // The list from toChars is flattened and wrapped back into a single-element list, so
            // any line breaks made in the builder are dropped and everything renders as one line.
            DslTextBuilderContext(ctx)
                .also { it.build() }
                .run { listOf(toChars().flatten()) }
                .let {
                    DslText(id, modifier, fontName, _font, ctx, it, defaultLineHeight, horizontalAligner, verticalAligner)
                }
        }
    )

context(ctx: DslContext)
fun TextFoldable(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    verticalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.() -> Unit
): DslChild =
    collect(
        newChildId(
            id ?: build::class
        ).let { id ->
            val _font = ctx.dataStore.backend.getFont(fontName)
            // The builder's lines are passed through unchanged, so text breaks only where the
            // builder put breaks.
            DslTextBuilderContext(ctx)
                .also { it.build() }
                .toChars()
                .let {
                    DslText(id, modifier, fontName, _font, ctx, it, defaultLineHeight, horizontalAligner, verticalAligner)
                }
        }
    )

context(ctx: DslContext)
fun TextAutoFold(
    modifier: Modifier = Modifier,
    defaultLineHeight: Measure = 9.scaled,
    horizontalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    verticalAligner: Aligner = Aligner.close(
        Align.MID
    ),
    fontName: String? = null,
    id: Any? = null,
    build: DslTextBuilderContext.() -> Unit
): DslChild =
    collect(
        newChildId(
            id ?: build::class
        ).let { id ->
            val _font = ctx.dataStore.backend.getFont(fontName)
            DslTextBuilderContext(ctx)
                .also { it.build() }
                .toChars()
                .let {
                    // An anonymous DslText subclass whose minimum content width is zero, so layout
                    // may give it any width and processChars wraps whatever overflows.
                    object :DslText (id, modifier,fontName,_font, ctx, it, defaultLineHeight, horizontalAligner, verticalAligner) {
                        override fun getContentMinWidth(instance: DslComponent): Measure
                            = 0.px

                        // starts a new line whenever the accumulated advance exceeds the component width
                        context(instance: DslComponent)
                        /**
                         * Wraps greedily per source line. For example, with a width of 10 and
                         * characters of advance 4, the totals run 4, 8, then 12, so the third
                         * character starts a new line and the total resets to 4.
                         */
                        override fun processChars(chars: List<List<DslRenderableChar>>): List<List<DslRenderableChar>> {
                            // The font is looked up again by fontName at processing time rather
                            // than reusing the instance captured when the component was built.
                            val font = ctx.dataStore.backend.getFont(fontName)
                            val result = mutableListOf<MutableList<DslRenderableChar>>()
                            // The width comes from the rect the component has been given, so
                            // wrapping follows the laid-out size.
                            val maxWidth = instance.rect.run{right-left}
                            chars.forEach { lineChars ->
                                result.add(mutableListOf())
                                var cur = 0.px
                                lineChars.forEach {
                                    cur += font.charAdvance(it)
                                    // The non-empty check keeps a character wider than maxWidth on
                                    // the current line instead of creating an empty line before
                                    // it.
                                    if(cur > maxWidth && result.last().isNotEmpty()) {
                                        result.add(mutableListOf())
                                        cur = font.charAdvance(it)
                                    }
                                    result.last().add(it)
                                }
                            }
                            return result
                        }
                    }
                }
        }
    )
