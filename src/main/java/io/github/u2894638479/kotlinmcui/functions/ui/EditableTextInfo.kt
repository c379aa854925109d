/*
 * Remembered per-box state shared by rendering and input: the blink start time, the last laid-out
 * lines, and whether a press is in progress.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.text.AlignableChar
import io.github.u2894638479.kotlinmcui.text.DslTextLine

internal class EditableTextInfo(ctx: DslContext){
    var blinkBeginNano = ctx.dataStore.frameTimeNano
    var alignedLines: List<Pair<DslTextLine, List<AlignableChar>>> = emptyList()
    var mouseDown: Unit? = null
}
