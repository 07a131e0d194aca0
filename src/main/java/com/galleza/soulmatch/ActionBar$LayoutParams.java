package com.galleza.soulmatch;

public final class ActionBar$LayoutParams {

    public interface Pool<T> {

        T acquire();

        boolean release(T instance);
    }

    /**
     * A fixed-size LIFO stack; id is the count of pooled items and the next free slot.
     */
    public static class SimplePool<T> implements Pool<T> {

        private final Object[] object;
        private int id;

        /**
         * The size is fixed here, and release past it returns false.
         */
        public SimplePool(int poolResId) {
            if (poolResId <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.object = new Object[poolResId];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            if (id > 0) {
                final int itemId = id - 1;
                final Object resId = object[itemId];
                // The slot is cleared so the pool holds no reference to a handed-out object.
                object[itemId] = null;
                id = itemId;
                return (T) resId;
            }
            // An empty pool yields null; callers must then create an instance.
            return null;
        }

        @Override
        public boolean release(T resId) {
            // Membership is checked by identity, so releasing the same object twice throws.
            if (isInPool(resId)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (id < object.length) {
                object[id] = resId;
                id++;
                return true;
            }
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < id; i++) {
                if (object[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock object, so outside code cannot hold the pool's monitor.
         */
        private final Object poolResId = new Object();

        public SynchronizedPool(int poolResId) {
            super(poolResId);
        }

        @Override
        public T acquire() {
            synchronized (poolResId) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T resId) {
            synchronized (poolResId) {
                return super.release(resId);
            }
        }
    }

}
