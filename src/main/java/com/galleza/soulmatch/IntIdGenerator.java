/*
 * Hands out positive int ids from one process-wide counter, starting at 1 and rising by one per
 * call.
 */
package com.galleza.soulmatch;

import java.util.concurrent.atomic.AtomicInteger;

public class IntIdGenerator {
    private static AtomicInteger idCounter = new AtomicInteger(0);

    public static int nextId() {
        int newId;
        // The lock makes the overflow check and reset one step, so two callers cannot both reset
        // and get the same id.
        synchronized (IntIdGenerator.class) {
            newId = IntIdGenerator.idCounter.incrementAndGet();
            // Start over from 1 once the counter overflows.
            if (newId < 0) {
                IntIdGenerator.idCounter.getAndSet(0);
                newId = IntIdGenerator.idCounter.incrementAndGet();
            }
        }
        return newId;
    }
}
