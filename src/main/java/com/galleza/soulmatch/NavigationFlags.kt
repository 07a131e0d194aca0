/*
 * Holds two booleans that Gson reads from the JSON keys family_hide and add_white.
 */
package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName

class NavigationFlags (
    @SerializedName("family_hide")
    val hideFamilyEntry: Boolean = false,
    @SerializedName("add_white")
    val whitePackage: Boolean = false
)
