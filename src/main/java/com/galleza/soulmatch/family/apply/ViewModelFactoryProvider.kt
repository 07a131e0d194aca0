/*
 * Supplies a new ViewModelFactory on every call.
 */
package com.galleza.soulmatch.family.apply

import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = ViewModelFactory()
}
