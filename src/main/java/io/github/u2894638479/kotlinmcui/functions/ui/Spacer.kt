/*
 * Adds a bare DslComponentImpl to ctx that holds only a child id and a modifier, with no content
 * block or children.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

import io.github.u2894638479.kotlinmcui.component.DslComponentImpl
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.functions.collect
import io.github.u2894638479.kotlinmcui.functions.newChildId
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * Unlike Row, id has no default here, so every caller must pass the key that newChildId uses.
 */
fun Spacer(ctx: DslContext, modifier: Modifier = Modifier, id: Any) = ctx.collect(DslComponentImpl(ctx.newChildId(id), modifier))
