/*
 * Declares a container node that is collected into the current context, and an extension that
 * wraps an existing child in such a container. The container's minimum content width and height
 * are the larger of its widest or tallest child and the scope's default minimum.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.functions.remove
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.scope.DslScope
import io.github.u2894638479.kotlinmcui.scope.DslScopeImpl
import io.github.u2894638479.kotlinmcui.scope.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.scope.childrenMaxWidth

context(ctx: DslContext)
/**
 * When id is null, the lambda's class is the key passed to newChildId.
 */
inline fun Box(
    modifier: Modifier = Modifier,
    id : Any? = null,
    noinline function: context(DslContext) () -> Unit
): DslChild = collect(
        object: DslScope by DslScopeImpl(
            id = ctx.newChildId(id?:function::class),
            modifier = modifier,
            ctx = ctx,
            function = function
        ){
            // Lazy delegation reads childrenMaxWidth once, on first use, then caches it for this
            // scope object.
            val lazyWidth by lazy { childrenMaxWidth }
            val lazyHeight by lazy { childrenMaxHeight }
            // For example, a widest child of 60 and a default minimum of 50 give 60.
            override fun getContentMinWidth(instance: DslComponent): Measure = Measure.max(lazyWidth, super.getContentMinWidth(instance))
            override fun getContentMinHeight(instance: DslComponent): Measure = Measure.max(lazyHeight, super.getContentMinHeight(instance))
        }
    )

// Replaces this child with a Box that keeps its modifier and re-collects the original component inside.
context(ctx: DslContext)
inline fun DslChild.Box(
    id : Any? = null,
    noinline function: context(DslContext) () -> Unit
) {
    // The component is captured before remove() so its modifier and the component itself can be
    // reused afterwards.
    val component = currentComponent()
    remove()
    // The new Box inherits the old modifier, and function's children are collected before the
    // original component.
    Box(component.modifier, id ?: function::class) {
        function()
        collect(component)
    }
}
