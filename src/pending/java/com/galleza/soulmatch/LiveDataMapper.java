/*
 * Builds a LiveData that holds mapFunction's result for each value source emits. A MergedLiveData
 * observes source and sets the mapped value on every change.
 */
package com.galleza.soulmatch;

import androidx.lifecycle.LiveData;

public class LiveDataMapper {
    public static <X, Y> LiveData<Y> map(LiveData<X> source,
                                         final EntityFilter<X, Y> mapFunction) {
        final MergedLiveData<Y> result = new MergedLiveData<>();

        result.addSource(source, new SourceObserver<X>() {
            @Override
            public void onChanged(X x) {
                result.setValue(mapFunction.apply(x));
            }
        });

        return result;
    }
}
