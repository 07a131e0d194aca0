/*
 * Base for classes that keep listeners of type I, which subclasses reach through the protected
 * list.
 */
package com.galleza.soulmatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry<I> {

    protected final List<I> listeners;

    public ListenerRegistry() {
        // A copy-on-write list lets listeners be added or removed while another thread or a
        // callback is iterating it.
        listeners = new CopyOnWriteArrayList<>();
    }

    public void addListener(I listener) {
        listeners.add(listener);
    }

    public void removeListener(I listener) {
        listeners.remove(listener);
    }

}
