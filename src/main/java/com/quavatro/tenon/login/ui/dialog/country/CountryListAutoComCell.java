/*
 * List row for country search results. It shows the country's name and hides its divider on the
 * last row. It reads the row count from the adapter handed in through setAdapter.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galleza.soulmatch.CountryInfo;
import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;

public class CountryListAutoComCell extends CustomBaseViewLinear implements
        NotifyPropertyChangedCell<Object> {

    private TextView nameText;
    private View divider;

    private CellAdapter<CountryInfo> adapter;

    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    public void initViews() {
        nameText = (TextView) findViewById(R.id.tai_name);
        divider = findViewById(R.id.line_black);
    }


    @Override
    public void bind(Object item, int index) {
        if (item == null) {
            return;
        }
        // Needs setAdapter to have been called first; with 3 results, index 2 hides the divider
        // and indexes 0 and 1 show it.
        if (index == (adapter.getCount() -1 ) ) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        CountryInfo countriesItem = (CountryInfo) item;
        String name = countriesItem.name;
        // A null or empty name writes "", so a reused row does not keep the previous country's
        // name.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }
    }

    @Override
    public void setAdapter(CellAdapter ad) {
        adapter = ad;
    }
}
