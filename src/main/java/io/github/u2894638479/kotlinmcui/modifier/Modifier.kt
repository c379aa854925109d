/*
 * Describes a component's layout settings with defaults, and each extension wraps the current
 * modifier by delegation, overriding only its own properties, so calls chain and every other value
 * reads through to the modifier before it.
 */
package io.github.u2894638479.kotlinmcui.modifier

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.math.align.Alignment

interface Modifier{
    val width: Measure get() = Measure.AUTO
    val height: Measure get() = Measure.AUTO
    val weight: Double get() = 1.0
    val paddingTop: Measure get() = 0.px
    val paddingLeft: Measure get() = 0.px
    val paddingBottom: Measure get() = 0.px
    val paddingRight: Measure get() = 0.px
    val minWidth: Measure get() = 0.px
    val minHeight: Measure get() = 0.px
    val alignment: Alignment get() = Alignment()

    /**
     * The companion is a modifier holding only defaults, so a chain can start from the bare name.
     */
    companion object : Modifier
}

// Adds m to all four paddings.
fun Modifier.padding(m: Measure): Modifier = object : Modifier by this {
    // Because each getter builds on the wrapped modifier's value, calling padding twice stacks
    // both amounts.
    override val paddingTop get() = this@padding.paddingTop + m
    override val paddingLeft get() = this@padding.paddingLeft + m
    override val paddingBottom get() = this@padding.paddingBottom + m
    override val paddingRight get() = this@padding.paddingRight + m
}

fun Modifier.width(m: Measure): Modifier = object : Modifier by this {
    // Width replaces the wrapped value, so the last width call in a chain wins.
    override val width get() = m
}

fun Modifier.height(m: Measure): Modifier = object : Modifier by this {
    override val height get() = m
}
