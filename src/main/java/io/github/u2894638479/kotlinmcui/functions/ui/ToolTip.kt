/*
 * Gives UI elements tooltips. One extension draws a tooltip-style backdrop behind a child. Tooltip
 * adds a screen-level component that, while rendering, decides which tooltip to show, preferring
 * the focused component's over the hovered one. It then builds that tooltip's content into its own
 * scope and places it near the focused component or the mouse, inside the screen. Finally it
 * aligns, lays out and renders the content.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.dataStore
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.modifier.width
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.scope.DslScopeImpl
import io.github.u2894638479.kotlinmcui.scope.childrenMaxHeight
import io.github.u2894638479.kotlinmcui.scope.childrenMaxWidth

context(ctx: DslContext)
fun DslChild.tooltipBackground(padding: Measure = 3.px):DslChild {
    // The original component is captured before change replaces it, so the wrapper can delegate to
    // it and call its render.
    val component = currentComponent()
    return change(
        object : DslComponent by component
        {
            // The padding widens the space the layout reserves, matching the rectangle the
            // backdrop is drawn on below.
            override val modifier: Modifier = component.modifier.padding(padding)
            override fun <RP> render(
                backend: DslBackendRenderer<RP>,
                renderParam: RP,
                instance: DslComponent,
                mouse: Position,
            ) {
                // The backdrop is drawn first so the wrapped component paints over it.
                backend.renderTooltip(renderParam,ctx,instance.rect.expand(padding))
                component.render(backend,renderParam,instance,mouse)
            }
        }
    )
}

fun Tooltip(ctx: DslContext ,id: Any)
{
    // The scope's children go to the screen's child list, so the tooltip sits at screen level
    // rather than inside the caller's tree.
    val screenCtx = ctx.change(newParent = ctx.dataStore.dslScreen.children)
    val modifier = Modifier.width(Measure.AUTO_MIN).height(Measure.AUTO_MIN)
    val scope = DslScopeImpl(screenCtx.newChildId(id),modifier,screenCtx, { })
    class TooltipComponent(private val scope: DslScopeImpl,private val ctx: DslContext) :
        DslComponent by scope, MouseTipComponent
    {
        // The build and layout passes do nothing here because this component builds and lays out
        // its content during render, where the mouse position is known.
        override fun build(instance: DslComponent) {}
        override fun layoutHorizontal(instance: DslComponent){}

        override fun layoutVertical(instance:DslComponent) {}

        override fun <RP> render(
                backend: DslBackendRenderer<RP>,
                renderParam: RP,
                instance: DslComponent,
                mouse: Position,
            ) {
            // Looks up the focused id in the hit tree and keeps the match only if it reports
            // itself focusable.
            val focus = ctx.dataStore.focused
                ?.let { focusedId -> ctx.dataStore.dslScreen.testHit(instance){i,c-> c.takeIf { c.identity==focusedId } } }
                ?.takeIf { it.getFocusable(instance)}
            val hoveredTooltip = ctx.dataStore.dslScreen.testHit(instance){i,c->
                c.takeIf { c.rect.contains(mouse) }?.getTooltip(i)
            }
            // the focused component's tooltip wins over the hovered one
            val tooltip = (focus?.getTooltip(instance) ?: hoveredTooltip)?:return
            // The tooltip lambda gets a context whose parent is this scope's child list, so
            // whatever it emits becomes this component's content.
            tooltip(ctx.change(instance.identity, newParent = scope.children))
            // Children are built before their maximum width and height are read as the tooltip's
            // size.
            scope.children.forEach { it.build(it) }
            // Anchors to the focused component only if its tooltip exists and differs from the
            // hovered one; otherwise the tooltip follows the mouse.
            val rect = if(focus!=null&&focus.getTooltip(instance)!=null&&focus.getTooltip(instance)!=hoveredTooltip) layoutFocus(focus.rect,ctx.dataStore.dslScreen.rect,scope.childrenMaxWidth,scope.childrenMaxHeight)
            else layoutMouse(mouse,ctx.dataStore.dslScreen.rect,scope.childrenMaxWidth,scope.childrenMaxHeight)
            this.rect.copyFrom(rect)

            scope.alignerHorizontal.align(
                rect.left,
                rect.right,
                scope.children.map{it.getAlignableHorizontal(it)}
            )
            // Horizontal alignment runs before each child's horizontal layout, and the vertical
            // pair follows in the same order.
            scope.children.forEach { it.layoutHorizontal(it) }
            scope.alignerVertical.align(
                rect.top,
                rect.bottom,
                scope.children.map{it.getAlignableVertical(it)}
            )
            scope.children.forEach { it.layoutVertical(it) }
            scope.render(backend,renderParam,instance,mouse)
        }

        // places the tooltip above and to the right of the cursor, kept inside the screen
        fun layoutMouse(mouse: Position,screen: Rect, width: Measure, height: Measure): Rect{
            val rect = Rect()
            // Example: screen right is 100, mouse x is 90 and width is 30. Only 10 fits, so left
            // becomes 70 and right becomes 100.
            rect.left = if(screen.right - mouse.x >= width) mouse.x else screen.right - width
            rect.right = rect.left + width
            // Without room above the cursor, the top is pinned to the screen top, which may cover
            // the cursor.
            rect.top = if(mouse.y - screen.top >= height) mouse.y - height else screen.top
            rect.bottom = rect.top + height
            return rect
        }
        // places the tooltip below the focused component, or above it when there is no room
        fun layoutFocus(focus: Rect,screen: Rect, width: Measure, height: Measure): Rect{
            val rect = Rect()
            rect.top = if (screen.bottom - focus.bottom >= height)
                focus.bottom
            else
                Measure.max(screen.top,focus.top - height)
            rect.bottom = rect.top + height

            rect.left = if (screen.right - focus.left >= width)
                focus.left
            else
                Measure.max(screen.left,focus.right - width)
            rect.right = rect.left + width
            return rect
        }
    }
    // The component is registered in the screen context so it takes part in the screen's render
    // pass.
    screenCtx.collect(TooltipComponent(scope,screenCtx))
}
