/*
 * Wraps an Iterable or array in a chainable view: map and filter pass this view to IterableOps and
 * rewrap the result, while toList and forEach hand it over directly. Each iterator() call asks the
 * wrapped source for a new iterator.
 */
package com.galleza.soulmatch;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public abstract class FluentIterableView<T> implements Iterable<T> {

  public static <T> FluentIterableView<T> fromArray(final T[] array) {
    // Arrays.asList is backed by the array, so later writes to the array show up when iterating.
    return fromIterable(Arrays.asList(array));
  }

  public static <T> FluentIterableView<T> fromIterable(
      final Iterable<? extends T> iterable) {
    return new FluentIterableView<T>() {
      @SuppressWarnings("unchecked")
      @Override
      public Iterator<T> iterator() {
        return (Iterator<T>) iterable.iterator();
      }
    };
  }

  public <R> FluentIterableView<R> map(Func1<T, R> func1) {
    return fromIterable(
        IterableOps.map(this, func1));
  }

  public FluentIterableView<T> filter(Func1<T, Boolean> func1) {
    return fromIterable(
        IterableOps.filter(this, func1));
  }

  public List<T> toList() {
    return IterableOps.toList(this);
  }

  public void forEach(Action1<T> action1) {
    IterableOps.forEach(this, action1);
  }

  @Override
  public String toString() {
    return "FluentIterable{}";
  }
}
