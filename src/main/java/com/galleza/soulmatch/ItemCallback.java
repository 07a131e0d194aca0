package com.galleza.soulmatch;

/**
 * Callback for an item and its position.
 *
 * @param <T> Type of callback data
 */
public interface ItemCallback<T> {

  /**
   * position is the item's index as given by the caller.
   */
  void accept(T data, int position);
}
