package io.github.u2894638479.kotlinmcui.math

import io.github.u2894638479.kotlinmcui.math.animate.Interpolatable

/**
 * 32 位 RGBA 颜色值（每通道 8bit）。
 *
 * 使用 `@JvmInline value class` 实现：值以单个 [Int] 存储。
 * 各通道以 `0-255` 的 [UByte]/[Int] 以及 `0.0-1.0` 的 [Float]/[Double]
 * 两种范围访问。
 *
 * @property rgbaInt 内部 32 位 RGBA 编码，按 `0xRRGGBBAA` 顺序
 */
@JvmInline
value class Color private constructor(
    val rgbaInt: Int,
) : Interpolatable<Color> {
    /**
     * 从 4 个无符号字节直接构造颜色。
     *
     * @param r 红色通道字节
     * @param g 绿色通道字节
     * @param b 蓝色通道字节
     * @param a 透明度通道字节（默认 255，即完全不透明）
     */
    constructor(r: UByte, g: UByte, b: UByte, a: UByte = 255u) : this(combineUBytes(r, g, b, a))

    /**
     * 从 `0-255` 范围的整数构造颜色（超出范围会被 clamp）。
     *
     * @param r 红色通道（0-255）
     * @param g 绿色通道（0-255）
     * @param b 蓝色通道（0-255）
     * @param a 透明度通道（0-255，默认 255）
     */
    constructor(r: Int, g: Int, b: Int, a: Int = 255) : this(r.convert, g.convert, b.convert, a.convert)

    /**
     * 从 `0.0-1.0` 范围的浮点数构造颜色（超出范围会被 clamp）。
     *
     * @param r 红色通道（0.0-1.0）
     * @param g 绿色通道（0.0-1.0）
     * @param b 蓝色通道（0.0-1.0）
     * @param a 透明度通道（0.0-1.0，默认 1.0）
     */
    constructor(r: Float, g: Float, b: Float, a: Float = 1f) : this(r.convert, g.convert, b.convert, a.convert)

    /**
     * 从 `0.0-1.0` 范围的双精度浮点数构造颜色（超出范围会被 clamp）。
     *
     * @param r 红色通道（0.0-1.0）
     * @param g 绿色通道（0.0-1.0）
     * @param b 蓝色通道（0.0-1.0）
     * @param a 透明度通道（0.0-1.0，默认 1.0）
     */
    constructor(r: Double, g: Double, b: Double, a: Double = 1.0) : this(r.convert, g.convert, b.convert, a.convert)

    /** 红色通道（0-255） */
    val r: UByte get() = rgbaInt.uByte(24)

    /** 绿色通道（0-255） */
    val g: UByte get() = rgbaInt.uByte(16)

    /** 蓝色通道（0-255） */
    val b: UByte get() = rgbaInt.uByte(8)

    /** 透明度通道（0-255） */
    val a: UByte get() = rgbaInt.uByte(0)

    /**
     * The Int getters are always in 0..255 and feed the Int overloads of change, plus and minus.
     */
    val rInt: Int get() = r.toInt()
    val gInt: Int get() = g.toInt()
    val bInt: Int get() = b.toInt()
    val aInt: Int get() = a.toInt()

    /** 红色通道（0.0-1.0） */
    val rDouble: Double get() = rInt.toDouble() / 255.0

    /** 绿色通道（0.0-1.0） */
    val gDouble: Double get() = gInt.toDouble() / 255.0

    /** 蓝色通道（0.0-1.0） */
    val bDouble: Double get() = bInt.toDouble() / 255.0

    /** 透明度通道（0.0-1.0） */
    val aDouble: Double get() = aInt.toDouble() / 255.0

    /** 红色通道（0.0-1.0） */
    val rFloat: Float get() = rInt.toFloat() / 255f

    /** 绿色通道（0.0-1.0） */
    val gFloat: Float get() = gInt.toFloat() / 255f

    /** 蓝色通道（0.0-1.0） */
    val bFloat: Float get() = bInt.toFloat() / 255f

    /** 透明度通道（0.0-1.0） */
    val aFloat: Float get() = aInt.toFloat() / 255f

    /** ARGB 格式（`0xAARRGGBB`）的 32 位整数。 */
    val argbInt: Int get() = combineUBytes(a, r, g, b)

    /** ABGR 格式（`0xAABBGGRR`）的 32 位整数。 */
    val abgrInt: Int get() = combineUBytes(a, b, g, r)

    /** 返回 8 位十六进制 ARGB 字符串（`"AARRGGBB"` 格式，小写）。 */
    val hexStringARGB: String get() = argbInt.toUInt().toString(16).padStart(8, '0')

    fun change(r: Int = rInt, g: Int = gInt, b: Int = bInt, a: Int = aInt): Color {
        return Color(r, g, b, a)
    }

    fun change(r: UByte = this.r, g: UByte = this.g, b: UByte = this.b, a: UByte = this.a): Color {
        return Color(r, g, b, a)
    }

    fun change(r: Float = rFloat, g: Float = gFloat, b: Float = bFloat, a: Float = aFloat): Color {
        return Color(r, g, b, a)
    }

    fun change(r: Double = rDouble, g: Double = gDouble, b: Double = bDouble, a: Double = aDouble): Color {
        return Color(r, g, b, a)
    }

    // ==================== 颜色插值操作 ====================

    override operator fun plus(other: Color): Color {
        // Each channel is clamped on its own, so 200 + 100 gives 255. Because of this, (a - b) + b
        // need not equal a.
        return Color(rInt + other.rInt, gInt + other.gInt, bInt + other.bInt, aInt + other.aInt)
    }

    override operator fun minus(other: Color): Color {
        // Negative channel results clamp to 0, so a darker minus a brighter color gives 0 in that
        // channel, not a signed difference.
        return Color(rInt - other.rInt, gInt - other.gInt, bInt - other.bInt, aInt - other.aInt)
    }

    override operator fun times(other: Double): Color {
        // This scales in the 0.0-1.0 range and then truncates. For example, 255 * 0.5 becomes
        // 127.5 and then 127, so halving and doubling does not come back to 255.
        return Color(rDouble * other, gDouble * other, bDouble * other, aDouble * other)
    }

    override operator fun div(other: Double): Color {
        // Dividing by 0.0 gives Infinity, which clamps to 255, while a zero channel gives NaN and
        // becomes 0.
        return Color(rDouble / other, gDouble / other, bDouble / other, aDouble / other)
    }

    override fun toString(): String {
        // UByte prints as an unsigned decimal, for example "r:255".
        return "Color r:$r, g:$g, b:$b, a:$a"
    }

    /**
     * TRANSPARENT_WHITE and TRANSPARENT_BLACK pass a = 0 as an Int, so they use the Int overload
     * of change and keep the other channels unchanged.
     */
    companion object {
        /** 白色（RGBA: 255, 255, 255, 255） */
        val WHITE = Color(255u, 255u, 255u)

        /** 黑色（RGBA: 0, 0, 0, 255） */
        val BLACK = Color(0u, 0u, 0u)

        /** 红色（RGBA: 255, 0, 0, 255） */
        val RED = Color(255u, 0u, 0u)

        /** 绿色（RGBA: 0, 255, 0, 255） */
        val GREEN = Color(0u, 255u, 0u)

        /** 蓝色（RGBA: 0, 0, 255, 255） */
        val BLUE = Color(0u, 0u, 255u)

        /** 透明白色（RGBA: 255, 255, 255, 0） */
        val TRANSPARENT_WHITE = WHITE.change(a = 0)

        /** 透明黑色（RGBA: 0, 0, 0, 0） */
        val TRANSPARENT_BLACK = BLACK.change(a = 0)

        /**
         * 从 32 位 RGBA 整数值（`0xRRGGBBAA` 格式）构造颜色。
         *
         * @param value 已按 RGBA 格式编码的 Int
         */
        fun ofRGBA(value: Int): Color = Color(value)

        /**
         * 从 32 位 ARGB 整数值（`0xAARRGGBB` 格式）构造颜色。
         *
         * @param value 已按 ARGB 格式编码的 Int
         */
        fun ofARGB(value: Int): Color = Color(
            r = value.uByte(16),
            g = value.uByte(8),
            b = value.uByte(0),
            a = value.uByte(24)
        )

        /**
         * 从 32 位 ABGR 整数值（`0xAABBGGRR` 格式）构造颜色。
         *
         * @param value 已按 ABGR 格式编码的 Int
         */
        fun ofABGR(value: Int): Color = Color(
            r = value.uByte(0),
            g = value.uByte(8),
            b = value.uByte(16),
            a = value.uByte(24)
        )

        /** 将 4 个字节按从高到低的顺序拼成一个 Int */
        private fun combineUBytes(b1: UByte, b2: UByte, b3: UByte, b4: UByte): Int {
            // UByte.toInt is always 0..255, so no sign bits leak into the other bytes. A first
            // byte of 0x80 or more makes the result a negative Int, which is expected.
            return (b1.toInt() shl 24) or
                    (b2.toInt() shl 16) or
                    (b3.toInt() shl 8) or
                    b4.toInt()
        }

        /** 取出从 [offset] 位开始的 8 位 */
        private fun Int.uByte(offset: Int): UByte {
            // shr is arithmetic and copies the sign bit, so the 0xFF mask is what keeps the top
            // byte correct. For example, 0xFF000000 shr 24 is -1, and masking gives 255.
            return (this shr offset and 0xFF).toUByte()
        }

        /**
         * Values outside 0..255 are clamped, never wrapped: 300 becomes 255 and -5 becomes 0.
         */
        private val Int.convert: UByte get() = coerceIn(0, 255).toUByte()

        /**
         * toInt truncates toward zero, so 0.999f gives 254.7 and then 254, and only inputs of 1.0
         * or more reach 255. NaN becomes 0; values above 1 or below 0 clamp through Int.convert.
         */
        private val Float.convert: UByte get() = (this * 255).toInt().convert

        /**
         * Same truncation as the Float version: 0.5 gives 127.5, which becomes 127.
         */
        private val Double.convert: UByte get() = (this * 255).toInt().convert
    }
}
