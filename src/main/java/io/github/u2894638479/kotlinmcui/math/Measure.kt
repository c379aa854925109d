/*
 * Wraps a Double as an inline Measure in which NaN means "no number" instead of an error value.
 * Callers build values with the px extensions or ofRaw, combine them with operators that return
 * the first NaN operand unchanged, and read them back through pixels, pixelsOrElse, pixelsOrWarn
 * or requireNonNaN, which decide what happens on NaN. A sumOf overload totals Measures taken from
 * any Iterable.
 */
package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.dslLogger
import io.github.u2894638479.kotlinmcui.math.animate.Interpolatable
import kotlin.math.absoluteValue

/**
 * 表示一个可能具有NaN值的浮点数，并提供相关的数学操作。
 *
 * 被表示为NaN但未包含错误原因的Measure也称为未指定值，表示该值没有被程序设置，仅占位它的位置。
 *
 * 如果判断一个值为未指定值，可使用 `measure.isAutoMin`
 *
 *
 * @property raw 用于表示具体值的double值。
 * @constructor 私有构造函数，使用给定的double值创建Measure实例。
 */
@JvmInline
value class Measure private constructor(val raw: Double): Comparable<Measure>, Interpolatable<Measure> {

    /**
     * 以整数表示该浮点值的存储。
     */
    val bits get() = raw.toRawBits()
    val value get() = raw
    /**
     * Compares raw bits because Double equality is always false when either side is NaN, so only
     * this exact bit pattern matches.
     */
    val isAutoMin get() = raw.toRawBits() == AUTO_MIN.raw.toRawBits()
    val isQNaN get() = (raw.toRawBits() and 0x7ff8000000000000L) == Double.NaN.toRawBits()
    /**
     * A NaN compares false and an infinity exceeds MAX_VALUE, so 1e308 gives true while Infinity
     * and NaN give false.
     */
    val isFinite get() = raw.absoluteValue <= Double.MAX_VALUE
    val isNumber get() = !raw.isNaN()
    val absoluteValue get() = raw.absoluteValue.px
    /** 没有错误原因的NaN也称为未指定值，表示该值没有被程序设置，仅占位它的位置 */

    companion object{
        val AUTO = Measure(Double.fromBits(0x7ff1000000000000L))
        val AUTO_MIN = Measure(Double.fromBits(0x7ff2000000000000L))

        /**
         * Takes any Double without checks, so NaN bit patterns, including those of AUTO and
         * AUTO_MIN, pass through unchanged.
         */
        fun ofRaw(raw: Double) = Measure(raw)

        /**
         * 返回较大的Measure值。
         * 如果任一值为NaN，则结果为NaN。
         */
        fun max(a: Measure, b: Measure) = ofRaw(Math.max(a.raw, b.raw))

        /**
         * 返回较小的Measure值。
         * 如果任一值为NaN，则结果为NaN。
         */
        fun min(a: Measure, b: Measure) = ofRaw(Math.min(a.raw, b.raw))

    }

    /**
     * 如果Measure是NaN则返回default()的结果，否则返回自身。
     */
    inline fun ifNan(default: () -> Measure): Measure = if(!raw.isNaN()) this else default()

    /**
     * The reified type picks the conversion. Int truncates toward zero, so 3.7 becomes 3. Any
     * other Number type fails through error with IllegalStateException.
     */
    inline fun <reified T: Number> pixelsOrElse(defaultValue: () -> T): T{
        if(raw.isNaN()) return defaultValue()
        return when(T::class){
            Int::class -> raw.toInt()
            Float::class -> raw.toFloat()
            Double::class -> raw
            else -> error("unsupported type: ${T::class}")
        } as T
    }

    /**
     * 如果Measure是NaN则输出警告并调用ret，否则返回其数值。
     * @param ret 当Measure为NaN时调用，不会正常返回。
     * @return Measure的数值。
     */
    inline fun <reified T: Number> pixelsOrWarn(ret: ()->Nothing):T{
        if(raw.isNaN()) {
            // Logging a fresh exception's stack trace records where the NaN was read without
            // throwing.
            dslLogger.warn(Exception("warning: using NaN value of Measure").stackTraceToString())
            // ret returns Nothing, so the conversion below runs only for real numbers.
            ret()
        }
        return when(T::class){
            Int::class -> raw.toInt()
            Float::class -> raw.toFloat()
            Double::class -> raw
            else -> error("unsupported type: ${T::class}")
        } as T
    }

    inline fun <reified T : Number> pixels(): Number? {
        if(raw.isNaN()) return null
        return when(T::class){
            Int::class -> raw.toInt()
            Float::class -> raw.toFloat()
            Double::class -> raw
            else -> error("unsupported type: ${T::class}")
        }
    }


    /**
     * 要求Measure不是NaN，否则抛出异常。
     * @return 当前Measure实例。
     * @throws IllegalStateException 如果Measure是NaN。
     */
    fun requireNonNaN(): Measure {
        // Lets a call chain continue with the same value once it is known to hold a number.
        if(raw.isNaN()) throw IllegalStateException("required a number measure but has NaN value")
        return this
    }

    /**
     * 用于数值计算中传播NaN。
     * 如果当前Measure为NaN，则直接返回自身，否则返回value()的结果。
     */
    private inline fun ifNum(value: () -> Measure): Measure = if(raw.isNaN()) this else value()

    /**
     * 加法运算。
     * @param other 要加的Measure
     * @return 相加的结果
     */
    override operator fun plus(other: Measure) = ifNum { if(other.raw.isNaN()) other else Measure(raw + other.raw) }

    /**
     * 减法运算。
     * @param other 要减的Measure
     * @return 相减的结果
     */
    override operator fun minus(other: Measure) = ifNum { if(other.raw.isNaN()) other else Measure(raw - other.raw) }

    /**
     * 乘法运算
     * @param other 乘数
     * @return 相乘的结果
     */
    override operator fun times(other: Double) = ifNum { Measure(raw * other) }

    /**
     * Float and Int are widened to Double so all products go through the NaN-passing
     * times(Double).
     */
    operator fun times(other: Float) = times(other.toDouble())
    operator fun times(other: Int) = times(other.toDouble())

    /**
     * 除法运算
     * @param other 被除的measure
     * @return 相除的结果
     */
    operator fun div(other: Measure) = raw / other.raw

    /**
     * 除法运算
     * @param other 被除的double
     * @return 相除的结果
     */
    override operator fun div(other: Double) = ifNum { Measure(raw / other) }

    /**
     * Dividing by zero is not checked, so 5.px / 0 gives an infinite Measure.
     */
    operator fun div(other: Float) = div(other.toDouble())
    operator fun div(other: Int) = div(other.toDouble())
    /**
     * 取反运算
     * @return 相反数
     */
    operator fun unaryMinus() = ifNum { Measure(-raw) }

    /**
     * 比较两个Measure的大小。
     * NaN被视为最大值。
     * @param other 要比较的Measure。
     * @return 如果此Measure小于other，返回负数；如果相等，返回0；如果大于other，返回正数。
     */
    override fun compareTo(other: Measure): Int = raw.compareTo(other.raw)

}

/**
 * Makes no check, so a NaN Double becomes a NaN Measure.
 */
val Double.px: Measure get() = Measure.ofRaw(this)
val Float.px: Measure get() = Measure.ofRaw(this.toDouble())
val Int.px: Measure get() = Measure.ofRaw(this.toDouble())

/**
 * Resolving by lambda return type and a distinct JVM name let this overload sit beside the
 * standard sumOf overloads without a clash.
 */
@OptIn(ExperimentalStdlibApi::class)
@OverloadResolutionByLambdaReturnType
@JvmName("sumOfMeasure")
inline fun <T> Iterable<T>.sumOf(selector: (T) -> Measure): Measure{
    // Starting at 0.0 makes an empty Iterable sum to 0.px. A NaN from any element makes the whole
    // total NaN.
    var sum: Double = 0.0
    for (element in this) {
        sum += selector(element).value
    }
    return sum.px
}
