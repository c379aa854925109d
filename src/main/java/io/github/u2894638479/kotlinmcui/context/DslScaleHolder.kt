/*
 * Converts between unscaled numbers and pixel measures using a holder's GUI scale.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.px

// Anything that knows the GUI scale.
interface DslScaleHolder {
    val scale: Double
}

/**
 * At scale 2, 9.0 becomes 18 px, and `getUnscaled` turns 18 px back into 9.0.
 */
fun Double.getScaled(holder: DslScaleHolder): Measure = (this * holder.scale).px

fun Measure.getUnscaled(holder: DslScaleHolder): Double = value / holder.scale

context(ctx: DslContext)
val Int.scaled: Measure get() = toDouble().getScaled(ctx)

context(ctx: DslContext)
val Double.scaled: Measure get() = getScaled(ctx)
