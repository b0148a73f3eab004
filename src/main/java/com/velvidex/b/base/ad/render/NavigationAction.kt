/*
 * Holds the string constants for navigation and return actions.
 */
package com.velvidex.b.base.ad.render

class NavigationAction {
    companion object {
        const val NAVIGATE = "NAVIGATE"
        const val RETURN = "RETURN"
    }
}
