package com.quavatro.tenon.login.event;

/**
 * Posted when the phone login or bind page ends: loginStatus true when the user is logged in with
 * the phone bound (or left the bind page), false to log out.
 */
public class LoginPhoneBindEvent {
    public final boolean loginStatus;

    public LoginPhoneBindEvent(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
