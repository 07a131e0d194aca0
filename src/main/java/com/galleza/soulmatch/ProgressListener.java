package com.galleza.soulmatch;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule that a FileStore's builder adds to the store (such as a TimeoutValue); a Dispatcher holds
 * all that were added, as one.
 */
public interface ProgressListener {

    final class Dispatcher implements ProgressListener {
        private final List<ProgressListener> listeners;

        public Dispatcher(List<ProgressListener> listeners) {
            this.listeners = new ArrayList<>(listeners);
        }
    }
}
