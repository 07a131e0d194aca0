package com.galleza.soulmatch;

import androidx.lifecycle.LiveData;

/**
 * Implementation of {@link LiveData} with public {@link #postValue(Object)} and {@link
 * #setValue(Object)} methods.
 *
 * @param <T> The type of data hold by this instance
 */
public class SettableLiveData<T> extends LiveData<T> {
  public SettableLiveData(T value) {
    super(value);
  }

  public SettableLiveData() {
    super();
  }

  @Override
  public void postValue(T value) {
    // Can be called from any thread. Values posted before the main thread dispatches are
    // coalesced, and the last one wins.
    super.postValue(value);
  }

  @Override
  public void setValue(T value) {
    // Main thread only. Observers receive the value before this returns.
    super.setValue(value);
  }
}
