/*
 * Keys a Kotlin property together with its DslId, so one property under different identities
 * counts as distinct.
 */
package io.github.u2894638479.kotlinmcui.identity

import kotlin.reflect.KProperty

internal class DslProperty<T>(kProp: KProperty<T>, val identity:DslId) {
    val kProp = kProp
    val name get() = kProp.name
    override fun equals(other: Any?): Boolean {
        return other is DslProperty<*> && kProp == other.kProp && identity == other.identity
    }

    override fun hashCode(): Int {
        // Combines the same two fields equals compares, so equal instances always hash alike.
        return 31 * identity.hashCode() + kProp.hashCode()
    }

    override fun toString(): String {
        return "DslProperty{kProp=$kProp,name=${name},identity=$identity}"
    }
}
