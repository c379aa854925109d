/*
 * Defines the callbacks a component receives for rendering, keys, mouse buttons, movement,
 * scrolling, typed characters, hit tests, focus and hover, each given the DslComponent instance it
 * acts on. Every method has a default body, so implementers override only the events they need. By
 * default the Boolean handlers return false, and render, mouseMove, focusChanged and hoverChanged
 * do nothing.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Position

interface DslComponentEvent {
    fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {}
    fun keyDown(instance: DslComponent, eventModifier: EventModifier, key: Int, scanCode: Int): Boolean { return false }
    fun keyUp(instance: DslComponent, eventModifier: EventModifier, key: Int, scanCode: Int): Boolean { return false }
    fun mouseDown(instance: DslComponent, eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean { return false }
    fun mouseUp(instance: DslComponent, eventModifier: EventModifier, mouse: Position, mouseButton: MouseButton): Boolean { return false }
    fun mouseMove(instance: DslComponent, mouse: Position) {}
    /**
     * Both scroll defaults hand the whole amount back unchanged on their axis, so 3.0 in gives 3.0
     * out.
     */
    fun mouseScrollVertical(instance: DslComponent, mouse: Position, amount: Double): Double = amount
    fun mouseScrollHorizontal(instance: DslComponent, mouse: Position, amount: Double): Double = amount
    fun charTyped(instance: DslComponent, c: Char, eventModifier: EventModifier): Boolean { return false }
    /**
     * Both testHit overloads return null by default without calling get, so an override must
     * invoke get to produce a non-null result.
     */
    fun <T> testHit(instance: DslComponent, mouse: Position, get: (self: DslComponent, hit: DslComponent) -> T): T? { return null }
    fun <T> testHit(instance: DslComponent, get: (self: DslComponent, hit: DslComponent) -> T): T? { return null }
    fun focusChanged(instance: DslComponent, newFocus: DslId?) {}
    fun hoverChanged(instance: DslComponent, newHover: DslId?) {}
}
