package com.galleza.soulmatch;

import java.util.Objects;

/**
 * 封装一些平常操作使用的函数
 */
public final class SafeObjects {

    /**
     * 安全地比较两个对象，不用担心空指针异常（NPE）
     *
     * @param left 左边
     * @param right 右边
     * @return [left] 是否与 [right] 相等
     */
    public static boolean equalsSafe(
        final Object left,
        final Object right
    ) {
        // The same reference, or both null, counts as equal. Otherwise left's equals decides, so
        // argument order can matter for a non-symmetric equals.
        return left == right || (left != null && left.equals(right));
    }

    /**
     * 安全地获取哈希码，不用担心空指针异常（NPE）
     *
     * @param obj 目标对象
     * @return 哈希码，null 对象为 0
     */
    public static int hashCodeSafe(final Object obj) {
        return obj != null ? obj.hashCode() : 0;
    }

    /**
     * 非空检查
     *
     * @param obj 参数
     * @param <T> 类型
     * @return 参数
     */
    public static <T> T checkNotNull(final T obj) {
        // Throws NullPointerException on null; otherwise returns the argument unchanged.
        return Objects.requireNonNull(obj);
    }

}
