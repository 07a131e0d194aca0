/*
 * Generic single-method test that reports whether an entity meets some condition.
 */
package com.galleza.soulmatch;

public interface EntityPredicate<T> {
    boolean matches(T entity);
}
