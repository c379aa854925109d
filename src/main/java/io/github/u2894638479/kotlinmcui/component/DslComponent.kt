/*
 * Defines a tree node as an interface whose defaults give a plain leaf. It does no build or
 * layout, its minimum size comes from the modifier, and it is neither highlightable, focusable nor
 * narratable. Every method receives the outermost wrapper as `instance` and reads `modifier`,
 * `rect` and other members through it, so a decorator's overrides apply inside the defaults too.
 * The alignables connect layout to `rect`: they convert between outer edges and the rect inside
 * the padding. The context extensions decide focus and highlight by comparing `identity` with the
 * ids kept in the data store.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.align.Alignable
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * A node of the tree built each frame. Decorators wrap a component by delegation, so every member
 * takes the outermost wrapper as instance and asks it, never this, for the rest.
 */
interface DslComponent : DslComponentEvent, DslIdContext {
    override val identity: DslId
    val modifier: Modifier
    /**
     * This is the content area inside the padding, written by layout through the alignables.
     */
    val rect: Rect

    /**
     * These do nothing by default, so a leaf needs no build or layout step.
     */
    fun build(instance: DslComponent) {}
    fun layoutHorizontal(instance: DslComponent) {}
    fun layoutVertical(instance: DslComponent) {}

    /**
     * By default the content minimum is just the modifier's minimum.
     */
    fun getContentMinWidth(instance: DslComponent): Measure = instance.modifier.minWidth
    fun getContentMinHeight(instance: DslComponent): Measure = instance.modifier.minHeight

    // A number size, else the content minimum, plus the padding.
    fun getOuterMinWidth(instance: DslComponent): Measure = instance.modifier.run {
        (if (width.isNumber) width else instance.getContentMinWidth(instance)) + paddingLeft + paddingRight
    }
    /**
     * With a number height, for example 20 px with 2 px padding on top and 3 px on the bottom, the
     * outer minimum is 25 px.
     */
    fun getOuterMinHeight(instance: DslComponent): Measure = instance.modifier.run {
        (if (height.isNumber) height else instance.getContentMinHeight(instance)) + paddingTop + paddingBottom
    }

    // Low and high are the outer edges; the rect lies inside the padding.
    fun getAlignableHorizontal(instance: DslComponent): Alignable = object : Alignable {
        // Setting `low` moves only the left edge, so the width changes. With `paddingLeft` 4,
        // setting `low` to 10 puts `rect.left` at 14.
        override var low
            get() = instance.rect.left - instance.modifier.paddingLeft
            set(value) { instance.rect.left = value + instance.modifier.paddingLeft }
        override var high
            get() = instance.rect.right + instance.modifier.paddingRight
            set(value) { instance.rect.right = value - instance.modifier.paddingRight }
        override val minSize get() = instance.getOuterMinWidth(instance)
        // The component stretches only when the width is exactly `AUTO`, compared bit for bit.
        override val stretch get() = instance.modifier.width.bits == Measure.AUTO.bits
        // The same weight serves both axes.
        override val weight get() = instance.modifier.weight
        override val align get() = instance.modifier.alignment.horizontal
    }
    fun getAlignableVertical(instance: DslComponent): Alignable = object : Alignable {
        override var low
            get() = instance.rect.top - instance.modifier.paddingTop
            set(value) { instance.rect.top = value + instance.modifier.paddingTop }
        // With `paddingBottom` 3, setting `high` to 50 puts `rect.bottom` at 47.
        override var high
            get() = instance.rect.bottom + instance.modifier.paddingBottom
            set(value) { instance.rect.bottom = value - instance.modifier.paddingBottom }
        override val minSize get() = instance.getOuterMinHeight(instance)
        override val stretch get() = instance.modifier.height.bits == Measure.AUTO.bits
        override val weight get() = instance.modifier.weight
        override val align get() = instance.modifier.alignment.vertical
    }

    /**
     * The screen's hover, focus and narration code skips any component that keeps these false.
     */
    fun getHighlightable(instance: DslComponent): Boolean = false
    fun getFocusable(instance: DslComponent): Boolean = false
    fun getNarratable(instance: DslComponent): Boolean = false
    /**
     * The screen reads narration only when `getNarratable` is true.
     */
    fun getNarration(instance: DslComponent): String? = null
    fun getTooltip(instance: DslComponent): (DslContext.() -> Unit)? = null

    // Groups of children that the arrow keys move the focus between.
    val viewHorizontal: List<List<DslComponent>> get() = emptyList()
    /**
     * Empty by default, so the screen's focus search and arrow keys cannot reach into this
     * component's children.
     */
    val viewVertical: List<List<DslComponent>> get() = emptyList()

    /**
     * A leaf hits only itself, and only when the mouse lies inside `rect`, where left and top
     * edges count and right and bottom do not.
     */
    override fun <T> testHit(instance: DslComponent, mouse: Position, get: (self: DslComponent, hit: DslComponent) -> T): T? =
        if (mouse in instance.rect) get(instance, instance) else null
    /**
     * Without a position `get` always runs, which lets a caller search the tree by id.
     */
    override fun <T> testHit(instance: DslComponent, get: (self: DslComponent, hit: DslComponent) -> T): T? =
        get(instance, instance)
}

context(ctx: DslContext)
/**
 * Ids are equal when their whole paths match, so a component rebuilt under the same path stays
 * focused.
 */
val DslComponent.isFocused get() = ctx.dataStore.focused == identity

context(ctx: DslContext)
/**
 * A focused component counts as highlighted even when the mouse is elsewhere.
 */
val DslComponent.isHighlighted get() = isFocused || ctx.dataStore.hovered == identity
