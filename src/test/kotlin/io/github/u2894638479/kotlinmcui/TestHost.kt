package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import io.github.u2894638479.kotlinmcui.stub.StubBackend
import java.awt.image.BufferedImage

// Plays the host: a screen on the stand-in backend, drawn into an image.
class TestHost(width: Int = 200, height: Int = 100, ui: DslContext.() -> Unit) {
    val backend = StubBackend()
    val screen = DslScreen(backend, ui).apply { resize(width.toDouble(), height.toDouble()) }
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)

    /**
     * Builds, lays out and draws one frame, and returns the host for chaining.
     */
    fun frame() = apply {
        // Clears to fully transparent, so pixels nothing drew on read as 0.
        val g = image.createGraphics()
        g.background = java.awt.Color(0, 0, 0, 0)
        g.clearRect(0, 0, image.width, image.height)
        screen.render(g)
        g.dispose()
    }

    // ARGB of one pixel of the last frame.
    fun pixel(x: Int, y: Int) = image.getRGB(x, y)

    // The component collected with this id, found through the screen's own hit test.
    fun find(id: Any): DslComponent = screen.testHit(screen) { _, it -> it.takeIf { _ -> it.identity.key == id } }!!

    /**
     * A full click: move, then press and release button 0 at the same point.
     */
    fun click(x: Double, y: Double, modifiers: Int = 0) {
        screen.mouseMove(x, y)
        screen.mouseDown(x, y, 0, modifiers)
        screen.mouseUp(x, y, 0, modifiers)
    }

    fun type(text: String) = text.forEach { screen.charTyped(it, 0) }

    /**
     * Returns the screen's result, which is false when the key changed nothing.
     */
    fun key(key: Int, modifiers: Int = 0) = screen.keyDown(modifiers, key, 0)
}

/**
 * A plain in-memory property, so tests can read and set the text from outside the UI.
 */
fun stringProperty(initial: String = "") = object : StableRWProperty<String> {
    private var text = initial
    override fun getValue() = text
    override fun setValue(value: String) { text = value }
}
