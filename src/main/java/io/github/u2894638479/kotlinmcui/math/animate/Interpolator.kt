package io.github.u2894638479.kotlinmcui.math.animate

// Maps the progress of an animation, 0 to 1, to how far the value has moved, 0 to 1.
fun interface Interpolator {
    /**
     * Progress isn't clamped: the default maps 2 to -4.
     */
    fun interpolate(progress: Double): Double

    companion object {
        // Eases in and out.
        val default = Interpolator { it * it * (3 - 2 * it) }
    }
}
