package com.galleza.soulmatch

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * ViewModelProvider for an activity, a fragment or the whole application. The application scope
 * keeps one store for the process, so every caller that asks with the Application gets the same
 * view model instance (the conversation and voice-card models shared by pages and components).
 */
object ViewModelHelper {

    private val appStore = ViewModelStore()

    @JvmStatic
    fun of(activity: FragmentActivity): ViewModelProvider = ViewModelProvider(activity)

    @JvmStatic
    fun of(fragment: Fragment): ViewModelProvider = ViewModelProvider(fragment)

    @JvmStatic
    fun of(application: Application): ViewModelProvider =
        ViewModelProvider(appStore, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
}
