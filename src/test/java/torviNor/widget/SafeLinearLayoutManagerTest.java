/*
 * Checks that SafeLinearLayoutManager's three-argument constructor keeps the orientation and
 * reverse flag it is given, read back through LinearLayoutManager's getters.
 */
package torviNor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat lists build their layout manager with an orientation and a reverse flag. */
@RunWith(RobolectricTestRunner.class)
public class SafeLinearLayoutManagerTest {

    @Test
    public void keepsOrientationAndReverseLayout() {
        // HORIZONTAL and true both differ from the defaults, vertical and false, so a dropped
        // argument would fail an assert.
        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(
                RuntimeEnvironment.getApplication(), RecyclerView.HORIZONTAL, true);

        assertEquals(RecyclerView.HORIZONTAL, manager.getOrientation());
        assertTrue(manager.getReverseLayout());
    }
}
