/*
 * Builds a scope by running its function with a context whose parent list is this scope's
 * children, then building each child that function collected.
 */
package io.github.u2894638479.kotlinmcui.scope

import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.context.DslContext
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.math.align.Aligner
import io.github.u2894638479.kotlinmcui.modifier.Modifier

/**
 * A scope whose children are what function collects when it is built.
 */
class DslScopeImpl(
    id: DslId,
    override val modifier: Modifier,
    private val ctx: DslContext,
    private val function: context(DslContext) () -> Unit,
    override val alignerHorizontal: Aligner = Aligner.default,
    override val alignerVertical: Aligner = Aligner.default,
) : DslScope {
    override val identity = id
    override val rect = Rect()
    /**
     * Filled by what function collects during build.
     */
    override val children = DslChild.List()

    override fun build(instance: DslComponent) {
        // Runs first so the children exist before the loop below builds them.
        function(ctx.change(instance.identity, newParent = children))
        children.forEach { it.build(it) }
    }
}
