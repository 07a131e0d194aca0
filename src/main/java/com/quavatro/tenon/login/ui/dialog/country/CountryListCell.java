/*
 * A list row that shows a country's name and, on the first row of each initial-letter group, a
 * letter header with its separator lines. The letter comes from the first character of `pName`,
 * uppercased. `bind` compares that letter with the one from the previous row, which it reads
 * through the adapter passed to `setAdapter`. So `setAdapter` must be called before any row past
 * position 0 is bound, or `adapter.getItem` dereferences null.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galleza.soulmatch.CountryInfo;
import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;

import java.util.Locale;

public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
    private TextView firstAlphaView;

    private TextView nameView;

    private CellAdapter<CountryInfo> adapter;

    public CountryListCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    public void initViews() {
        firstAlphaView = (TextView) findViewById(R.id.tai_first_alpha);
        nameView = (TextView) findViewById(R.id.tai_name);
    }

    @Override
    public void bind(Object obj, int position) {
        // A null item returns early and leaves the row showing whatever it was last bound to.
        if (null == obj)
            return;

        CountryInfo info = (CountryInfo) obj;
        String name = info.name;
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // Clearing the text explicitly keeps a name from an earlier bind from staying on the
            // reused view.
            nameView.setText("");
        }

        // pName (the pinyin) must be non-empty, since substring(0, 1) throws otherwise.
        // Locale.ENGLISH keeps the uppercase letter the same whatever the device locale.
        final String letter = info.pName.substring(0, 1).toUpperCase(Locale.ENGLISH);
        CountryInfo previousInfo = null;
        if (position - 1 >= 0) {
            previousInfo = adapter.getItem(position - 1);
        }
        // For position 0 the previous letter is "", which never equals a one-character letter, so
        // the first row always gets a header. For example, if the previous `pName` starts with "b"
        // and the current one with "b", both give "B" and the header is hidden.
        final String previous = null == previousInfo ? "" : previousInfo.pName.substring(0, 1).toUpperCase(Locale.ENGLISH);
        // Show the letter header only on the first item of each letter group
        boolean isFirst = !previous.equals(letter);
        if (isFirst) {
            setSectionVisible(true);
            firstAlphaView.setText(letter);
        } else {
            setSectionVisible(false);
        }
    }

    /**
     * The top line, the letter and the alphabet line appear together, while `line_black` is shown
     * exactly when they are hidden. Every row therefore has one of the two separator styles.
     */
    private void setSectionVisible(boolean visible) {
        findViewById(R.id.line_black_top).setVisibility(visible ? VISIBLE : GONE);
        firstAlphaView.setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.line_alphabet).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.line_black).setVisibility(visible ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(CellAdapter adapter) {
        this.adapter = adapter;
    }
}
