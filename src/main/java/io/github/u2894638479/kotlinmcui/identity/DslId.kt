package io.github.u2894638479.kotlinmcui.identity

/**
 * A path of keys from the screen down; two ids are equal when their whole paths are.
 */
data class DslId(val parent: DslId?, val key: Any?) {
    /**
     * Each call nests one level deeper; equality compares the keys of every ancestor.
     */
    operator fun plus(key: Any?) = DslId(this, key)
}
