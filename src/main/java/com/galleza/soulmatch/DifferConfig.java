package com.galleza.soulmatch;

import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the executors and item comparator used to diff two lists; fields are fixed at
 * construction.
 */
public final class DifferConfig<T> {
    private final Executor mainExecutor;
    private final Executor backgroundExecutor;
    private final ListDiff.ItemComparator<T> callback;

    DifferConfig(Executor mainExecutor, Executor backgroundExecutor,
                                  ListDiff.ItemComparator<T> callback) {
        this.mainExecutor = mainExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.callback = callback;
    }

    /**
     * 返回Executor，该Executor在主线程上运行diff回调。
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * 返回Executor，该Executor在后台线程上计算diff结果。
     */
    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    /**
     * 返回用于计算列表之间的差异的ItemCallback。
     */
    public ListDiff.ItemComparator<T> getCallback() {
        return callback;
    }

    /**
     * DifferConfig的Builder。
     * @param <T> Type of the lists that this Builder can be used with.
     */
    public static final class Builder<T> {

        private static final Object sLock = new Object();
        //采用保守的固定大小为2
        private static Executor sDefaultExecutor = null;

        private Executor mainExecutor;
        private Executor backgroundExecutor;
        private final ListDiff.ItemComparator<T> callback;

        /**
         * 创建一个将用于初始化DifferConfig的构造器。
         *
         * @param callback 计算列表差异的{@link ListDiff.ItemComparator}。
         */
        public Builder(ListDiff.ItemComparator<T> callback) {
            this.callback = callback;
        }

        /**
         * 通过此Builder创建DifferConfig。
         */
        public DifferConfig<T> build() {
            // Without an explicit background executor, every config shares one lazily created
            // fixed pool of two threads.
            if (backgroundExecutor == null) {
                // The null check sits inside the lock so concurrent builds create only one shared
                // pool.
                synchronized (sLock) {
                    if (sDefaultExecutor == null) {
                        sDefaultExecutor = Executors.newFixedThreadPool(2);
                    }
                }
                backgroundExecutor = sDefaultExecutor;
            }
            return new DifferConfig<>(
                    mainExecutor, backgroundExecutor, callback);
        }
    }
}
