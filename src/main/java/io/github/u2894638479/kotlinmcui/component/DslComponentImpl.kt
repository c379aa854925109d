/*
 * Plain DslComponent that only stores the identity, modifier and rect it is built with; rect falls
 * back to a new Rect() when omitted.
 */
package io.github.u2894638479.kotlinmcui.component

import io.github.u2894638479.kotlinmcui.identity.DslId
import io.github.u2894638479.kotlinmcui.math.Rect
import io.github.u2894638479.kotlinmcui.modifier.Modifier

class DslComponentImpl(
    override val identity: DslId,
    override val modifier: Modifier,
    override val rect: Rect = Rect()
) : DslComponent
