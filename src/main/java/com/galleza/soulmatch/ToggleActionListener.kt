/*
 * Three optional callbacks, each a no-op unless an implementer overrides it.
 */
package com.galleza.soulmatch

interface ToggleActionListener {
    fun onFirstAction() {}
    fun onSecondAction() {}
    fun onToggled(value: Boolean) {}
}
