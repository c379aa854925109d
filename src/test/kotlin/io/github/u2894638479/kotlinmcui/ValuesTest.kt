/*
 * Checks value types without a screen: Color packing, clamping and arithmetic, the Measure.AUTO
 * sentinel and pixel conversion, MeasureArray copies versus live views, style flags, modifier
 * bits, and the metrics of StubBackend's font.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.math.*
import io.github.u2894638479.kotlinmcui.stub.StubBackend
import io.github.u2894638479.kotlinmcui.text.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ValuesTest {
    @Test
    fun `Color packings, clamping, arithmetic`() {
        val c = Color.ofARGB(0x80112233.toInt())
        assertEquals(listOf(0x11, 0x22, 0x33, 0x80), listOf(c.rInt, c.gInt, c.bInt, c.aInt))
        // Read as ARGB, alpha is 0x80. RGBA moves alpha to the low byte (0x11223380), and ABGR
        // reverses the colour bytes (0x80332211).
        assertEquals(listOf(0x11223380, 0x80332211.toInt(), 0x80112233.toInt()), listOf(c.rgbaInt, c.abgrInt, c.argbInt))
        assertEquals(listOf(c, c), listOf(Color.ofABGR(c.abgrInt), Color.ofRGBA(0x11223380)))
        // Double channels are clamped to 0..1 and scaled: 1.5 gives 255, NaN gives 0, 0.5 gives
        // 127 (127.5 cut), and -1 gives 0. Int channels are clamped to 0..255, and both
        // three-argument forms share the default alpha.
        assertEquals(listOf(Color(255, 0, 127, 0), Color(255, 0, 9)), listOf(Color(1.5, Double.NaN, 0.5, -1.0), Color(300, -5, 9)))
        val a = Color(200, 100, 10, 255)
        val b = Color(100, 150, 20, 255)
        // Arithmetic runs per channel, alpha included, and clamps the result. a+b is 300→255, 250,
        // 30, 510→255. a-b is 100, then 0, 0, 0. a*0.5 is 100, 50, 5, 127. a/0.5 is 400→255, 200,
        // 20, 255.
        assertEquals(listOf(Color(255, 250, 30, 255), Color(100, 0, 0, 0), Color(100, 50, 5, 127), Color(255, 200, 20, 255)),
            listOf(a + b, a - b, a * 0.5, a / 0.5))
    }

    @Test
    fun `Measure, MeasureRange, Position`() {
        val auto = Measure.AUTO
        // Any arithmetic touching AUTO, including negation and Int division, yields AUTO bit for
        // bit.
        listOf(auto + 1.px, 1.px + auto, auto - 2.px, auto * 2.0, auto / 2, -auto).forEach { assertEquals(auto.bits, it.bits) }
        assertEquals(listOf(true, false, false, false), listOf(Measure.AUTO_MIN.isAutoMin, auto.isAutoMin, auto.isQNaN, auto.isNumber))
        assertTrue(Double.NaN.px.isQNaN && auto > 1e300.px)
        val r = MeasureRange(0.px, 10.px)
        // Both ends of the range are inclusive, and a range whose start is above its end is empty.
        assertTrue(0.px in r && 10.px in r && 11.px !in r && MeasureRange(5.px, 1.px).isEmpty())
        // Worked through: (1+3, 2+6) = (4, 8), then x3 gives (12, 24), /2 gives (6, 12), minus (1,
        // 1) gives (5, 11), and negation gives (-5, -11).
        val p = -((Position(1.px, 2.px) + Position(3.px, 6.px)) * 3 / 2.0 - Position(1.px, 1.px))
        assertEquals(listOf((-5).px, (-11).px), listOf(p.x, p.y))
        // Int conversion cuts toward zero (-2.7 gives -2) and AUTO gives null. pixelsOrElse uses
        // the fallback only for AUTO, while infinity clamps to Int.MAX_VALUE.
        assertEquals(listOf(-2, 2.5f, null), listOf((-2.7).px.pixels<Int>(), 2.5.px.pixels<Float>(), Measure.AUTO.pixels<Int>()))
        assertEquals(listOf(7, Int.MAX_VALUE), listOf(Measure.AUTO.pixelsOrElse { 7 }, Double.POSITIVE_INFINITY.px.pixelsOrElse { 0 }))
    }

    @Test
    fun `MeasureArray clone and live view`() {
        val a = MeasureArray(3) { (it + 1).px }
        val copy = a.clone()
        val view = a.asList()
        a[0] = 10.px
        // Fill starts at index 2. The clone keeps the old values, but asList reflects later
        // writes, and the sum is 10 + 2 + 0 = 12.
        a.fill(0.px, 2)
        assertEquals(listOf(1.px, 2.px, 3.px), copy.asList())
        assertEquals(listOf(10.px, 2.px, 0.px), view)
        assertEquals(12.px, a.sum())
    }

    @Test
    fun `style flags and modifier bits`() {
        fun DslCharStyle.f() = listOf(isItalic, isBold, isUnderlined, isStrikeThrough, isObfuscated, isShadowed)
        val one = DslCharStyle().run { listOf(italic, bold, underlined, strikeThrough, obfuscated, shadowed) }
        // Each single flag getter turns on only its own flag. Chaining all of them and then
        // calling changeBold(false) leaves every flag but bold.
        assertEquals(List(6) { i -> List(6) { it == i } }, one.map { it.f() })
        assertEquals(List(6) { it != 1 }, DslCharStyle().italic.bold.underlined.strikeThrough.obfuscated.shadowed.changeBold(false).f())
        // 37 = 1+4+32 sets shift, alt and numLock, and 26 = 2+8+16 sets ctrl, super and capsLock.
        // So the bits run shift 1, ctrl 2, alt 4, super 8, capsLock 16, numLock 32.
        for ((bits, on) in listOf(37 to true, 26 to false)) EventModifier(bits).run {
            assertEquals(listOf(on, !on, on, !on, !on, on), listOf(shift, ctrl, alt, `super`, capsLock, numLock))
        }
    }

    @Test
    fun `text metrics`() {
        val font = StubBackend().getFont(null)
        fun c(size: Int, style: DslCharStyle = DslCharStyle()) = DslRenderableChar('a'.code, style, 0u, size.px)
        // The advance scales the 6 px glyph by size/9: size 18 gives 12. Bold adds the 1 px bold
        // offset scaled by 2, giving 14. Italic at size 9 stays 6.
        assertEquals(listOf(12.px, 14.px, 6.px), listOf(c(18), c(18, DslCharStyle().bold), c(9, DslCharStyle().italic)).map { font.charAdvance(it) })
        val lines = listOf(listOf(c(9)), listOf(c(9), c(18, DslCharStyle().bold)), listOf())
        // Width is that of the widest line: 6 + 14 = 20 on the second line.
        assertEquals(20.px, lines.totalWidth(font))
        // Each line is as tall as its largest char: 9, then 18, and the empty line takes the given
        // 10 px, for a total of 37.
        assertEquals(37.px, lines.totalHeight(font, 10.px))
    }
}
