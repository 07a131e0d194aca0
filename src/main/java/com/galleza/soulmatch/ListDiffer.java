package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Holds the current list and, on submit, diffs old against new on the config's background
 * executor, then applies the result on the main executor. The fields are read and written without
 * locks, so submitList must be called on the main executor's thread, where the generation check
 * and latchList also run.
 */
public class ListDiffer<T> {

    public interface ListChangeListener<T> {

        void onCurrentListChanged(List<T> previousList, List<T> currentList);
    }

    /**
     * Copy-on-write, so iteration in notifyListeners works over a snapshot and a listener changing
     * the list during a callback does not throw.
     */
    private final List<ListChangeListener<T>> mListeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("WeakerAccess") /* synthetic access */
    final DifferConfig<T> config;
    @SuppressWarnings("WeakerAccess") /* synthetic access */
    Executor mMainThreadExecutor;

    static class MainThreadExecutor implements Executor {
        final Handler mHandler = new Handler(Looper.getMainLooper());

        MainThreadExecutor() {}

        @Override
        public void execute(Runnable command) {
            // Commands are always posted, never run inline, even when the caller is already on the
            // main thread.
            mHandler.post(command);
        }
    }

    private static final Executor sMainThreadExecutor = new MainThreadExecutor();

    /**
     * The current data that the Differ has. Callbacks are added to this list so the
     * DiffResult knows how to translate Positions into Diff indices.
     */
    private List<T> mList;

    /**
     * Non-null, unmodifiable version of mList.
     * <p>
     * Collections.emptyList when mList is null, wraps mList otherwise. If callers mutate the list
     * in the callback, nothing will break (even though it's wrong). If we non-null wrapped each
     * time instead, mutations from the callbacks would cause inconsistencies.
     */
    private List<T> mReadOnlyList = Collections.emptyList();

    // Max generation of currently scheduled runnable
    @SuppressWarnings("WeakerAccess") /* synthetic access */
    int mMaxScheduledGeneration;

    /**
     * Convenience for {@code ListDiffer(new AdapterUpdateCallback(adapter), config)}.
     *
     * @param adapter  Adapter that will receive update signals.
     * @param diffCallback Callback that compares the items of the lists.
     */
    @SuppressWarnings("unused")
    public ListDiffer(androidx.recyclerview.widget.RecyclerView.XI_2 adapter,
                      DiffCalculator.ItemComparator<T> diffCallback) {
        this(new AdapterUpdateCallback(adapter),
                new DifferConfig.Builder<>(diffCallback).build());
    }

    /**
     * Create a ListDiffer with the provided config, and ListUpdateListener.
     * <p>
     * The ListUpdateListener will be notified of the updates to the list.
     *
     * @param listUpdateCallback Callback to dispatch updates to.
     * @param config Configuration that provide executors for background thread & diff calculation.
     */
    @SuppressWarnings("WeakerAccess")
    public ListDiffer(ListUpdateListener listUpdateCallback,
                      DifferConfig<T> config) {
        mUpdateCallback = listUpdateCallback;
        this.config = config;
        // A main executor from the config takes precedence; otherwise the shared main-looper
        // executor is used.
        if (config.getMainExecutor() != null) {
            mMainThreadExecutor = config.getMainExecutor();
        } else {
            mMainThreadExecutor = sMainThreadExecutor;
        }
    }

    private final ListUpdateListener mUpdateCallback;

    /**
     * Get the current List - any diffing to present this list has already been computed and
     * dispatched via the ListUpdateListener.
     * <p>
     * If a <code>null</code> List, or no List has been submitted, an empty list will be returned.
     * <p>
     * The returned list may not be mutated - mutations to content must be done through
     * {@link #submitList(List)}.
     *
     * @return The list currently being displayed.
     *
     * @see #submitList(List)
     */
    public List<T> getCurrentList() {
        // The same unmodifiable wrapper is returned until the next commit; being a view, it still
        // shows changes made to the submitted list itself.
        return mReadOnlyList;
    }

    /**
     * Pass a new List to the Differ.
     * <p>
     * If a List is already present, a diff will be computed asynchronously on a background thread.
     * When the diff is computed, it will be applied (dispatched to the ListUpdateListener), and
     * the new List will be swapped in.
     * <p>
     * The commit callback can be used to know when the List is committed, but note that it
     * may not be executed. If List B is submitted immediately after List A, and is
     * committed directly, the callback associated with List A will not be run.
     *
     * @param newList The new List.
     */
    public void submitList(final List<T> newList) {
        submitList(newList, null);
    }

    /**
     * Pass a new List to the Differ.
     * <p>
     * If a List is already present, a diff will be computed asynchronously on a background thread.
     * When the diff is computed, it will be applied (dispatched to the ListUpdateListener), and
     * the new List will be swapped in.
     * <p>
     * The commit callback can be used to know when the List is committed, but note that it
     * may not be executed. If List B is submitted immediately after List A, and is
     * committed directly, the callback associated with List A will not be run.
     *
     * @param newList The new List.
     * @param commitCallback Optional runnable that is executed when the List is committed, if
     *                       it is committed.
     */
    public void submitList(final List<T> newList,
                           final Runnable commitCallback) {
        // incrementing generation means any currently-running diffs are discarded when they finish
        final int runGeneration = ++mMaxScheduledGeneration;

        if (newList == mList) {
            // nothing to do (Note - still had to inc generation, since may have ongoing work)
            if (commitCallback != null) {
                commitCallback.run();
            }
            return;
        }

        // Captured before any change so listeners receive the list as it was before this
        // submission.
        final List<T> previousList = mReadOnlyList;

        // fast simple remove all
        if (newList == null) {
            //noinspection ConstantConditions
            int countRemoved = mList.size();
            // mList cannot be null here, since newList is null and differs from mList.
            mList = null;
            mReadOnlyList = Collections.emptyList();
            // notify last, after list is updated
            mUpdateCallback.onRemoved(0, countRemoved);
            notifyListeners(previousList, commitCallback);
            return;
        }

        // fast simple first insert
        if (mList == null) {
            // No previous list, so everything is reported as one insert at 0 and no background
            // diff runs.
            mList = newList;
            mReadOnlyList = Collections.unmodifiableList(newList);
            // notify last, after list is updated
            mUpdateCallback.onInserted(0, newList.size());
            notifyListeners(previousList, commitCallback);
            return;
        }

        // The diff compares against this snapshot even if mList changes meanwhile; neither list
        // may be mutated while the diff is running.
        final List<T> oldList = mList;
        config.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final DiffCalculator.DiffResult result;
                result = DiffCalculator.calculateDiff(new DiffCalculator.ComparisonCallback() {
                    @Override
                    public int getOldListSize() {
                        return oldList.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return newList.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        final T oldItem = oldList.get(oldItemPosition);
                        final T newItem = newList.get(newItemPosition);
                        // Null items never reach the item callback: two nulls count as the same
                        // item, a null and a non-null never do.
                        if (oldItem != null && newItem != null) {
                            //noinspection unchecked
                            return config.getCallback().areItemsTheSame(oldItem, newItem);
                        }
                        return oldItem == null && newItem == null;
                        // If both items are null we consider them the same.
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        final T oldItem = oldList.get(oldItemPosition);
                        final T newItem = newList.get(newItemPosition);
                        if (oldItem != null && newItem != null) {
                            //noinspection unchecked
                            return config.getCallback().areContentsTheSame(oldItem, newItem);
                        }
                        if (oldItem == null && newItem == null) {
                            return true;
                        }
                        // There is an implementation bug if we reach this point. Per the docs, this
                        // method should only be invoked when areItemsTheSame returns true. This only
                        // occurs when both items are non-null or both are null and both of those
                        // cases are handled above.
                        throw new AssertionError();
                    }

                    @Override
                    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                        final T oldItem = oldList.get(oldItemPosition);
                        final T newItem = newList.get(newItemPosition);
                        if (oldItem != null && newItem != null) {
                            //noinspection unchecked
                            return config.getCallback().getChangePayload(oldItem, newItem);
                        }
                        // There is an implementation bug if we reach this point. Per the docs, this
                        // method should only be invoked when both items are not null.
                        throw new AssertionError();
                    }
                });

                // A newer submitList raises the generation, so a stale diff is dropped and its
                // commitCallback never runs. Example: submit A (generation 1), then B (generation
                // 2); when A's diff finishes it sees 2 != 1 and is discarded.
                mMainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mMaxScheduledGeneration == runGeneration) {
                            latchList(newList, result, commitCallback);
                        }
                    }
                });
            }
        });
    }

    /**
     * The new list is swapped in before updates are dispatched, so the update callback and
     * listeners already see it through getCurrentList.
     */
    @SuppressWarnings("WeakerAccess") /* synthetic access */
    void latchList(
            List<T> newList,
            DiffCalculator.DiffResult diffResult,
            Runnable commitCallback) {
        final List<T> previousList = mReadOnlyList;
        mList = newList;
        // notify last, after list is updated
        mReadOnlyList = Collections.unmodifiableList(newList);
        diffResult.dispatchUpdatesTo(mUpdateCallback);
        notifyListeners(previousList, commitCallback);
    }

    /**
     * Listeners run first, each given the previous and current read-only list; commitCallback runs
     * last.
     */
    private void notifyListeners(List<T> previousList, Runnable commitCallback) {
        for (ListChangeListener<T> listener : mListeners) {
            listener.onCurrentListChanged(previousList, mReadOnlyList);
        }
        if (commitCallback != null) {
            commitCallback.run();
        }
    }


}
