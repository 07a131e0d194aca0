/*
 * Tests Suppliers.memoize and Suppliers.threadSafe, counting with an AtomicInteger how often the
 * wrapped computation runs. The first test shows that a memoized null is cached like any other
 * value. The second races eight threads on a thread-safe memoized supplier and expects one
 * computation and one shared object.
 */
package com.quavatro.ingkee.base.utils.guava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galleza.soulmatch.ValueSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Config values, preferences and pools are built once per process through these suppliers. */
public class SuppliersTest {

    @Test
    public void memoizeComputesOnceAndKeepsANullResult() {
        AtomicInteger calls = new AtomicInteger();
        ValueSupplier<String> supplier = Suppliers.memoize(() -> {
            calls.incrementAndGet();
            return null;
        });

        assertNull(supplier.get());
        assertNull(supplier.get());
        assertEquals(1, calls.get());
    }

    @Test
    public void threadSafeMemoizeHandsEveryThreadTheSameSingleValue() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        ValueSupplier<Object> supplier = Suppliers.threadSafe(Suppliers.memoize(() -> {
            calls.incrementAndGet();
            // Yielding inside the computation widens the window in which another thread could
            // enter it as well.
            Thread.yield();
            return new Object();
        }));
        // All eight tasks block on this latch, so they call get() as close together as possible
        // once it is released.
        CountDownLatch start = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Object>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(pool.submit((Callable<Object>) () -> {
                start.await();
                return supplier.get();
            }));
        }
        start.countDown();
        Object first = results.get(0).get();
        for (Future<Object> result : results) {
            assertSame(first, result.get());
        }
        pool.shutdown();
        // Checked after every future has completed, so a late second computation cannot be missed.
        assertEquals(1, calls.get());
    }
}
