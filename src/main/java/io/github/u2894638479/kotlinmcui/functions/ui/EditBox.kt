/*
 * Provides a bordered background decorator and a multi-line editable text component. EditableText
 * keeps its text in a string property that is wrapped by an EditableString. That EditableString
 * holds the cursor and the selection anchor (cursor2) and provides undo and redo. On each
 * composition it builds a DslText from the current string and wraps it in a component that
 * delegates by default and overrides rendering and input. Render draws the selection, glyphs and
 * blinking caret, then stores the laid-out lines in EditableTextInfo. The key and mouse handlers
 * read those stored lines to convert between flat code point offsets and line/column positions,
 * and they forward events they do not use to the DslText.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.isFocused
import io.github.u2894638479.kotlinmcui.component.isHighlighted
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.context.DslTextBuilderContext
import io.github.u2894638479.kotlinmcui.context.scaled
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.identity
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.functions.property
import io.github.u2894638479.kotlinmcui.functions.remember
import io.github.u2894638479.kotlinmcui.functions.translate
import io.github.u2894638479.kotlinmcui.glfw.EventModifier
import io.github.u2894638479.kotlinmcui.glfw.MouseButton
import io.github.u2894638479.kotlinmcui.math.Color
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.abs
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.padding
import io.github.u2894638479.kotlinmcui.prop.StableRWProperty
import io.github.u2894638479.kotlinmcui.prop.getValue
import io.github.u2894638479.kotlinmcui.prop.setValue
import io.github.u2894638479.kotlinmcui.scope.DslChild
import io.github.u2894638479.kotlinmcui.text.DslCharStyle
import io.github.u2894638479.kotlinmcui.text.DslText
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Wraps the current component so that it renders a framed box behind itself. The outer rect is
 * expanded by padding: white when highlighted, gray otherwise. A black rect expanded by padding -
 * width is drawn over it, leaving a border exactly width thick. With the defaults (width 1,
 * padding 2), the border covers 1 to 2 scaled units outside the content and the black fill covers
 * 0 to 1.
 */
context(ctx: DslContext)
fun DslChild.editBoxBackground(
    width: Measure = 1.scaled,
    padding: Measure = width + 1.scaled
): DslChild{
    val current = currentComponent()
    return change(object: DslComponent by current{
        override fun <RP> render(
            backend: DslBackendRenderer<RP>,
            renderParam: RP,
            instance: DslComponent,
            mouse: Position
        ) {
            backend.fillRect(renderParam,instance.rect.expand(padding),
                if(instance.isHighlighted) Color.WHITE
                else Color(160,160,160)
            )
            backend.fillRect(renderParam,instance.rect.expand(padding - width), Color.BLACK)
            // The wrapped component renders last, so its content sits on top of both fills.
            current.render(backend, renderParam, instance, mouse)
        }

        // Adds the padding to the layout so the drawn frame has reserved space and does not
        // overlap neighbours.
        override val modifier: Modifier
            = current.modifier.padding(padding)

    })
}

/**
 * 可编辑的多行文本。
 *
 * 可用按键：
 * * Ctrl + A, C, V, X
 * * Ctrl + Z 撤销，Ctrl + Shift + Z 重做
 * * Enter, Backspace, Delete
 * * 方向键、Home、End，按住 Shift 可选择
 */
context(ctx: DslContext)
/**
 * Works with or without an external string property; without one, the text lives in remembered
 * state under this component's id.
 */
fun EditableText(
    modifier: Modifier = Modifier,
    string: StableRWProperty<String>? = null,
    style: DslCharStyle = DslCharStyle(),
    color: Color = Color.WHITE,
    selectedColor: Color = Color(20,20,200),
    size: Measure = 9.scaled,
    fontName: String? = null,
    horizontalAligner: Aligner = Aligner.close(Align.LOW),
    verticalAligner: Aligner = Aligner.close(Align.MID),
    blinkCycle: Duration = 0.5.seconds,
    undoDepth: Int = 10,
    id: Any
): DslChild = context(object : DslIdContext {
    // Child id derived from the caller's id, under which remember keeps editable, info and the
    // fallback property.
    override val identity = newChildId(id)
}){
    // Fallback property created through remember so the text survives recomposition when no
    // property is passed.
    val stringProp = string ?: run {
        val prop by remember("").property
        prop
    }
    var string by stringProp
    // Created once and bound to stringProp, so edits through editable and reads of string see the
    // same text.
    val editable by remember{ EditableString(stringProp) }
    // Reassigned every composition so a changed undoDepth argument takes effect on the existing
    // instance.
    editable.undoDepth = undoDepth
    val info by remember{ EditableTextInfo(ctx) }
    val font = ctx.dataStore.backend.getFont(fontName)
    // Caret is visible on even half-periods since blinkBeginNano. With a 0.5 s cycle, 0.3 s
    // elapsed gives 0 (shown) and 0.7 s gives 1 (hidden). Input handlers reset blinkBeginNano to
    // restart this phase.
    val blink = (ctx.dataStore.frameTimeNano - info.blinkBeginNano) / blinkCycle.inWholeNanoseconds % 2 == 0L
    // Rebuilt from the current string each composition; the wrapper below delegates layout and
    // unhandled events to it.
    val delegate = DslText(
        identity, modifier, fontName, font, ctx,
        DslTextBuilderContext(ctx).apply {
            emit(string,color,size,style)
        }.toChars(),
        size, horizontalAligner, verticalAligner
    )
    // Inside this block blinkBeginNano, alignedLines and mouseDown are the remembered info fields,
    // shared by render and the input handlers.
    with(info) {
        collect(object: DslComponent by delegate{

            override fun getNarratable(instance: DslComponent): Boolean {
                return true
            }

            private fun getPos(cursor: Int?): CursorPos? {
                var count = 0
                cursor?.let { cursor ->
                    string.split('\n').forEachIndexed { index, chars ->
                        val size = CodePoints(chars).size
                        if(cursor > count + size) {
                            count += size + 1
                        } else {
                            return CursorPos(index, cursor - count)
                        }
                    }
                    return null
                }
                return null
            }

            // Inverse of getPos. A negative line gives offset 0, and a line past the last gives
            // the full text length, so Up on the first line and Down on the last jump to the
            // text's ends. For "ab\ncd", (1,5) gives 3 for the earlier lines plus min(5,2), so 5.
            private fun setPos(value: CursorPos?): Int? {
                val pos = value?: return null
                val lines = string.split('\n')
                val line = pos.line
                val prevLinesCount = if(line < 0) {
                    return 0
                } else if( line >= lines.size) {
                    return editable.codePoints.size
                } else {
                    if (line !in lines.indices) return null
                    lines.take(pos.line).sumOf { CodePoints(it).size + 1 }
                }
                // Clamps the column to the line length, which is how End's Int.MAX_VALUE and
                // vertical moves onto shorter lines land at the line end.
                val lastLineCount = pos.index.coerceAtMost(CodePoints(lines[line]).size)
                return prevLinesCount + lastLineCount
            }

            // Reads and writes editable.cursor as a line/column; writes that setPos rejects with
            // null leave the cursor unchanged.
            private var cursorPos: CursorPos?
                get() = getPos(editable.cursor)
                set(value) { setPos(value)?.let { editable.cursor = it } }

            // Returns null before any line has been laid out, since it reads the alignedLines
            // stored by render.
            private fun cursorRect(instance: DslComponent): Rect?{
                val cursorPos = cursorPos?:return null
                val line = alignedLines.getOrNull(cursorPos.line)?:return null
                val chars = line.second
                val lineRect = line.first
                // Takes the right edge of the glyph before the cursor. At column 0 it uses the
                // first glyph's left edge, and on an empty line the component's left edge.
                val x = chars.getOrNull(cursorPos.index - 1)?.high ?: chars.firstOrNull()?.low ?: instance.rect.left
                // A caret one scaled unit wide, centred on x and spanning the line's height.
                return Rect(
                    x - 0.5.scaled,
                    lineRect.low,
                    x + 0.5.scaled,
                    lineRect.high
                )
            }

            override fun <RP> render(
                backend: DslBackendRenderer<RP>,
                renderParam: RP,
                instance: DslComponent,
                mouse: Position
            ) {
                // Asks editable to record an undo step on every frame; what is stored is decided
                // inside EditableString.
                editable.addUndo()
                val font = backend.getFont(fontName)
                // Each line is paired with its glyph positions for this font; these pairs feed
                // highlighting, glyph drawing, the caret and mouse hits.
                val lines = delegate.lines(instance).map { it to it.alignedChars(font) }
                val range = editable.range
                if (instance.isFocused && range != null) {
                    // index runs over the whole text, one extra step per line break
                    var index = 0
                    lines.forEach { (line,chars) ->
                        chars.forEach { alignedChar ->
                            if(index in range) {
                                backend.fillRect(renderParam, Rect(
                                    alignedChar.low, line.low,
                                    alignedChar.high, line.high
                                ),selectedColor)
                            }
                            index++
                        }
                        index++
                    }
                }
                lines.forEach { (line,chars) ->
                    line.renderChars(renderParam,font,chars)
                }
                // Saved after drawing so cursorRect below and later mouse events use this frame's
                // layout.
                alignedLines = lines
                if(instance.isFocused && blink){
                    val rect = cursorRect(instance)?:return
                    backend.fillRect(renderParam,rect,color)
                }
            }

            // Every typed character goes into editable while focused, even when a modifier is
            // held.
            override fun charTyped(instance: DslComponent, c: Char, eventModifier: EventModifier): Boolean {
                if(instance.isFocused){
                    editable.insert(c)
                    return true
                }
                return false
            }

            override fun keyDown(
                instance: DslComponent,
                eventModifier: EventModifier,
                key: Int,
                scanCode: Int
            ): Boolean {
                // An unfocused box ignores keys and leaves them to the DslText.
                if (!instance.isFocused) return delegate.keyDown(instance, eventModifier, key, scanCode)
                editable.check()
                // Restarts the blink phase so the caret shows right after a key press.
                blinkBeginNano = System.nanoTime()
                // With Shift, anchors the selection at the current cursor if none exists yet;
                // without Shift, drops the selection. It is used by Up, Down, Home and End.
                fun EditableString.checkCursor2(){
                    if(eventModifier.shift) {
                        if (cursor2 == null) {
                            cursor2 = cursor
                        }
                    } else {
                        cursor2 = null
                    }
                }
                when(key){
                    257 /* Enter */ -> editable.insert('\n')
                    86 /* V */ -> if(eventModifier.ctrl) editable.insert(ctx.dataStore.backend.clipBoard)
                    67 /* C */ -> if(eventModifier.ctrl) editable.range?.let {
                        ctx.dataStore.backend.clipBoard = CodePoints(editable.codePoints[it]).string
                    }
                    88 /* X */ -> if(eventModifier.ctrl) {
                        editable.range?.let {
                            ctx.dataStore.backend.clipBoard = CodePoints(editable.codePoints[it]).string
                        }
                        // Called with no character after the selection has been copied to the
                        // clipboard.
                        editable.insert()
                    }
                    65 /* A */ -> if(eventModifier.ctrl) {
                        // Cursor at the end and anchor at 0, so the range covers the whole text.
                        editable.cursor = editable.codePoints.size
                        editable.cursor2 = 0
                    }
                    90 /* Z */ -> if(eventModifier.ctrl) {
                        if(eventModifier.shift) editable.redo()
                        else editable.undo()
                    }
                    261 /* Delete */ -> {
                        // The key counts as unhandled, and goes to the DslText, when either the
                        // text or both cursor ends stayed the same.
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            val orig = this.codePoints
                            delete()
                            if(codePoints == orig)unhandled = true
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    259 /* Backspace */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            val orig = this.codePoints
                            backspace()
                            if(codePoints == orig) unhandled = true
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    263 /* Left */ ->{
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            if(eventModifier.shift){
                                if (this.cursor2 == null) {
                                    this.cursor2 = this.cursor
                                }
                                this.cursor = (this.cursor - 1).coerceAtLeast(0)
                            }else{
                                // Without Shift, an existing selection collapses to its left end,
                                // e.g. cursor 5 and anchor 2 give 2. Otherwise the cursor moves
                                // one left, clamped at 0. At offset 0 nothing changes, so the key
                                // is passed on.
                                this.cursor = this.cursor.coerceAtMost(this.cursor2?:(this.cursor - 1).coerceAtLeast(0))
                                this.cursor2 = null
                            }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    262 /* Right */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            if(eventModifier.shift){
                                if (this.cursor2 == null) {
                                    this.cursor2 = this.cursor
                                }
                                this.cursor = (this.cursor + 1).coerceAtMost(codePoints.size)
                            }else{
                                // Mirror of Left: collapses to the right end of a selection or
                                // moves one right, clamped at the text length.
                                this.cursor = this.cursor.coerceAtLeast(this.cursor2?:(this.cursor + 1).coerceAtMost(codePoints.size))
                                this.cursor2 = null
                            }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    265 /* Up */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            checkCursor2()
                            // Keeps the column and moves one line up; setPos clamps the column or,
                            // from the first line, goes to offset 0.
                            cursorPos = cursorPos?.run { CursorPos(line - 1,index) }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    264 /* Down */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            checkCursor2()
                            cursorPos = cursorPos?.run { CursorPos(line + 1,index) }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    268 /* Home */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            checkCursor2()
                            cursorPos = cursorPos?.run { CursorPos(line,0) }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    269 /* End */ -> {
                        var unhandled = false
                        editable.apply {
                            val origCursor = this.cursor
                            val origCursor2 = this.cursor2
                            checkCursor2()
                            // Int.MAX_VALUE is clamped in setPos to the current line's length.
                            cursorPos = cursorPos?.run { CursorPos(line,Int.MAX_VALUE) }
                            if(origCursor == cursor && origCursor2 == cursor2) unhandled = true
                        }
                        if(unhandled) return delegate.keyDown(instance, eventModifier, key, scanCode)
                    }
                    else -> return delegate.keyDown(instance, eventModifier, key, scanCode)
                }
                // Every listed key reaches here and is reported handled, even when its Ctrl check
                // failed.
                return true
            }

            // Picks the line whose vertical centre is nearest the mouse. Candidate x positions are
            // each glyph's left edge plus the last glyph's right edge, so n glyphs give n+1
            // columns. With lefts 0, 6, 12 and last right 18, x = 14 selects 12, which is column
            // 2.
            private fun mouseHitPos(mouse: Position): CursorPos{
                val lines = alignedLines
                // Before the first render there are no lines, so hits fall back to the text start.
                if(lines.isEmpty()) return CursorPos(0,0)
                val line = lines.minBy { (line,_) -> abs((line.low + line.high)/2 - mouse.y) }
                if(line.second.isEmpty()) return CursorPos(lines.indexOf(line), 0)
                val xValues = line.second.map { it.low } + line.second.last().high
                val selected = xValues.minBy { abs(it - mouse.x) }
                return CursorPos(lines.indexOf(line), xValues.indexOf(selected))
            }

            override fun keyUp(
                instance: DslComponent,
                eventModifier: EventModifier,
                key: Int,
                scanCode: Int
            ): Boolean {
                return delegate.keyUp(instance, eventModifier, key, scanCode)
            }

            override fun mouseDown(
                instance: DslComponent,
                eventModifier: EventModifier,
                mouse: Position,
                mouseButton: MouseButton
            ): Boolean {
                // Clicks outside the box go to the DslText.
                if(!instance.rect.contains(mouse)) return delegate.mouseDown(instance, eventModifier, mouse, mouseButton)
                editable.check()
                blinkBeginNano = System.nanoTime()
                // Marks a press in progress; mouseMove extends the selection only while this is
                // set.
                mouseDown = Unit
                cursorPos = mouseHitPos(mouse)
                // Clears the anchor after placing the cursor, so a click collapses any selection
                // and a drag starts fresh.
                editable.cursor2 = null
                return true
            }

            override fun mouseUp(
                instance: DslComponent,
                eventModifier: EventModifier,
                mouse: Position,
                mouseButton: MouseButton
            ): Boolean {
                // If the DslText does not handle the release, it ends the press and reports
                // handled only when a press had started in this box.
                return delegate.mouseUp(instance, eventModifier, mouse, mouseButton) ||
                    mouseDown.also { mouseDown = null } == Unit
            }

            override fun mouseMove(
                instance: DslComponent,
                mouse: Position
            ) {
                // Moves are ignored unless a press began inside the box.
                mouseDown?:return
                editable.check()
                blinkBeginNano = System.nanoTime()
                editable.apply {
                    // The first drag move anchors the selection at the clicked position; later
                    // moves only move the cursor.
                    if(cursor2 == null) cursor2 = cursor
                }
                cursorPos = mouseHitPos(mouse)
                return delegate.mouseMove(instance, mouse)
            }

            override fun getFocusable(instance: DslComponent): Boolean {
                return true
            }

            // Narration is the translated label followed by the full current text.
            override fun getNarration(instance: DslComponent): String {
                return "${translate("kotlinmcui.narration.editabletext")} $string"
            }

        })
    }
}
