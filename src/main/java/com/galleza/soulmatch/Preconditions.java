/*
 * Static guard checks that throw an unchecked exception when a condition fails, and otherwise
 * return nothing or hand back the checked value. Argument checks throw IllegalArgumentException,
 * null checks throw NullPointerException and state checks throw IllegalStateException.
 * checkArgument and checkNotNull pass their message through String.valueOf, so a null message
 * becomes the text "null". checkState passes the message as it is.
 */
package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

import java.util.Objects;

/**
 * checkArgument("参数校验 - 检查参数值"
 *      1、checkArgument：对条件表达式进行校验，通常用于校验方法的参数。
 *
 * checkNotNull("参数校验 - 检查空值"
 *      1、checkNotNull：检查传入的引用是否为null。
 *
 * checkState : 检查状态
 *      1、checkState：用于校验与对象状态相关的条件表达式。
 *
 * checkNonNegative：检查数值是否非负。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T ref) {
        // Objects.requireNonNull throws a NullPointerException with no message.
        return Objects.requireNonNull(ref);
    }

    public static <T> T checkNotNull(T ref, Object errorMessage) {
        if (ref == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return ref;
    }

    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkState(boolean expression) {
        // The exception thrown here has a null message.
        checkState(expression, null);
    }

    /**
     * Zero passes and only negative values throw. The value is returned, so the check can sit
     * inline in an expression.
     */
    public static int checkNonNegative(int value) {
        if (value < 0) {
            throw new IllegalArgumentException();
        }
        return value;
    }

}
