/*
 * Wraps a UI component so that it draws and narrates as a button. buttonBackground takes the
 * current component and swaps in a delegating wrapper: the wrapper paints a button background
 * first, then lets the wrapped component draw on top. The wrapper also always reports itself as
 * narratable and adds a translated "button" suffix to the narration. Button builds a Box from the
 * caller's content and applies that wrapper.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.translate
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild

context(ctx: DslContext)
fun DslChild.buttonBackground(color: Color = Color.WHITE):DslChild {
    val component = currentComponent()
    // Every member not overridden below is forwarded to component through Kotlin interface
    // delegation.
    return change(object :DslComponent by component {
        override fun <RP> render(
            backend: DslBackendRenderer<RP>,
            renderParam: RP,
            instance: DslComponent,
            mouse: Position
        ) {
            // The background is painted before component.render so the wrapped content appears
            // over it. It uses instance, not component, for its rect and highlight state.
            backend.renderButton(renderParam, ctx, instance.rect, instance.isHighlighted, instance.getHighlightable(instance), color)
            component.render(backend, renderParam, instance, mouse)
        }
        override fun getNarratable(instance: DslComponent): Boolean = true
        override fun getNarration(instance: DslComponent): String {
            // The wrapped component's own narration, followed by the "button" suffix
            val text = component.getNarration(instance) ?: ""
            return "$text ${translate("kotlinmcui.narration.button")}"
        }
    })
}

context(ctx: DslContext)
fun Button(modifier: Modifier = Modifier, color: Color = Color.WHITE, id: Any? = null, function: DslContext.() -> Unit):DslChild {
    return Box(modifier, id, function).buttonBackground(color)
}
