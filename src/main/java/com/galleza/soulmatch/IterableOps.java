package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The steps behind FluentIterableView. map and filter are lazy views that run the function while
 * iterating; toList and forEach walk the iterable once.
 */
final class IterableOps {

    private IterableOps() {
    }

    static <T, R> Iterable<R> map(final Iterable<T> source, final Func1<T, R> func1) {
        return () -> new Iterator<R>() {
            private final Iterator<T> it = source.iterator();

            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public R next() {
                return func1.call(it.next());
            }
        };
    }

    static <T> Iterable<T> filter(final Iterable<T> source, final Func1<T, Boolean> func1) {
        return () -> new Iterator<T>() {
            private final Iterator<T> it = source.iterator();
            private T nextItem;
            private boolean ready;

            @Override
            public boolean hasNext() {
                while (!ready && it.hasNext()) {
                    T item = it.next();
                    if (Boolean.TRUE.equals(func1.call(item))) {
                        nextItem = item;
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                ready = false;
                T item = nextItem;
                nextItem = null;
                return item;
            }
        };
    }

    static <T> List<T> toList(Iterable<T> source) {
        List<T> list = new ArrayList<>();
        for (T item : source) {
            list.add(item);
        }
        return list;
    }

    static <T> void forEach(Iterable<T> source, Action1<T> action1) {
        for (T item : source) {
            action1.call(item);
        }
    }
}
