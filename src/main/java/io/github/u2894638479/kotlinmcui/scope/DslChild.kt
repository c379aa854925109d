package io.github.u2894638479.kotlinmcui.scope

import io.github.u2894638479.kotlinmcui.component.DslComponent

/**
 * A place in a parent's list; changing it swaps the component in that place.
 */
class DslChild internal constructor(internal val list: List, private var component: DslComponent) {
    fun currentComponent() = component

    /**
     * Returns this so calls can chain. The list reads through the child, so the new component
     * shows at once.
     */
    fun change(component: DslComponent): DslChild {
        this.component = component
        return this
    }

    fun change(function: (DslComponent) -> DslComponent) = change(function(component))

    // The components of the children, in the order collected.
    class List : AbstractList<DslComponent>() {
        private val children = ArrayList<DslChild>()
        override val size get() = children.size
        override fun get(index: Int) = children[index].currentComponent()

        fun collect(component: DslComponent) = DslChild(this, component).also { children.add(it) }

        // Removes by identity, since DslChild has no equals of its own.
        fun remove(child: DslChild) {
            children.remove(child)
        }

        internal fun clear() = children.clear()
    }
}
