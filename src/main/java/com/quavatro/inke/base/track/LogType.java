package com.quavatro.inke.base.track;

/**
 * Kind of a track event; it is sent as the record's type ("click", "action", ...).
 */
public enum LogType {
    Click,
    Action,
    Visit,
    Quality,
    Basic;

    /**
     * The name sent to the server: the constant's name in lower case, "" for null.
     */
    public static String getName(LogType type) {
        return type == null ? "" : type.name().toLowerCase(java.util.Locale.US);
    }
}
