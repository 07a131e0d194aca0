package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.LifecycleOwner

/**
 * A view that is its own lifecycle owner; getLifeOwner gives the view that owns the lifecycle.
 */
interface LifeOwnerView : LifecycleOwner {
    fun getLifeOwner(): View
}
