/*
 * Object pools that reuse instances: callers acquire one, getting null when the pool is empty, and
 * release it back later. SimplePool stores released objects in a fixed array, refuses duplicates
 * and drops releases once full; SynchronizedPool wraps both calls in one private lock so threads
 * can share a pool.
 */
package com.galleza.soulmatch;

public final class Pools {

    public interface Pool<T> {

        T acquire();

        boolean release(T instance);
    }

    /**
     * A fixed-size LIFO stack; poolSize is the count of pooled items and the next free slot.
     */
    public static class SimplePool<T> implements Pool<T> {

        private final Object[] pool;
        private int poolSize;

        /**
         * Capacity is fixed here; zero or negative sizes throw IllegalArgumentException.
         */
        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            if (poolSize > 0) {
                final int lastPooledIndex = poolSize - 1;
                final Object instance = pool[lastPooledIndex];
                // Clearing the slot drops the pool's reference, so the caller alone holds the
                // handed-out object.
                pool[lastPooledIndex] = null;
                poolSize = lastPooledIndex;
                return (T) instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // Linear identity scan of the filled slots; releasing the same object twice throws
            // rather than letting two callers acquire it later.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When full, the instance is not stored, and false tells the caller it was discarded.
            if (poolSize < pool.length) {
                pool[poolSize] = instance;
                poolSize++;
                return true;
            }
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T instance) {
            synchronized (lock) {
                return super.release(instance);
            }
        }
    }

}
