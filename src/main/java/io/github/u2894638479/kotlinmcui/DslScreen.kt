/*
 * Acts as the root of the UI tree that the host drives. Each `render` call clears `children`,
 * reruns `function` to collect new components, builds them, lays them out horizontally and then
 * vertically, updates hover and draws. The input methods record the mouse position in the private
 * `mouse` field and pass each event down through the scope's event methods. Hover and focus ids
 * live in `dataStore`, so they outlive the rebuilt tree. Hover changes only inside `render`, while
 * focus changes on `mouseDown` and on arrow keys. `resize` must give the screen a size before
 * layout has any room.
 */
package io.github.u2894638479.kotlinmcui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.ui.MouseTipComponent
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.scope.DslScope

/**
 * The root the host drives: it rebuilds the tree from function each frame, and takes the host's
 * input with its raw modifier bits, GLFW key codes and mouse buttons 0, 1, 2.
 */
class DslScreen<RP>(val backend: DslBackendRenderer<RP>, val function: DslContext.() -> Unit) : DslScope {
    /**
     * Created with this screen and shared with the context, so remembered values, focus and hover
     * survive the per-frame rebuild.
     */
    val dataStore = DslDataStore(backend, this)
    /**
     * The root id has a null parent, so every id made through the context is a path under it.
     */
    override val identity = DslId(null, DslScreen::class)
    override val modifier: Modifier = Modifier
    override val rect = Rect()
    override val children = DslChild.List()
    override val alignerHorizontal = Aligner.default
    override val alignerVertical = Aligner.default
    /**
     * `function` runs against this context, so components it collects land in `children`.
     */
    private val context = DslContext(identity, dataStore, children)
    /**
     * Starts at (0, 0) and changes only through mouse events. `render` copies it into `dataStore`
     * for the frame.
     */
    private var mouse = Position(0.px, 0.px)

    /**
     * Only the right and bottom edges move, because left and top stay at 0 from `Rect()`. For
     * example, resize(200.0, 100.0) gives 0..200 by 0..100.
     */
    fun resize(width: Double, height: Double) {
        rect.right = rect.left + width.px
        rect.bottom = rect.top + height.px
    }

    // Builds, lays out and draws one frame.
    fun render(renderParam: RP) {
        // Set once per frame, so every animation read during this frame uses the same time.
        dataStore.frameTimeNano = System.nanoTime()
        dataStore.mouse = mouse
        // The tree is rebuilt from scratch each frame. Only what is in `dataStore` carries over.
        children.clear()
        context.function()
        // By index: tips append to this list while it builds.
        var i = 0
        // Each child is its own outermost wrapper, so it is passed as its own instance.
        while (i < children.size) children[i++].let { it.build(it) }
        layoutHorizontal(this)
        layoutVertical(this)
        // Hover uses the mouse from the last event and runs after layout, so it reflects the new
        // rects.
        val hovered = testHit(this, mouse) { _, it -> it.identity.takeIf { _ -> it.getHighlightable(it) } }
        // `hoverChanged` fires only on a change, including the change to null when the mouse
        // leaves every highlightable component.
        if (hovered != dataStore.hovered) {
            dataStore.hovered = hovered
            hoverChanged(this, hovered)
        }
        // The other children are drawn in reverse list order and the tips last, so tips end up
        // over everything else.
        val (tips, others) = children.partition { it is MouseTipComponent }
        (others.asReversed() + tips).forEach { it.render(backend, renderParam, it, mouse) }
    }

    /**
     * The arrow keys 262 to 265 (GLFW Right, Left, Down, Up) move focus only when no component
     * handled the key, since `||` stops at the first true.
     */
    fun keyDown(modifiers: Int, key: Int, scanCode: Int): Boolean =
        keyDown(this, EventModifier(modifiers), key, scanCode) || key in 262..265 && moveFocus(key)

    fun keyUp(modifiers: Int, key: Int, scanCode: Int): Boolean = keyUp(this, EventModifier(modifiers), key, scanCode)

    fun charTyped(c: Char, modifiers: Int): Boolean = charTyped(this, c, EventModifier(modifiers))

    // Focuses the first focusable component under the mouse, or none.
    fun mouseDown(x: Double, y: Double, button: Int, modifiers: Int): Boolean {
        // The position is stored first, so the focus hit test and the event both use the new
        // point.
        mouse = Position(x.px, y.px)
        // Focus is set before the event goes down, so handlers already see the new focus. A click
        // on empty space clears it.
        setFocus(testHit(this, mouse) { _, it -> it.identity.takeIf { _ -> it.getFocusable(it) } })
        // `button` indexes `MouseButton` directly, so it must be 0, 1 or 2.
        return mouseDown(this, EventModifier(modifiers), mouse, MouseButton.entries[button])
    }

    fun mouseUp(x: Double, y: Double, button: Int, modifiers: Int): Boolean {
        mouse = Position(x.px, y.px)
        return mouseUp(this, EventModifier(modifiers), mouse, MouseButton.entries[button])
    }

    /**
     * Only the position is passed on. Hover is recomputed at the next `render`.
     */
    fun mouseMove(x: Double, y: Double) {
        mouse = Position(x.px, y.px)
        mouseMove(this, mouse)
    }

    fun mouseScroll(x: Double, y: Double, horizontal: Double, vertical: Double) {
        mouse = Position(x.px, y.px)
        // Vertical scroll is handed down before horizontal.
        mouseScrollVertical(this, mouse, vertical)
        mouseScrollHorizontal(this, mouse, horizontal)
    }

    // The focused component's narration, else the one under the mouse.
    val narration: String?
        get() = focusedPath()?.last()?.takeIf { it.getNarratable(it) }?.let { it.getNarration(it) }
            ?: testHit(this, mouse) { _, it -> if (it.getNarratable(it)) it.getNarration(it) else null }

    /**
     * Setting the same id again fires no event. Clearing to null does fire `focusChanged` with
     * null.
     */
    private fun setFocus(id: DslId?) {
        if (id == dataStore.focused) return
        dataStore.focused = id
        focusChanged(this, id)
    }

    // The components from this screen down to the focused one.
    private fun focusedPath(): List<DslComponent>? {
        // The search follows only `viewVertical` groups. A focused component not listed there
        // gives null. Screen, column and edit box give [screen, column, edit].
        val focused = dataStore.focused ?: return null
        fun find(it: DslComponent): List<DslComponent>? =
            if (it.identity == focused) listOf(it)
            else it.viewVertical.flatten().firstNotNullOfOrNull { child -> find(child) }?.let { path -> listOf(it) + path }
        return find(this)
    }

    /**
     * Depth first in `viewVertical` order, with a component tried before its children.
     */
    private fun firstFocusable(it: DslComponent): DslComponent? =
        if (it.getFocusable(it)) it else it.viewVertical.flatten().firstNotNullOfOrNull { child -> firstFocusable(child) }

    // Up and Down step through viewVertical's groups, Left and Right through viewHorizontal's,
    // from the innermost container of the focused component outwards.
    private fun moveFocus(key: Int): Boolean {
        // With nothing focused, any arrow key focuses the first focusable component and reports
        // whether one existed.
        val path = focusedPath() ?: return firstFocusable(this)?.also { setFocus(it.identity) } != null
        // Right (262) and Down (264) step forward, Left (263) and Up (265) step back.
        val step = if (key == 262 || key == 264) 1 else -1
        // The walk starts at the focused component's parent and moves outward towards the screen.
        for (i in path.lastIndex - 1 downTo 0) {
            // Down and Up (264 and above) use vertical groups, Left and Right use horizontal ones.
            val groups = if (key >= 264) path[i].viewVertical else path[i].viewHorizontal
            // This is the group holding the next component on the path. When this container does
            // not list it, the outer container is tried.
            var group = groups.indexOfFirst { group -> group.any { it.identity == path[i + 1].identity } }
            if (group < 0) continue
            // Groups are tried one by one in the step's direction. For example, focused in group 1
            // of 3, Down tries group 2 and then group 3, and the first focusable one wins.
            while ((group + step) in groups.indices) {
                group += step
                groups[group].firstNotNullOfOrNull { firstFocusable(it) }?.let {
                    setFocus(it.identity)
                    return true
                }
            }
        }
        // No container had a focusable group further that way, so focus stays where it was.
        return false
    }
}
