/*
 * Defines an Item DSL function that builds a component for an item named by a string, with a
 * count, an optional damage value and an enchanted flag. Layout and identity come from
 * DslComponentImpl via newChildId(id), while all drawing goes to the backend's renderItem.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.backend.DslBackendRenderer
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.math.Position
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild

context(ctx: DslContext)
fun Item(
    modifier: Modifier = Modifier,
    item : String,
    count : Int,
    damage: Double? = null,
    enchanted : Boolean = false,
    id : Any,
): DslChild = collect(
    object : DslComponent by DslComponentImpl(newChildId(id), modifier) {
        override fun <RP> render(backend: DslBackendRenderer<RP>, renderParam: RP, instance: DslComponent, mouse: Position) {
            // Passes the DslContext captured when Item was called, together with the values fixed
            // at that call and the component's current rect.
            backend.renderItem(renderParam, ctx, instance.rect, item, count, damage, enchanted)
        }
    }
)
