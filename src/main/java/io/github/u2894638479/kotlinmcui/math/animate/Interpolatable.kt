package io.github.u2894638479.kotlinmcui.math.animate

// A value that can be eased between two others.
interface Interpolatable<T> {
    /**
     * These are enough to form start + (end - start) * t.
     */
    operator fun plus(other: T): T
    operator fun minus(other: T): T
    operator fun times(other: Double): T
    operator fun div(other: Double): T
}
