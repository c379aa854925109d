/*
 * Keeps per-component values across frames in the data store's `values` map, keyed by the
 * delegated property and the holder's identity. `Remember` creates a value on the first read and
 * writes it straight back on set. `PropertyDelegate` turns it into a read-write handle.
 * `Animation` eases between a start and a target using frame times. `animatable` and `AutoAnimate`
 * store an `Animation` under the remembered key and read it at the frame time. Writes to the first
 * start a new ease. The second retargets whenever its value changes.
 */
package io.github.u2894638479.kotlinmcui.functions

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.identity.DslProperty
import io.github.u2894638479.kotlinmcui.math.animate.Interpolatable
import io.github.u2894638479.kotlinmcui.math.animate.Interpolator
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * A value kept in the data store across frames, keyed by the delegated property and the id
 * holder's identity.
 */
open class Remember<T>(internal val ctx: DslContext, internal val idHolder: DslIdContext, private val init: () -> T) {
    /**
     * The identity is read at each access, so the key follows the holder's current id.
     */
    private fun key(property: KProperty<*>) = DslProperty(property, idHolder.identity)

    /**
     * The cast is unchecked: whatever is stored under the key is taken to be a T.
     */
    @Suppress("UNCHECKED_CAST")
    open operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val values = ctx.dataStore.values
        val key = key(property)
        // The check is for the key, not for null, so a stored null is kept and `init` does not run
        // again.
        if (key !in values) values[key] = init()
        return values[key] as T
    }

    /**
     * A write needs no earlier read and replaces whatever was stored.
     */
    open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        ctx.dataStore.values[key(property)] = value
    }
}

// A delegate whose value is a handle on the same stored value.
val <T> Remember<T>.property get() = getProperty(ctx, idHolder, this)

/**
 * `default` is captured once and handed back as the initial value.
 */
fun <T> getRemember(ctx: DslContext, idHolder: DslIdContext, default: T) = Remember(ctx, idHolder) { default }

/**
 * Reads and writes on the returned delegate go straight to `local`.
 */
fun <T> getProperty(ctx: DslContext, idHolder: DslIdContext, local: Remember<T>) = PropertyDelegate(local)

class PropertyDelegate<T>(private val local: Remember<T>) {
    // Each read makes a new handle, but every handle works on the same stored value.
    operator fun getValue(thisRef: Any?, property: KProperty<*>): StableRWProperty<T> = object : StableRWProperty<T> {
        override fun getValue() = local.getValue(thisRef, property)
        override fun setValue(value: T) = local.setValue(thisRef, property, value)
    }
}

context(ctx: DslContext, idHolder: DslIdContext)
/**
 * `default` is evaluated at every call, but it is stored only while the key is absent.
 */
fun <T> remember(default: T) = getRemember(ctx, idHolder, default)

context(ctx: DslContext, idHolder: DslIdContext)
/**
 * `init` runs only when the key is absent, so costly setup happens once per key.
 */
fun <T> remember(init: () -> T) = Remember(ctx, idHolder, init)

/**
 * Eases from where it stood towards the last value set, by the interpolator over duration.
 */
internal class Animation<T>(private var from: T, private var to: T, private val mix: (T, T, Double) -> T) {
    // Null until the first `set`, so until then `get` returns `to`.
    private var beginNano: Long? = null

    // With a duration of 0.5 s and 0.25 s elapsed, the interpolator gets 0.5 and `mix` blends the
    // ends by its result.
    fun get(now: Long, duration: Duration, interpolator: Interpolator): T {
        val elapsed = now - (beginNano ?: return to)
        // Once the full duration has passed, the exact target comes back with no blending.
        if (elapsed >= duration.inWholeNanoseconds) return to
        return mix(from, to, interpolator.interpolate(elapsed.toDouble() / duration.inWholeNanoseconds))
    }

    // Setting the current target again leaves the animation running.
    fun set(value: T, now: Long, duration: Duration, interpolator: Interpolator) {
        if (value == to) return
        // The new ease starts from the value shown at this moment, so changing the target mid-way
        // causes no jump.
        from = get(now, duration, interpolator)
        to = value
        beginNano = now
    }
}

// A remembered Double whose writes ease over half a second.
fun animatable(ctx: DslContext, idHolder: DslIdContext, begin: Double): Remember<Double> =
    object : Remember<Double>(ctx, idHolder, { begin }) {
        // Stored under the same key, in place of the Double.
        private val animation = Remember(ctx, idHolder) { Animation(begin, begin) { a: Double, b: Double, p -> a + (b - a) * p } }

        // Reads give the eased value at this frame's time, not the last value written.
        override fun getValue(thisRef: Any?, property: KProperty<*>) =
            animation.getValue(thisRef, property).get(ctx.dataStore.frameTimeNano, 0.5.seconds, Interpolator.default)

        // Writing 10 while the value reads 0 eases towards 10. A read 0.25 s later blends by the
        // interpolator at 0.5.
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Double) =
            animation.getValue(thisRef, property).set(value, ctx.dataStore.frameTimeNano, 0.5.seconds, Interpolator.default)
    }

/**
 * Acts as a read-only delegate whose target is the value given at construction.
 */
class AutoAnimate<T : Interpolatable<T>>(
    private val ctx: DslContext,
    private val idHolder: DslIdContext,
    private val value: T,
    private val duration: Duration,
    private val interpolator: Interpolator,
) {
    /**
     * Every read retargets first. An unchanged value leaves a running ease alone.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val now = ctx.dataStore.frameTimeNano
        // The `Remember` wrapper is made on each read, but the `Animation` is looked up by key, so
        // it is created once with the value at both ends.
        val animation = Remember(ctx, idHolder) { Animation(value, value) { a: T, b: T, p -> a * (1 - p) + b * p } }
            .getValue(thisRef, property)
        animation.set(value, now, duration, interpolator)
        return animation.get(now, duration, interpolator)
    }
}

// A read-only value that eases towards value whenever it changes.
fun <T : Interpolatable<T>> DslContext.autoAnimate(idHolder: DslIdContext, value: T, duration: Duration, interpolator: Interpolator) =
    AutoAnimate(this, idHolder, value, duration, interpolator)
