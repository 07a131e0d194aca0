package com.galleza.soulmatch;

/**
 * Supplies a value of type {@code T}.
 */
public interface ValueProvider<T> {
  /**
   * Returns the value.
   */
  T get();
}
