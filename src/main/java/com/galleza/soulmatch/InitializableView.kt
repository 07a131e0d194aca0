package com.galleza.soulmatch

/**
 * A view that its host sets up after adding it (FamilyEntranceView: its text switcher, click and
 * first load).
 */
interface InitializableView {
    fun init()
}
