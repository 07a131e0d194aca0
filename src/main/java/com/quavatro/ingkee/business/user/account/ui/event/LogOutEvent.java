package com.quavatro.ingkee.business.user.account.ui.event;

/**
 * Posted on the event bus when the user logs out; byUser tells whether the user asked for it.
 */
public class LogOutEvent {
    public final boolean byUser;

    public LogOutEvent(boolean byUser) {
        this.byUser = byUser;
    }
}
