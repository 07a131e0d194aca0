package com.jl.common.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * we use this annotation for mark the log level
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
}
