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
import io.github.u2894638479.kotlinmcui.scope.getChildrenMaxHeight
import io.github.u2894638479.kotlinmcui.scope.getChildrenMaxWidth

context(ctx: DslContext)
inline fun Box(
    modifier: Modifier = Modifier,
    id : Any? = null,
    noinline function: context(DslContext) () -> Unit
): DslChild = collect(
        object: DslScope<DslScope<*>> by DslScopeImpl(
            id = ctx.newChildId(id?:function::class),
            modifier = modifier,
            ctx = ctx,
            function = function
        ){
            // Lazy caches the widest child on first read and never recomputes it, so children
            // added after that read are not counted.
            val lazyWidth by lazy { getChildrenMaxWidth() }
            val lazyHeight by lazy { getChildrenMaxHeight() }
            context(instance: DslComponent)
            // The minimum width is whichever is larger, the widest child or the inherited minimum.
            override val contentMinWidth: Measure get() = Measure.max(lazyWidth, super.contentMinWidth)
            context(instance: DslComponent)
            override val contentMinHeight: Measure get() = Measure.max(lazyHeight, super.contentMinHeight)
        }
    )

// Replaces this child with a Box that keeps its modifier and re-collects the original component inside.
context(ctx: DslContext)
inline fun DslChild.Box(
    id : Any? = null,
    noinline function: context(DslContext) () -> Unit
) {
    // Captured before remove() so the original's modifier and the component itself can be reused.
    val component = currentComponent()
    remove()
    Box(component.modifier, id ?: function::class) {
        // The new content is collected before the original, so the original comes last.
        function()
        collect(component)
    }
}
