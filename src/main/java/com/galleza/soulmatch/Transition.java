package com.galleza.soulmatch;

import java.util.concurrent.atomic.AtomicInteger;

public class Transition {
    private static AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Yields positive ids starting at 1; the lock keeps the overflow reset and next increment
     * together.
     */
    public static int nextId() {
        int newId;
        synchronized (Transition.class) {
            newId = Transition.idCounter.incrementAndGet();
            // Start over from 1 once the counter overflows.
            if (newId < 0) {
                Transition.idCounter.getAndSet(0);
                newId = Transition.idCounter.incrementAndGet();
            }
        }
        return newId;
    }
}
