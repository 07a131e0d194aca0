/*
 * Names the app foreground and background states, plus UNKNOWN.
 */
package com.quavatro.ingkee.event;

/**
 * App前后台状态
 */

public class AppStatusEvent {

    public enum Status {
        UNKNOWN,
        FOREGROUND,
        BACKGROUND,
    }
}
