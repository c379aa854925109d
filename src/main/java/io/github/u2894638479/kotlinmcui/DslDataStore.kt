package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.px

/**
 * What outlives a frame: the screen's state and the remembered values.
 */
class DslDataStore(val backend: DslBackendRenderer<*>, val dslScreen: DslScreen<*>) {
    val scale get() = backend.scale
    /**
     * Set at the start of each render. Animations read this instead of the clock, so every read in
     * one frame agrees.
     */
    var frameTimeNano = System.nanoTime()
    var mouse = Position(0.px, 0.px)
    // The first highlightable component under the mouse.
    var hovered: DslId? = null
    var focused: DslId? = null
    /**
     * Remember's storage, keyed by DslProperty.
     */
    internal val values = HashMap<Any, Any?>()
}
