package io.github.u2894638479.kotlinmcui.math

val Double.px: Measure get() = Measure.ofRaw(this)
val Float.px: Measure get() = Measure.ofRaw(this.toDouble())
val Int.px: Measure get() = Measure.ofRaw(this.toDouble())

@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfMeasure")
inline fun <T> Iterable<T>.sumOf(selector: (T) -> Measure): Measure{
    var sum: Double = 0.0
    for (element in this) {
        sum += selector(element).value
    }
    return sum.px
}
