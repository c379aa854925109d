/*
 * Anything carrying a `DslId`, used as the owner of remembered values.
 */
package io.github.u2894638479.kotlinmcui.context

import io.github.u2894638479.kotlinmcui.identity.DslId

interface DslIdContext {
    val identity: DslId
}
