package com.jl.common.consent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Constants shared by the SDK tools.
 */
public abstract class ToolsConsent {

    /**
     * The charset of every request body, response and asset the SDK reads or writes.
     */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
