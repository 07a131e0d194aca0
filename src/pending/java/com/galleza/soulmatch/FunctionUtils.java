/*
 * Chains two Function objects. andThen(f, g) yields x -> g(f(x)) via applyChain, and compose(f, g)
 * yields x -> f(g(x)). Only the second function is passed to checkNotNull up front.
 */
package com.galleza.soulmatch;

public final class FunctionUtils {
    public static Function andThen(Function function, Function function2) {
        ArgumentChecks.checkNotNull(function2);
        return obj -> applyChain(function, function2, obj);
    }

    public static Object applyChain(Function function, Function function2, Object obj) {
        return function2.apply(function.apply(obj));
    }

    public static Function compose(Function function, Function function2) {
        ArgumentChecks.checkNotNull(function2);
        return obj -> function.apply(function2.apply(obj));
    }
}
