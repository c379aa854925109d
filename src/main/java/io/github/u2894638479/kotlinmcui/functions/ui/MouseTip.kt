/*
 * Shows a tip box that follows the mouse. MouseTip builds a Box attached to the screen's top-level
 * children and turns an AUTO width or height into AUTO_MIN. It then wraps the resulting component
 * so each layout pass first moves its rect next to the mouse and then runs the wrapped layout.
 * Alignment picks which side of the pointer the box sits on.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.dataStore
import io.github.u2894638479.kotlinmcui.math.Measure
import io.github.u2894638479.kotlinmcui.math.align.Align
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.modifier.height
import io.github.u2894638479.kotlinmcui.modifier.width

/**
 * 显示随鼠标运动的tip<br>
 * 自适应大小, 若未指定大小, 则自动将大小设为 AUTO_MIN.
 */
context(ctx: DslContext)
fun MouseTip(
    modifier: Modifier = Modifier,
    id: Any? = null,
    function: (DslContext.() -> Unit),
){
    // the tip is placed among the screen's top-level children
    val parent = dataStore.dslScreen.children
    context(ctx.change(newParent = parent)) {
        Box(
            modifier.run {
                var m = this
                // compare raw bits, AUTO and AUTO_MIN are distinct special values
                if (m.width.value.toRawBits() == Measure.AUTO.value.toRawBits()) m = m.width(Measure.AUTO_MIN)
                if (m.height.value.toRawBits() == Measure.AUTO.value.toRawBits()) m = m.height(Measure.AUTO_MIN)
                m
            },
            id,
            function,
        ).change{ delegate ->
            object : DslComponent by delegate, MouseTipComponent {
                // Keeps the rect's current width and only shifts it: with mouse x 100 and width
                // 40, LOW gives 60..100, MID gives 80..120 and HIGH gives 100..140.
                override fun layoutHorizontal(instance: DslComponent) {
                    val width = instance.rect.run { right - left }
                    val left = when(instance.modifier.alignment.horizontal){
                        Align.LOW -> dataStore.mouse.x - width
                        Align.MID -> dataStore.mouse.x - width / 2
                        Align.HIGH -> dataStore.mouse.x
                    }
                    instance.rect.left = left
                    instance.rect.right = left + width
                    // The wrapped layout runs after the move, so it sees the rect already placed
                    // at the mouse.
                    delegate.layoutHorizontal(instance)
                }

                override fun layoutVertical(instance: DslComponent) {
                    val height = instance.rect.run { bottom - top }
                    // Same rule on the y axis: LOW ends the box at the pointer's y, HIGH starts it
                    // there and MID centres it on it.
                    val top = when(instance.modifier.alignment.vertical){
                        Align.LOW -> dataStore.mouse.y - height
                        Align.MID -> dataStore.mouse.y - height / 2
                        Align.HIGH -> dataStore.mouse.y
                    }

                    instance.rect.top = top
                    instance.rect.bottom = top + height
                    delegate.layoutVertical(instance)
                }
            }
        }
    }
}
