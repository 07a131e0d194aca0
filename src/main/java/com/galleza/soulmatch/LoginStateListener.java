package com.galleza.soulmatch;

import com.quavatro.ingkee.common.plugin.model.UserModel;

/**
 * Registered with UserManager.addListener: told before and after every login and logout, and
 * after the logged-in user's model changes (newModel is null once it is dropped). Each method
 * does nothing unless overridden.
 */
public interface LoginStateListener {

    default void beforeLogin() {
    }

    default void afterLogin() {
    }

    default void beforeLogout() {
    }

    default void afterLogout() {
    }

    default void onUserModelUpdated(UserModel oldModel, UserModel newModel) {
    }
}
