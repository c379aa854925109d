/*
 * Reads single bits of an input event's modifier bitmask, exposing one flag property per bit.
 */
package io.github.u2894638479.kotlinmcui.glfw

@JvmInline
value class EventModifier internal constructor(val value:Int) {
    private fun has(mod:Int):Boolean = (value and mod) != 0
    val shift get() = has(1)
    val ctrl get() = has(2)
    val alt get() = has(4)
    val `super` get() = has(8)
    val capsLock get() = has(16)
    val numLock get() = has(32)
}
