// Plays the host game's part: builds a screen, renders it headless, clicks and types into it.
package example

import io.github.u2894638479.kotlinmcui.DslScreen
import io.github.u2894638479.kotlinmcui.functions.ui.Button
import io.github.u2894638479.kotlinmcui.functions.ui.Column
import io.github.u2894638479.kotlinmcui.functions.ui.EditableText
import io.github.u2894638479.kotlinmcui.functions.ui.TextFlatten
import io.github.u2894638479.kotlinmcui.functions.ui.editBoxBackground
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.math.px
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import io.github.u2894638479.kotlinmcui.stub.StubBackend
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

fun main() {
    // Headless mode lets AWT draw into a BufferedImage without a display.
    System.setProperty("java.awt.headless", "true")
    // The edited text lives here, so it can be printed afterwards.
    val text = object : StableRWProperty<String> {
        private var value = "Hi"
        override fun getValue() = value
        override fun setValue(value: String) { this.value = value }
    }
    val backend = StubBackend()
    val screen = DslScreen(backend) {
        Column {
            TextFlatten { emit("Example screen") }
            Button(Modifier.height(20.px)) { TextFlatten { emit("OK") } }
            EditableText(string = text, id = "edit").editBoxBackground()
        }
    }
    screen.resize(200.0, 100.0)
    val image = BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB)
    fun frame() {
        val g = image.createGraphics()
        g.color = java.awt.Color(0x20, 0x20, 0x30)
        g.fillRect(0, 0, image.width, image.height)
        screen.render(g)
        g.dispose()
    }
    // The first frame lays out the tree, so the edit box has a rect for testHit to find. The !!
    // below fails if no component has the key "edit".
    frame()
    // Click the centre of the edit box, found by its id in the laid-out tree.
    val box = screen.testHit(screen) { _, it -> it.rect.takeIf { _ -> it.identity.key == "edit" } }!!
    val x = (box.left.value + box.right.value) / 2
    val y = (box.top.value + box.bottom.value) / 2
    screen.mouseMove(x, y)
    // mouseDown focuses the edit box before it dispatches the press, so the typed characters below
    // reach it.
    screen.mouseDown(x, y, 0, 0)
    screen.mouseUp(x, y, 0, 0)
    "!, world?".forEach { screen.charTyped(it, 0) }
    screen.keyDown(0, 259, 0) // Backspace
    screen.keyDown(0, 257, 0) // Enter
    // A second frame draws the text as edited.
    frame()
    ImageIO.write(image, "png", File("example.png"))
    // Newlines are escaped so that each value prints on one line.
    println("text: ${text.getValue().replace("\n", "\\n")}")
    println("narration: ${screen.narration?.replace("\n", "\\n")}")
}
