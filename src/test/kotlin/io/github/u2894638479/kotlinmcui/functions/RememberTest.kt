/*
 * Checks that remember keeps values across frames. Each TestHost.frame() reruns the ui lambda, and
 * remembered slots, property handles and animatable values carry over to the next run. eased
 * rebuilds the value animatable is expected to report at a given frame time.
 */
package io.github.u2894638479.kotlinmcui.functions

import io.github.u2894638479.kotlinmcui.TestHost
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.ui.Box
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RememberTest {
    private fun eased(from: Double, to: Double, t0: Long, t: Long): Double {
        // Progress p is the nanoseconds elapsed over a 0.5 s span, clamped to 0..1, and feeds the
        // 3p² − 2p³ curve. At 250 ms, p is 0.5, which gives exactly halfway.
        val p = ((t - t0) / 5e8).coerceIn(0.0, 1.0)
        return from + (to - from) * p * p * (3 - 2 * p)
    }

    /**
     * Each Box id holds its own counter slot, so "a" and "b" count separately.
     */
    private fun DslContext.counter(id: String, log: MutableMap<String, Int>) =
        Box(id = id) { var n by remember(0); n += 1; log[id] = n }

    @Test
    fun `a counter is remembered across frames`() {
        val seen = mutableListOf<Int>()
        val host = TestHost { var n by remember(0); n += 1; seen += n }
        repeat(3) { host.frame() }
        assertEquals(listOf(1, 2, 3), seen)
    }

    @Test
    fun `ids, init once and property handles`() {
        val log = mutableMapOf<String, Int>()
        var inits = 0
        val reads = mutableListOf<Any>()
        var handle: StableRWProperty<String>? = null
        val host = TestHost {
            counter("a", log)
            counter("b", log)
            // The initializer runs only on the first frame, so inits stays 1 across both frames.
            val once by remember { ++inits }
            val p by remember("a").property
            reads += once
            reads += p.getValue()
            p.setValue(p.getValue() + "b")
            handle = p
        }.frame()
        // A write through the handle between frames is what the next frame reads. "z" replaces the
        // "ab" that frame one wrote.
        handle!!.setValue("z")
        host.frame()
        assertEquals(mapOf("a" to 2, "b" to 2), log)
        // Frame one reads 1 and "a", frame two reads 1 and "z", followed by the single init count.
        assertEquals(listOf<Any>(1, "a", 1, "z", 1), reads + inits)
    }

    @Test
    fun `animatable eases and an equal write does not restart`() {
        var target = 100.0
        val times = mutableListOf<Long>()
        val reads = mutableListOf<Double>()
        val host = TestHost {
            var x by animatable(this, this, 0.0)
            x = target
            // The frame time is taken after the write, and times[0] is when easing toward 100
            // began.
            times += dataStore.frameTimeNano
            reads += x
        }
        // The real sleeps make reads 1 and 2 fall mid-ease and read 3 fall after 0.5 s. Rewriting
        // 100 each frame never restarts the ease.
        for (ms in listOf(0L, 100, 100, 350)) {
            Thread.sleep(ms)
            host.frame()
        }
        target = 50.0
        host.frame()
        assertEquals(0.0, reads[0])
        for (i in 1..2) assertEquals(eased(0.0, 100.0, times[0], times[i]), reads[i], 1e-9)
        // The frame that first writes 50 still reads 100, because the new ease starts at that
        // frame's time with p = 0.
        assertEquals(listOf(100.0, 100.0), reads.drop(3))
    }
}
