/*
 * Provides shorthands that reach the current `DslContext` through context parameters. They cover
 * collecting components, making child ids, the data store, the identity, removing a collected
 * child and translating keys through the backend.
 */
package io.github.u2894638479.kotlinmcui.functions

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.context.DslIdContext
import io.github.u2894638479.kotlinmcui.scope.DslChild

context(ctx: DslContext)
fun collect(component: DslComponent) = ctx.collect(component)

context(ctx: DslContext)
/**
 * This is the same path extension as `DslContext.newChildId`.
 */
fun newChildId(id: Any?) = ctx.newChildId(id)

context(ctx: DslContext)
val dataStore get() = ctx.dataStore

context(ctx: DslIdContext)
val identity get() = ctx.identity

// Takes the child out of the list it was collected into.
fun DslChild.remove() = list.remove(this)

context(ctx: DslContext)
fun translate(key: String) = ctx.dataStore.backend.translate(key)
