package io.github.u2894638479.kotlinmcui.math

@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfDouble")
inline fun DoubleArray.sumOf(selector: (Measure) -> Double): Double {
    var sum = 0.0
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> Int): Int {
    // The Int and Long totals wrap silently on overflow.
    var sum = 0
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfUInt")
inline fun DoubleArray.sumOf(selector: (Measure) -> UInt): UInt {
    var sum = 0u
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfLong")
inline fun DoubleArray.sumOf(selector: (Measure) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element.px)
    }
    return sum
}
