/*
 * Each strategy draws an image into a rect through the backend's `renderImage` inside
 * `withScissor`, so nothing lands outside the rect. `clip` draws once at the image's size, and
 * `repeat` tiles scaled copies.
 */
package io.github.u2894638479.kotlinmcui.image

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.px

/**
 * How an image fills a rect; the image never draws outside it.
 */
interface ImageStrategy {
    fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color)

    companion object {
        // The image at its own size at the top left.
        val clip: ImageStrategy = object : ImageStrategy {
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color) {
                backend.withScissor(renderParam, rect) {
                    // The image keeps its own size. Any part past the rect's right or bottom edge
                    // is cut by the scissor.
                    backend.renderImage(renderParam, image, Rect(rect.left, rect.top, rect.left + image.width, rect.top + image.height), color)
                }
            }
        }

        // Tiles of the image's size times scale, from the top left.
        fun repeat(scale: Double): ImageStrategy = object : ImageStrategy {
            override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, rect: Rect, image: ImageHolder, color: Color) {
                // A 16 px image at scale 2 gives 32 px tiles.
                val width = image.width * scale
                val height = image.height * scale
                // A zero or negative tile size would never advance the loops, so nothing is drawn.
                if (!(width > 0.px && height > 0.px)) return
                backend.withScissor(renderParam, rect) {
                    var y = rect.top
                    // The last row and column may overrun the rect, and the scissor cuts them.
                    while (y < rect.bottom) {
                        var x = rect.left
                        while (x < rect.right) {
                            backend.renderImage(renderParam, image, Rect(x, y, x + width, y + height), color)
                            x += width
                        }
                        y += height
                    }
                }
            }
        }
    }
}
