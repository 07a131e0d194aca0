/*
 * Collects dispatch and layout listeners and fans dispatch calls out to them and to one
 * DispatchHandler.
 */
package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;

public class ScrollDispatcher {
    private List<DispatchListener> listeners = new ArrayList<>();
    private DispatchHandler scroller = new DispatchHandler();

    public ScrollDispatcher() {
    }

    public void bindListeners() {
        scroller.setListeners(listeners);
    }

    public void dispatchEvents() {
        for (DispatchListener listener : listeners) {
            listener.onDispatch();
        }
        // Every registered listener gets onDispatch before the handler's own dispatch runs.
        scroller.dispatch();
    }

    public void addListener(DispatchListener listener) {
        listeners.add(listener);
    }

    /**
     * Layout listeners go straight to the handler, not into this class's list, so the loop in
     * dispatchEvents never calls them.
     */
    public void addLayoutListener(LayoutListener listener) {
        scroller.addLayoutListener(listener);
    }
}
