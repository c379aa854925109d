package io.github.u2894638479.kotlinmcui.modifier

import io.github.u2894638479.kotlinmcui.math.Measure

// Adds m to all four paddings.
fun Modifier.padding(m: Measure): Modifier = object : Modifier by this {
    override val paddingTop get() = this@padding.paddingTop + m
    override val paddingLeft get() = this@padding.paddingLeft + m
    override val paddingBottom get() = this@padding.paddingBottom + m
    override val paddingRight get() = this@padding.paddingRight + m
}

fun Modifier.width(m: Measure): Modifier = object : Modifier by this {
    override val width get() = m
}

fun Modifier.height(m: Measure): Modifier = object : Modifier by this {
    override val height get() = m
}
