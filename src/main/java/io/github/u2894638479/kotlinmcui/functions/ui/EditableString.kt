@file:OptIn(ExperimentalUnsignedTypes::class)

package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.prop.StableRWProperty

/**
 * The text of an EditableText with its cursors and undo stack. Writes go to prop; a change made to
 * prop from outside is taken up before each edit.
 */
internal class EditableString(private val prop: StableRWProperty<String>) {
    /**
     * Kept to spot changes made to prop from outside, by comparison.
     */
    private var string = prop.getValue()
    var codePoints = CodePoints(string)
        private set
    /**
     * The cursor starts at the end of the text.
     */
    var cursor = codePoints.size
    // The selection's anchor, null without a selection.
    var cursor2: Int? = null
    /**
     * Half-open. With cursor 5 and cursor2 2 it is 2 until 5. It is empty when both cursors are
     * equal.
     */
    val range get() = cursor2?.let { minOf(it, cursor) until maxOf(it, cursor) }
    var undoDepth = 10
    private val undoList = ArrayList<UndoInfo>()
    private var undoIndex = -1

    /**
     * Clamps the cursors in case the outside text got shorter.
     */
    fun check() {
        val value = prop.getValue()
        if (value == string) return
        string = value
        codePoints = CodePoints(value)
        cursor = cursor.coerceIn(0, codePoints.size)
        cursor2 = cursor2?.coerceIn(0, codePoints.size)
    }

    private fun set(value: CodePoints) {
        // Unchanged text returns early, so prop is not written.
        if (value.contentEquals(codePoints.arr)) return
        // Decoded again from the string, so two halves of a surrogate pair join into one code point.
        string = value.string
        codePoints = CodePoints(string)
        prop.setValue(string)
    }

    fun insert(char: Char) = insert(char.toString())

    // Replaces the selection, or inserts at the cursor.
    fun insert(string: String = "") {
        check()
        val value = CodePoints(string).arr
        val selection = range?.takeIf { !it.isEmpty() }
        // Counts the code points after the edit, so the cursor lands just past the inserted text.
        // In "Hello" with the cursor at 2, inserting "ab" gives after 3, size 7, cursor 4.
        val after = codePoints.size - (selection?.let { it.last + 1 } ?: cursor)
        set(selection?.let { codePoints.replace(it, value) } ?: codePoints.insert(cursor, value))
        cursor = codePoints.size - after
        cursor2 = null
    }

    fun delete() {
        check()
        // A non-empty selection is removed as a whole via insert with the empty string.
        if (range?.isEmpty() == false) return insert()
        // At the end of the text nothing is deleted, but the selection is still cleared.
        if (cursor < codePoints.size) set(codePoints.replace(cursor, cursor + 1, IntArray(0)))
        cursor2 = null
    }

    fun backspace() {
        check()
        if (range?.isEmpty() == false) return insert()
        if (cursor > 0) {
            set(codePoints.replace(cursor - 1, cursor, IntArray(0)))
            cursor--
        }
        cursor2 = null
    }

    // Called each frame: keeps a snapshot when the text changed, undoDepth steps back at most.
    fun addUndo() {
        check()
        // Text that matches the current snapshot adds no entry, so cursor moves alone make no undo
        // step.
        if (undoList.getOrNull(undoIndex)?.codePoints?.contentEquals(codePoints.arr.toUIntArray()) == true) return
        // An edit after an undo drops the redo entries past undoIndex.
        while (undoList.lastIndex > undoIndex) undoList.removeAt(undoList.lastIndex)
        undoList.add(UndoInfo(codePoints.arr.toUIntArray(), cursor, cursor2))
        // Keeps undoDepth + 1 snapshots: the current text plus undoDepth steps back. With
        // undoDepth 10 that is 11 entries.
        while (undoList.size > undoDepth + 1) undoList.removeAt(0)
        undoIndex = undoList.lastIndex
    }

    private fun restore(info: UndoInfo) {
        set(CodePoints(info.codePoints.toIntArray()))
        cursor = info.cursor
        cursor2 = info.cursor2
    }

    fun undo() {
        // Saves the current text first, so an edit not yet snapshotted can be undone and reached
        // again by redo.
        addUndo()
        if (undoIndex > 0) restore(undoList[--undoIndex])
    }

    fun redo() {
        addUndo()
        if (undoIndex < undoList.lastIndex) restore(undoList[++undoIndex])
    }
}

/**
 * Holds a text snapshot plus cursor; cursor2 is null when no second position exists.
 */
private class UndoInfo(
    val codePoints: UIntArray,
    val cursor :Int,
    val cursor2: Int?
)
