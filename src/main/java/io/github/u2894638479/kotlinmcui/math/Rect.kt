/*
 * A mutable rectangle of measures with y growing downwards, used as each component's laid-out area
 * and for hit and overlap tests.
 */
package io.github.u2894638479.kotlinmcui.math

class Rect(
    var left: Measure = 0.px,
    var top: Measure = 0.px,
    var right: Measure = 0.px,
    var bottom: Measure = 0.px,
) {
    /**
     * Grows every side by m, and a negative m shrinks it. The result is a new `Rect`.
     */
    fun expand(m: Measure) = Rect(left - m, top - m, right + m, bottom + m)

    // Left and top edges are inside, right and bottom edges outside.
    operator fun contains(position: Position) =
        position.x >= left && position.x < right && position.y >= top && position.y < bottom

    /**
     * Rects that only touch at an edge do not overlap.
     */
    fun overlap(rect: Rect) = left < rect.right && rect.left < right && top < rect.bottom && rect.top < bottom

    /**
     * Copies the edge values, so later writes to either rect stay separate.
     */
    fun copyFrom(rect: Rect) {
        left = rect.left
        top = rect.top
        right = rect.right
        bottom = rect.bottom
    }
}

fun abs(m: Measure) = m.absoluteValue
