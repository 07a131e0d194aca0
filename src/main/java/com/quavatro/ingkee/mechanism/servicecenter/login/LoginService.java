package com.quavatro.ingkee.mechanism.servicecenter.login;

import android.content.Context;

/**
 * The login module as other screens see it.
 */
public interface LoginService {
    /**
     * The user has been logged out (for the given reason, such as "SESSION_EXPIRE"): leave the
     * current screens for the login screen.
     */
    void onLogout(Context context, String reason);
}
