/*
 * An immutable 2D point or offset made of two Measure values, where each operator returns a new
 * Position by applying the same Measure operation to x and y separately. Scaling is offered for
 * Double, Float and Int factors.
 */
package io.github.u2894638479.kotlinmcui.math

class Position(val x: Measure, val y: Measure) {
    operator fun plus(other: Position): Position = Position(x + other.x, y + other.y)
    operator fun minus(other: Position): Position = Position(x - other.x, y - other.y)
    operator fun times(value: Double): Position = Position(x * value, y * value)
    operator fun times(value: Float): Position = Position(x * value, y * value)
    operator fun times(value: Int): Position = Position(x * value, y * value)
    operator fun div(value: Double): Position = Position(x / value, y / value)
    operator fun div(value: Float): Position = Position(x / value, y / value)
    operator fun div(value: Int): Position = Position(x / value, y / value)
    operator fun unaryMinus(): Position = Position(-x, -y)

}
