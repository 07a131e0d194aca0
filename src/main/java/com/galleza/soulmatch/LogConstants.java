package com.galleza.soulmatch;

import java.util.regex.Pattern;

/**
 * Constants of AppLog.
 */
final class LogConstants {
    /** The native libraries of xlog, in load order. */
    static final String[] LIBRARIES = {"c++_shared", "marsxlog"};

    /** Anonymous-class suffixes ("$1", "$1$2") dropped from a class name used as tag. */
    static final Pattern CLASS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");

    private LogConstants() {
    }
}
