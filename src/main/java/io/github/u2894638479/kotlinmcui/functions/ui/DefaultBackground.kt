/*
 * Draws the backend's default background behind UI content, either as its own element or beneath
 * an existing child. The extension swaps the child's component for a delegating wrapper whose
 * render paints the background over the instance rect before calling the wrapped render.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.scope.DslChild

context(ctx: DslContext)
/**
 * The background fills the spacer's rect.
 */
fun DefaultBackground(id : Any = {}::class) = Spacer(ctx, id = id).defaultBackground()

// Wraps the current component so the default background is drawn beneath it
context(ctx: DslContext)
fun DslChild.defaultBackground() : DslChild {
    // Captured before change, so the wrapper delegates to the original component, not itself.
    val current = currentComponent()
    return change(
        object : DslComponent by current{
            override fun <RP> render(
                backend: DslBackendRenderer<RP>,
                renderParam: RP,
                instance: DslComponent,
                mouse: Position
            ) {
                // Uses the rect of the instance passed in, and must run before the delegated
                // render so the component paints over it.
                backend.renderDefaultBackground(ctx,renderParam, instance.rect)
                current.render(backend, renderParam, instance, mouse)
            }
        }
    )
}
