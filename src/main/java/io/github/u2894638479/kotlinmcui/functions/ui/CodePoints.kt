/*
 * Holds a string as an array of Unicode code points, so indexes count whole characters rather than
 * UTF-16 units. Each edit builds a new array and returns a new CodePoints instead of changing arr.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

@JvmInline
internal value class CodePoints(val arr: IntArray) {
    /**
     * codePoints() merges each surrogate pair into one int.
     */
    constructor(str: String) : this(str.codePoints().toArray())

    operator fun get(index: Int): Int = arr[index]
    operator fun get(range: IntRange): IntArray = arr.sliceArray(range)
    val string get() = String(arr,0,arr.size)
    val size get() = arr.size

    // Replaces the code points in [first, end) with value
    fun replace(first: Int, end: Int, value: IntArray): CodePoints {
        // For example, [a,b,c,d] with replace(1,3,[x]) gives [a,x,d]. Indexes outside 0..size, or
        // end less than first, make sliceArray throw.
        val before = arr.sliceArray(0..<first)
        val after = arr.sliceArray(end..<arr.size)
        return CodePoints(before + value + after)
    }

    fun replace(range: IntRange, value: IntArray): CodePoints {
        require(!range.isEmpty())
        // IntRange is inclusive, so last+1 gives the exclusive end. An empty range fails require.
        return replace(range.first, range.last + 1, value)
    }

    fun insert(index: Int, value: IntArray): CodePoints {
        // Insertion is a zero-length replace at index.
        return replace(index, index, value)
    }

    fun contentEquals(other: IntArray) :Boolean = arr.contentEquals(other)
}
