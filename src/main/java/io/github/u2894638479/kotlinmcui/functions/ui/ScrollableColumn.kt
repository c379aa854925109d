/*
 * Builds a vertically scrolling column that stacks children top to bottom, shifts them up by the
 * current scroll, clips them to the component's rectangle and handles mouse-wheel input. Each
 * vertical layout pass creates a fresh Scroller over the children's minimum heights. Its offset,
 * raw scroll, scroll and index live in remembered state keyed by the instance, so they carry over
 * between passes. Layout stores that Scroller into the scroller property at the end, and wheel
 * handling reads it back. Hit tests, clicks and wheel events outside the rectangle are refused
 * before they reach the children.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.getScaled
import io.github.u2894638479.kotlinmcui.context.getUnscaled
import io.github.u2894638479.kotlinmcui.functions.animatable
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.getProperty
import io.github.u2894638479.kotlinmcui.functions.getRemember
import io.github.u2894638479.kotlinmcui.functions.identity
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Scroller
import io.github.u2894638479.kotlinmcui.math.size
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.setValue
import io.github.u2894638479.kotlinmcui.prop.mapView
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.scope.DslScope
import io.github.u2894638479.kotlinmcui.scope.DslScopeImpl
import io.github.u2894638479.kotlinmcui.scope.childrenMaxWidth

fun ScrollableColumn(
    ctx: DslContext,
    modifier: Modifier = Modifier,
    scrollerProp: StableRWProperty<Scroller>? = null,
    scrollProp: StableRWProperty<Double>? = null,
    sensitivity: Double = 30.0,
    id: Any? = null,
    function: DslContext.() -> Unit,
): DslChild {
    with(ctx) {
        // The child context's identity is extended by id, or by the lambda's class when id is
        // null, and remembered state below is keyed under it.
        val context = change(identity + (id ?: function::class))
        val delegate = DslScopeImpl(context.identity, modifier, ctx, function)
        return context.collect(object : DslScope by delegate {
            // Uses the caller's property when one is given, otherwise a remembered property
            // starting at Scroller.empty, so scroller has a value before the first layout.
            var scroller by scrollerProp ?: run {
                val prop by getProperty(context, this, getRemember(context, this, Scroller.empty))
                prop
            }

            // widest child, computed once
            val lazyWidth by lazy { childrenMaxWidth }

            override fun layoutVertical(instance: DslComponent){
                val newScroller = object : Scroller {
                    override val scale get() = ctx.scale
                    override val items = children.mapView {
                        object : Scroller.Item {
                            /**
                             * Size is a getter, so it reports the child's outer minimum height
                             * when read, not when the Scroller is built.
                             */
                            override val size
                                get() = it.getOuterMinHeight(it)
                            override val identity
                                get() = it.identity
                        }
                    }
                    private val lowRect = instance.rect
                    private val highRect = instance.rect

                    override var offset by getRemember(context, instance, 0.0)
                    override var rawScroll by getRemember(context, instance, 0.0)
                    // Uses the caller's scroll property if supplied, otherwise an animatable value
                    // remembered for this instance that starts at 0.
                    override var scroll by scrollProp ?: run {
                        val prop by getProperty(context, instance, animatable(context, instance, 0.0))
                        prop
                    }
                    override var scrollIndex by getRemember(context, instance, 0)

                    override fun spaceBefore(): Double {
                        // With no items this returns 0, so calculateIndex is never reached on an
                        // empty list.
                        if (items.isEmpty()) return 0.0
                        val scroll = scroll
                        val (beginIndex, offset) = calculateIndex(scroll)
                        // Sums the heights of items before the index calculateIndex gives for
                        // scroll, then adds scroll minus the offset it returned.
                        return items.subList(0, beginIndex).sumOf { it.size.getUnscaled(this) } + scroll - offset
                    }

                    override fun spaceAfter(): Double {
                        if (items.isEmpty()) return 0.0
                        val scroll = scroll
                        val (endIndex, offset) = calculateIndex(scroll + size)
                        // Mirrors spaceBefore for the bottom edge scroll + size: it takes the
                        // heights from the end index onward, minus how far scroll + size lies past
                        // the returned offset.
                        return items.subList(endIndex, items.size).sumOf { it.size.getUnscaled(this) } - (scroll + size - offset)
                    }



                    override val low get() = lowRect.top
                    override val high get() = highRect.bottom
                }


                // Both updates run before the layout below reads scroll, offset and scrollIndex,
                // so child positions use the settled values.
                newScroller.updateScroll()
                newScroller.updateIndex()


                // layout
                run {
                    val rect = instance.rect
                    // Heights are summed unscaled and converted once with getScaled. For example,
                    // with scrollIndex 2, first children 40 and 60 tall, scroll 110 and offset
                    // 100, the shift is 10 + 40 + 60 = 110.
                    val move =
                            (newScroller.scroll - newScroller.offset) +
                            children.take(newScroller.scrollIndex).sumOf { it.getOuterMinHeight(it).getUnscaled(newScroller) }
                    // Children are packed downward from rect.top minus move, so rows scrolled past
                    // sit above the rectangle and are cut off by the scissor in render.
                    Aligner.close(Align.LOW).align(
                        rect.top - move.getScaled(context),
                        rect.bottom,
                        children.map { it.getAlignableVertical(it) }
                    )
                    children.forEach { it.layoutVertical(it) }
                }

                // The Scroller is published only after layout, so wheel events act on this pass's
                // Scroller.
                scroller = newScroller
            }

            override fun <RP> render(
                backend: DslBackendRenderer<RP>,
                renderParam: RP,
                instance: DslComponent,
                mouse: Position,
            ) {
                val rect = instance.rect
                backend.withScissor(renderParam, rect) {
                    // Children are drawn in reverse order, and only those overlapping the column's
                    // rectangle.
                    children.asReversed().forEach {
                        if(it.rect.overlap(rect)) it.render(backend, renderParam, it, mouse)
                    }
                }
            }

            override fun <T> testHit(
                instance: DslComponent,
                mouse: Position,
                get: (DslComponent, DslComponent) -> T
            ): T? {
                // Refusing points outside the rectangle stops clipped children from being hit.
                if(!instance.rect.contains(mouse)) return null
                return delegate.testHit(instance, mouse, get)
            }

            override fun mouseScrollVertical(instance: DslComponent, mouse: Position, amount: Double): Double {
                if (!instance.rect.contains(mouse)) return amount
                // Children consume the wheel amount first, and the leftover is negated and
                // multiplied by sensitivity to get scroll units.
                val remain = delegate.mouseScrollVertical(instance, mouse, amount) * -sensitivity
                val scroller = this.scroller
                // Settling the scroll before reading before means the difference measures only
                // this call's scroll.
                scroller.updateScroll()

                val before = scroller.rawScroll
                scroller.scroll(remain)
                scroller.updateScroll()
                val after = scroller.rawScroll

                // Whatever part of remain rawScroll did not absorb is turned back into wheel units
                // for the parent. For example, with amount 1 and no child consumption, remain is
                // -30; if rawScroll moves only -10, then (-30 + 10) / -30 ≈ 0.67 is returned.
                return (remain - (after - before)) / -sensitivity
            }

            override fun mouseDown(
                instance: DslComponent,
                eventModifier: EventModifier,
                mouse: Position,
                mouseButton: MouseButton
            ): Boolean {
                if(!instance.rect.contains(mouse)) return false
                return delegate.mouseDown(instance, eventModifier, mouse, mouseButton)
            }

            override fun getContentMinWidth(instance: DslComponent): Measure {
                // lazyWidth is fixed at its first read, so later changes in child widths do not
                // raise this minimum.
                return Measure.max(
                    lazyWidth,
                    super.getContentMinWidth(instance)
                )
            }
            // Horizontally, all children form one group; vertically, each child is its own group.
            override val viewHorizontal: List<DslChild.List> get() = listOf(children)

            override val viewVertical: List<List<DslComponent>> get() = children.mapView { listOf(it) }
        })
    }
}
