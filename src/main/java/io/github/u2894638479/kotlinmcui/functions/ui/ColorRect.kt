/*
 * Builds a leaf component that paints its whole rectangle in one solid color and registers it with
 * the current context through collect. Identity and layout come from DslComponentImpl by
 * delegation, and only render is overridden.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * The color is a packed ARGB Int, converted at each render call by Color.ofARGB. The id is
 * required and passed through newChildId.
 */
fun DslContext.ColorRect(
    modifier: Modifier = Modifier,
    color:Int,
    id:Any
) = collect(object : DslComponent by DslComponentImpl(newChildId(id), modifier) {
    override fun <RP> render(
        backend: DslBackendRenderer<RP>,
        renderParam: RP,
        instance: DslComponent,
        mouse: Position
    ) {
        // Fills instance.rect, the laid-out rectangle of the rendered instance.
        backend.fillRect(renderParam,instance.rect,Color.ofARGB(color))
    }
})
