package io.github.u2894638479.kotlinmcui.prop

import kotlin.reflect.KProperty

// A value that lives outside a frame, read and written through this handle.
interface StableRWProperty<T> {
    fun getValue(): T
    fun setValue(value: T)
}

/**
 * These operators let a handle back a Kotlin property declared with by.
 */
operator fun <T> StableRWProperty<T>.getValue(thisRef: Any?, property: KProperty<*>): T = getValue()

operator fun <T> StableRWProperty<T>.setValue(thisRef: Any?, property: KProperty<*>, value: T) = setValue(value)

// A live read-only view: each read maps the list's current element.
fun <T, R> List<T>.mapView(transform: (T) -> R): List<R> = object : AbstractList<R>() {
    override val size get() = this@mapView.size
    // transform runs on every read, and nothing is cached.
    override fun get(index: Int) = transform(this@mapView[index])
}
