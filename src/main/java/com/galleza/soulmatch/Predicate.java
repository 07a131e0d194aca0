/*
 * A single-method boolean test on one value of type T.
 */
package com.galleza.soulmatch;

public interface Predicate<T> {

    boolean test(T t);
}
