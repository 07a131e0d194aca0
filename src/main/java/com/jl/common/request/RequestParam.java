/*
 * Marks fields with an optional name string, empty by default; runtime retention keeps the
 * annotation readable through reflection while the program runs.
 */
package com.jl.common.request;

import androidx.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request parameter annotation for fields.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RequestParam {
    String value() default "";
}
