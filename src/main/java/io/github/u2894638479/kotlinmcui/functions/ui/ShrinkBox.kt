/*
 * Builds a Box from modifier, id and function with ctx as the context receiver, then applies
 * shrink to it and returns the result as a DslChild.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.decorator.shrink
import io.github.u2894638479.kotlinmcui.modifier.Modifier
import io.github.u2894638479.kotlinmcui.scope.DslChild

fun ShrinkBox(ctx: DslContext, modifier: Modifier, id: Any? = null, function: DslContext.() -> Unit): DslChild = context(ctx) { Box(modifier, id, function).shrink() }
