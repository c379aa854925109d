/*
 * Provides the place where UI functions build: the identity new ids extend, the data store that
 * outlives frames, and the list that collects components. `change` gives a nested function its own
 * identity or target list while keeping the same store.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.DslDataStore
import io.github.u2894638479.kotlinmcui.component.DslComponent
import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.scope.DslChild

/**
 * Where a UI function builds: its identity, and the list its components are collected into.
 */
class DslContext internal constructor(
    override val identity: DslId,
    val dataStore: DslDataStore,
    private val parent: DslChild.List,
) : DslIdContext, DslScaleHolder {
    /**
     * Read through the data store from the backend on every access.
     */
    override val scale get() = dataStore.scale

    /**
     * The new context shares this one's data store. The defaults keep the identity and the target
     * list.
     */
    fun change(identity: DslId = this.identity, newParent: DslChild.List = parent) = DslContext(identity, dataStore, newParent)

    /**
     * The component goes into the list given at construction, not into one owned by this context.
     */
    fun collect(component: DslComponent): DslChild = parent.collect(component)

    /**
     * The same id under the same identity gives an equal `DslId` every frame.
     */
    fun newChildId(id: Any?): DslId = identity + id
}
