/*
 * Provides DSL functions that build a component which draws an ImageHolder through an
 * ImageStrategy with a tint color, then passes it to collect. BackgroundImage is a preset call to
 * Image. Image delegates layout and identity to a DslComponentImpl made from newChildId(id) and
 * the modifier, and overrides only render.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.dataStore
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.image.ImageStrategy
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild

context(ctx: DslContext)
/**
 * The image holder itself serves as the id, so it alone decides the value handed to newChildId;
 * the tint is a dark gray and the repeat scale comes from the context's dataStore.
 */
fun BackgroundImage(image : ImageHolder): DslChild = Image(
    image = image,
    color = Color(0.25,0.25,0.25),
    strategy = ImageStrategy.repeat(scale = ctx.dataStore.scale),
    id = image
)

context(ctx: DslContext)
fun Image(
    modifier: Modifier = Modifier,
    image : ImageHolder,
    color : Color = Color.WHITE,
    strategy: ImageStrategy = ImageStrategy.clip,
    id : Any,
): DslChild = collect(
    object : DslComponent by DslComponentImpl(newChildId(id), modifier) {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            strategy.render(backend,renderParam, instance.rect, image, color)
            // Drawn after the image, so the white fill with alpha 50 lies on top of it as a
            // highlight.
            if(instance.isHighlighted) backend.fillRect(renderParam, instance.rect, Color.WHITE.change(a = 50))
        }
    }
)
