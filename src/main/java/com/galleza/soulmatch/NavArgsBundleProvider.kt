/*
 * Supplies a Fragment's arguments Bundle as a function, throwing IllegalStateException when the
 * arguments are null.
 */
package com.galleza.soulmatch

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class NavArgsBundleProvider(private val thisNavArgs: Fragment) : () -> Bundle {
    override fun invoke(): Bundle = thisNavArgs.arguments ?: throw IllegalStateException("Fragment $thisNavArgs has null arguments")
}
