/*
 * Checks SettableLiveData.postValue. A value posted from the test thread reaches the observer only
 * after the main looper is idled. When two values are posted before that, the observer sees only
 * the later one, 2.
 */
package com.galleza.soulmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View models publish through SettableLiveData; screens observe it. */
@RunWith(RobolectricTestRunner.class)
public class SettableLiveDataTest {
    @Test
    public void postedValuesReachTheObserverOnTheMainThreadAndTheLastWins() {
        SettableLiveData<Integer> data = new SettableLiveData<>();
        List<Integer> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the observer stays active for the whole
        // test.
        data.observeForever(seen::add);
        data.postValue(1);
        data.postValue(2);
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2), seen);
    }
}
