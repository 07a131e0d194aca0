/*
 * Checks the country search cell: typing shows the clear button and gives the listener the trimmed
 * text, while a click on clear empties the field, hides the button and reports an empty search.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.quavatro.tenon.login.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone login's country search box: the clear button follows the text, the search gets it trimmed. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCountryAutoComCellTest {

    @Test
    public void clearButtonFollowsTextAndSearchGetsTrimmedText() {
        // Built in code with null attributes; the cell's own layout supplies the edit and del
        // views.
        ChooseCountryAutoComCell cell = new ChooseCountryAutoComCell(RuntimeEnvironment.getApplication(), null);
        List<String> searched = new ArrayList<>();
        cell.setOnTextChangedListener(searched::add);
        EditText edit = cell.findViewById(R.id.edit);
        View clear = cell.findViewById(R.id.del);

        edit.setText(" Chi ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        // Only the last reported text is checked, since setText may report more than once.
        assertEquals("Chi", searched.get(searched.size() - 1));

        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("", searched.get(searched.size() - 1));
    }
}
