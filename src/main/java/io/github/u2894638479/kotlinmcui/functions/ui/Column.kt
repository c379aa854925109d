/*
 * Builds a container that stacks its children top to bottom and registers it with the current
 * context through collect. DslScopeImpl runs the content lambda and supplies the default behavior,
 * and this object overrides the minimum sizes and the row and column groupings. Vertical space is
 * shared by alignerVertical.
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
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.scope.DslScope
import io.github.u2894638479.kotlinmcui.scope.DslScopeImpl
import io.github.u2894638479.kotlinmcui.scope.childrenMaxWidth
import io.github.u2894638479.kotlinmcui.scope.childrenSumHeight

/**
 * When id is null, the lambda's class is used as the id. The lambda is noinline because it is
 * handed to DslScopeImpl as a value.
 */
inline fun DslContext.Column(
    modifier:Modifier = Modifier,
    alignerVertical: Aligner = Aligner.weightedStrictByMin,
    id:Any? = null,
    noinline function: DslContext.() -> Unit
): DslChild = collect(object : DslScope by DslScopeImpl(
    newChildId(id ?: function::class),
    modifier,
    this@Column,
    function,
    alignerVertical = alignerVertical
) {
    // a column is as wide as its widest child and as tall as all children stacked
    val lazyWidth:Measure by lazy { childrenMaxWidth }
    // Both sizes are computed on first use and reused by later calls.
    val lazyHeight:Measure by lazy { childrenSumHeight }

    // Takes the larger of the children-based width and the inherited content minimum.
    override fun getContentMinWidth(instance: DslComponent) = Measure.max(lazyWidth, super.getContentMinWidth(instance))

    override fun getContentMinHeight(instance: DslComponent) = Measure.max(lazyHeight, super.getContentMinHeight(instance))

    // The horizontal view holds a single group containing every child.
    override val viewHorizontal: List<DslChild.List> get() = listOf(children)

    // Each child is wrapped in its own one-item list, so three children give three rows of one.
    override val viewVertical: List<List<DslComponent>> get() = children.mapView{row-> listOf(row) }

})
