/*
 * Lays out the children of a DSL block side by side. It builds an anonymous scope that delegates
 * to DslScopeImpl, widens its minimum content size to fit its children, and passes the scope to
 * ctx.collect.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.prop.mapView
import io.github.u2894638479.kotlinmcui.scope.DslScope
import io.github.u2894638479.kotlinmcui.scope.DslScopeImpl
import io.github.u2894638479.kotlinmcui.scope.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.scope.childrenSumWidth

/**
 * When id is null, the class of function is passed to newChildId as the key. alignerHorizontal
 * goes to DslScopeImpl along with the modifier and the block.
 */
fun Row(
    ctx: DslContext,
    modifier: Modifier = Modifier,
    alignerHorizontal: Aligner = Aligner.weightedStrictByMin,
    id: Any? = null,
    function: DslContext.() -> Unit,
) =
    ctx.collect(object : DslScope by DslScopeImpl(
        ctx.newChildId(id ?: function::class),
        modifier, ctx, function, alignerHorizontal
    ) {
        // Both values are computed once, on first read, and reused by every later size query on
        // this scope object.
        val lazyWidth by lazy { childrenSumWidth }
        val lazyHeight by lazy { childrenMaxHeight }

        // The result is the larger of the summed child widths and the inherited minimum. For
        // example, children 10 and 20 with an inherited 25 give 30.
        override fun getContentMinWidth(instance: DslComponent) =
            Measure.max(lazyWidth, super<DslScope>.getContentMinWidth(instance))

        // The tallest child is used rather than a sum, because the children sit next to each
        // other.
        override fun getContentMinHeight(instance: DslComponent) =
            Measure.max(lazyHeight, super<DslScope>.getContentMinHeight(instance))

        // each child is its own horizontal group, all children share one vertical group
        override val viewHorizontal get() = children.mapView { listOf(it) }

        override val viewVertical get() = listOf(children)
    })
