/*
 * Decorators that take the component currently held by a DslChild and replace it, through change,
 * with an anonymous DslComponent that delegates everything to it except render, modifier or the
 * content minimum sizes. For drawing decorators, order matters: anything painted before the
 * delegate's render ends up under the content, and anything painted after it covers the content.
 * The layout decorators change only the reported minimum width or height; the animated ones pass
 * the delegate's value through ctx.autoAnimate. renderOutline is shared by highlightBox and
 * outline.
 */
package io.github.u2894638479.kotlinmcui.functions.decorator

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.functions.autoAnimate
import io.github.u2894638479.kotlinmcui.functions.dataStore
import io.github.u2894638479.kotlinmcui.image.ImageHolder
import io.github.u2894638479.kotlinmcui.image.ImageStrategy
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.animate.Interpolator
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.scope.DslChild
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

context(ctx: DslContext)
/**
 * Fills the rect after the content renders, so the colour covers the content; a translucent colour
 * tints it.
 */
fun DslChild.mask(color: Color):DslChild{
    val current = currentComponent()
    return change(object :
        DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            current.render(backend, renderParam, instance, mouse)
            backend.fillRect(renderParam, instance.rect, color)
        }
    })
}

context(ctx: DslContext)
/**
 * Fills the rect before delegating, so the content draws on top of the colour.
 */
fun DslChild.background(color: Color):DslChild{
    val current = currentComponent()
    return change(object :
        DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            backend.fillRect(renderParam, instance.rect, color)
            current.render(backend, renderParam, instance, mouse)
        }
    })
}

context(ctx: DslContext)
fun DslChild.backgroundImage(
    image: ImageHolder,
    color: Color = Color.WHITE,
    strategy: ImageStrategy = ImageStrategy.clip
):DslChild{
    val current = currentComponent()
    return change(object :
        DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            // The strategy decides how the image is fitted to the rect; by default it uses
            // ImageStrategy.clip.
            strategy.render(backend,renderParam,instance.rect,image,color)
            current.render(backend, renderParam, instance, mouse)
        }
    })
}

// Draws four bars along the edges of rect, reaching widthIn inside and widthOut outside
private fun <RP> renderOutline(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, widthIn: Measure, widthOut: Measure, color: Color){
    // The left and right bars span the full outer height, corners included. The top and bottom
    // bars run only between left+widthIn and right-widthIn, so no pixel is painted twice, which
    // keeps translucent colours even. For example, with left 10, right 50, widthIn 1 and widthOut
    // 2, the left bar covers x 8..11, the right bar 49..52 and the top bar 11..49.
    backend.fillRect(renderParam, Rect(
        rect.left - widthOut,
        rect.top - widthOut,
        rect.left + widthIn,
        rect.bottom + widthOut
    ),color)
    backend.fillRect(renderParam, Rect(
        rect.right - widthIn,
        rect.top - widthOut,
        rect.right + widthOut,
        rect.bottom + widthOut
    ),color)
    backend.fillRect(renderParam, Rect(
        rect.left + widthIn,
        rect.top - widthOut,
        rect.right - widthIn,
        rect.top + widthIn
    ),color)
    backend.fillRect(renderParam, Rect(
        rect.left + widthIn,
        rect.bottom - widthIn,
        rect.right - widthIn,
        rect.bottom + widthOut
    ),color)
}

context(ctx: DslContext)
fun DslChild.highlightBox(
    widthIn: Measure = 0.5.scaled,
    widthOut: Measure = 0.5.scaled,
    color: Color = Color.WHITE
): DslChild {
    val current = currentComponent()
    return change(object : DslComponent by current {
        // Reports the component as highlightable for every instance, so isHighlighted can become
        // true for it.
        override fun getHighlightable(instance: DslComponent): Boolean = true
        // Pads the modifier by widthOut so the layout leaves room for the part of the outline that
        // sits outside the content.
        override val modifier: Modifier get() = current.modifier.padding(widthOut)
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            // The outline draws only while highlighted, and before the content, so the content
            // covers the widthIn part that lies inside the rect.
            if (instance.isHighlighted)renderOutline(backend, renderParam, instance.rect, widthIn, widthOut, color)

            current.render(backend, renderParam, instance, mouse)
        }
    })
}

context(ctx: DslContext)
fun DslChild.outline(
    widthIn: Measure = 0.5.scaled,
    widthOut: Measure = 0.5.scaled,
    color: Color = Color.WHITE
): DslChild {
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            // This is the same outline as highlightBox, but drawn every frame; the modifier is not
            // padded, so the outer part extends past the laid-out bounds.
            renderOutline(backend, renderParam, instance.rect, widthIn, widthOut, color)
            current.render(backend, renderParam, instance, mouse)
        }
    })
}

context(ctx: DslContext)
fun DslChild.hoverMask(
    highlightColor: Color = Color(255,255,255,80)
): DslChild {
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            current.render(backend, renderParam, instance, mouse)
            // The fill is applied only when the data store's hovered identity equals this
            // instance's identity; it is drawn after the content, so it overlays the content.
            if (ctx.dataStore.hovered == instance.identity) {
                backend.fillRect(renderParam, instance.rect, highlightColor)
            }
        }
    })
}

context(ctx: DslContext)
fun DslChild.shrink(): DslChild{
    val current = currentComponent()
    return change(object : DslComponent by current {
        // Zero minimum sizes let the parent layout squeeze this child below the minimum its
        // content would otherwise require.
        override fun getContentMinWidth(instance: DslComponent): Measure = 0.px
        override fun getContentMinHeight(instance: DslComponent): Measure = 0.px
    })
}

context(ctx: DslContext)
fun DslChild.animateHeight(
    duration: Duration = 0.5.seconds,
    interpolator: Interpolator = Interpolator.default
): DslChild{
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun getContentMinHeight(instance: DslComponent): Measure {
            // The delegate's minimum height is the target, and autoAnimate, keyed by instance,
            // returns the eased value on each call, so a change in content height is spread over
            // the duration instead of jumping.
            val value by ctx.autoAnimate(instance,current.getContentMinHeight(instance), duration, interpolator)
            return value
        }
    })
}

context(ctx: DslContext)
fun DslChild.animateWidth(
    duration: Duration = 0.5.seconds,
    interpolator: Interpolator = Interpolator.default
): DslChild{
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun getContentMinWidth(instance: DslComponent): Measure {
            // Works like animateHeight, but for the minimum width.
            val value by ctx.autoAnimate(
                instance,
                current.getContentMinWidth(instance),
                duration,
                interpolator
            )
            return value
        }
    })
}

context(ctx: DslContext)
fun DslChild.containerBackground(padding: Measure = 3.scaled): DslChild {
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun <RP> render(
            backend: DslBackendRenderer<RP>,
            renderParam: RP,
            instance: DslComponent,
            mouse: Position
        ) {
            // Here rect is the delegated component's own rect, not instance.rect, grown by
            // padding. The modifier below pads the layout by the same amount, so the frame fits
            // into the space it reserves.
            backend.renderContainer(renderParam, ctx, rect.expand(padding))
            current.render(backend, renderParam, instance, mouse)
        }
        override val modifier: Modifier get() = current.modifier.padding(padding)
    })
}

context(ctx: DslContext)
fun DslChild.slotBackground(padding: Measure = 0.px): DslChild {
    val current = currentComponent()
    return change(object : DslComponent by current {
        override fun <RP> render(
            backend: DslBackendRenderer<RP>,
            renderParam: RP,
            instance: DslComponent,
            mouse: Position
        ) {
            // Draws a slot frame around the delegate's rect grown by padding. With the default of
            // 0.px, the frame matches the rect and the modifier adds no space.
            backend.renderSlot(renderParam, ctx, rect.expand(padding))
            current.render(backend, renderParam, instance, mouse)
        }
        override val modifier: Modifier get() = current.modifier.padding(padding)
    })
}
