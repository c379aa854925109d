/*
 * Lays out, draws and passes input to a component's children, all held in one DslChild.List.
 * Layout runs the axis aligner over every child, then lets each child lay out its own children.
 * Drawing walks the list backwards, while hit tests and key and button events walk it forwards and
 * stop at the first child that answers, so index 0 is both on top and the first one asked. Scroll
 * amounts pass from child to child, and the extension properties give minimum sizes from the
 * children's outer minimums.
 */
package io.github.u2894638479.kotlinmcui.scope

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.sumOf

/**
 * A component with children: it aligns them in its rect and hands events on to them. The first
 * child lies on top: it is drawn last and hit first.
 */
interface DslScope : DslComponent {
    val children: DslChild.List
    val alignerHorizontal: Aligner
    val alignerVertical: Aligner

    /**
     * All children are aligned on the instance's rect before any of them recurses, and each child
     * is passed as its own instance.
     */
    override fun layoutHorizontal(instance: DslComponent) {
        alignerHorizontal.align(instance.rect.left, instance.rect.right, children.map { it.getAlignableHorizontal(it) })
        children.forEach { it.layoutHorizontal(it) }
    }

    override fun layoutVertical(instance: DslComponent) {
        alignerVertical.align(instance.rect.top, instance.rect.bottom, children.map { it.getAlignableVertical(it) })
        children.forEach { it.layoutVertical(it) }
    }

    override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
        // Reversed so the first child is painted last and ends up over the others.
        children.asReversed().forEach { it.render(backend, renderParam, it, mouse) }
    }

    /**
     * any stops at the first child that returns true, so later children never see the key; with no
     * children it returns false.
     */
    override fun keyDown(instance: DslComponent, eventModifier: EventModifier, key: Int, scanCode: Int) =
        children.any { it.keyDown(it, eventModifier, key, scanCode) }

    override fun keyUp(instance: DslComponent, eventModifier: EventModifier, key: Int, scanCode: Int) =
        children.any { it.keyUp(it, eventModifier, key, scanCode) }

    override fun charTyped(instance: DslComponent, c: Char, eventModifier: EventModifier) =
        children.any { it.charTyped(it, c, eventModifier) }

    override fun mouseDown(instance: DslComponent, eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) =
        children.any { it.mouseDown(it, eventModifier, mouse, mouseButton) }

    override fun mouseUp(instance: DslComponent, eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton) =
        children.any { it.mouseUp(it, eventModifier, mouse, mouseButton) }

    /**
     * Moves go to every child and nothing stops them.
     */
    override fun mouseMove(instance: DslComponent, mouse: Position) {
        children.forEach { it.mouseMove(it, mouse) }
    }

    // Each child gets what the ones before it left.
    override fun mouseScrollVertical(instance: DslComponent, mouse: Position, amount: Double) =
        children.fold(amount) { left, it -> it.mouseScrollVertical(it, mouse, left) }

    /**
     * Works like the vertical case: with 5 in, a child that uses 3 returns 2 for the next; with no
     * children the amount comes back whole.
     */
    override fun mouseScrollHorizontal(instance: DslComponent, mouse: Position, amount: Double) =
        children.fold(amount) { left, it -> it.mouseScrollHorizontal(it, mouse, left) }

    /**
     * Children are tried topmost first; only when none is hit does the scope test itself.
     */
    override fun <T> testHit(instance: DslComponent, mouse: Position, get: (self: DslComponent, hit: DslComponent) -> T): T? =
        children.firstNotNullOfOrNull { it.testHit(it, mouse, get) } ?: super.testHit(instance, mouse, get)

    override fun <T> testHit(instance: DslComponent, get: (self: DslComponent, hit: DslComponent) -> T): T? =
        children.firstNotNullOfOrNull { it.testHit(it, get) } ?: super.testHit(instance, get)

    override fun focusChanged(instance: DslComponent, newFocus: DslId?) {
        children.forEach { it.focusChanged(it, newFocus) }
    }

    override fun hoverChanged(instance: DslComponent, newHover: DslId?) {
        children.forEach { it.hoverChanged(it, newHover) }
    }

    /**
     * The live children list itself is the one group on both axes, so changes to it show here.
     */
    override val viewHorizontal: List<List<DslComponent>> get() = listOf(children)
    override val viewVertical: List<List<DslComponent>> get() = listOf(children)
}

/**
 * Widest outer minimum among the children, e.g. 30 and 50 give 50; 0 px when there are none.
 */
val DslScope.childrenMaxWidth: Measure get() = children.maxOfOrNull { it.getOuterMinWidth(it) } ?: 0.px
val DslScope.childrenMaxHeight: Measure get() = children.maxOfOrNull { it.getOuterMinHeight(it) } ?: 0.px
/**
 * Sum of outer minimums, e.g. 30 and 50 give 80.
 */
val DslScope.childrenSumWidth: Measure get() = children.sumOf { it.getOuterMinWidth(it) }
val DslScope.childrenSumHeight: Measure get() = children.sumOf { it.getOuterMinHeight(it) }
