/*
 * Lets any Fragment get its NavController by delegating to NavHostFragment.findNavController.
 */
package com.galleza.soulmatch

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.findNavController(): NavController {
    return NavHostFragment.findNavController(this)
}
