/*
 * Remembers, per logged-in user, which gender the discover view filters by, persisted in a named
 * preference store.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.PreferenceHelper
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.UserRepository
import com.galleza.soulmatch.base.BaseViewModel

class DiscoverViewModel: BaseViewModel() {

    private val preferenceStore = PreferenceHelper("PreferenceStore")

    /**
     * The key is built once, when the view model is created, from the login uid at that moment.
     */
    private val KEY_DISCOVER_GENDER = "key_${UserManager.ins().getLoginUid()}_discover_gender"

    var discoverGender: Int
        set(gender) {
            preferenceStore.putValue(KEY_DISCOVER_GENDER, false, gender)
        }
        get() {
            // The default applies when nothing is stored: 0 if the current user's gender is above
            // 0, 1 otherwise, and -1 with no current user. For example, gender 2 gives 0.
            val default = UserRepository.getInstance().currentUser()?.let {
                if (it.gender > 0) {
                    0
                } else {
                    1
                }
            } ?: -1
            return preferenceStore.getValue(KEY_DISCOVER_GENDER, default) as Int
        }

}
