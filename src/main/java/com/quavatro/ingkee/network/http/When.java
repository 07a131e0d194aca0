package com.quavatro.ingkee.network.http;

/**
 * When a field marked with RequestDelegate.FieldRule is sent. ALWAYS sends it even when it is
 * null (as an empty value); fields without the rule are sent only when they are not null.
 */
public enum When {
    ALWAYS
}
