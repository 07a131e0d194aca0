/*
 * Pools linked records that pair a payload with a SimplePagerTitleView, so they are reused instead
 * of reallocated.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;

final class ViewMessage {
    Object payload;

    SimplePagerTitleView view;

    ViewMessage next;

    private ViewMessage(Object payload, SimplePagerTitleView view) {
        this.payload = payload;
        this.view = view;
    }

    // Recycled instances, capped at 10000 entries.
    private static final List<ViewMessage> pool = new ArrayList<>();

    /**
     * Reuses the most recently recycled instance and resets every field; a new one is allocated
     * only when the pool is empty.
     */
    static ViewMessage obtain(SimplePagerTitleView view, Object payload) {
        synchronized (pool) {
            final int size = pool.size();
            if (size > 0) {
                final ViewMessage m = pool.remove(size - 1);
                m.payload = payload;
                m.view = view;
                m.next = null;
                return m;
            }
        }
        return new ViewMessage(payload, view);
    }

    static void recycle(ViewMessage msg) {
        // References are cleared before pooling so that a pooled instance keeps no view or payload
        // alive; once recycled, the instance may be handed out again by obtain.
        msg.payload = null;
        msg.view = null;
        msg.next = null;
        synchronized (pool) {
            if (pool.size() < 10000) {
                pool.add(msg);
            }
        }
    }
}
