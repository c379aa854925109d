/*
 * Declares an internal interface that has no members.
 */
package io.github.u2894638479.kotlinmcui.functions.ui

internal interface MouseTipComponent {

}
