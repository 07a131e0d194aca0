/*
 * A row view for the full country list that shows the country name and, on the first row of each
 * letter group, a header with that letter. bindData compares the first pinyin letter of this item
 * with that of the previous item from the adapter given to setAdapter. The list must therefore be
 * sorted by pinyin for each letter to get exactly one header.
 */
package com.quavatro.ingkee.business.login.ui.dialog.country;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galleza.soulmatch.R;
import com.quavatro.ingkee.base.ui.listview.adapter.BaseListAdapter;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.ingkee.mechanism.servicecenter.login.model.CountryInfo;

import java.util.Locale;

public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {

    private TextView firstAlphaView;
    private TextView nameView;
    private BaseListAdapter<CountryInfo> adapter;

    public CountryListCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    protected void initView() {
        firstAlphaView = (TextView) findViewById(R.id.tai_first_alpha);
        nameView = (TextView) findViewById(R.id.tai_name);
    }

    @Override
    public void bindData(Object mdata, int position) {

        if (mdata == null) {
            return;
        }


        CountryInfo cityInfo = (CountryInfo) mdata;

        String name = cityInfo.name;

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText("");
        }

        // pinyin must be non-empty because substring(0, 1) throws on an empty string;
        // Locale.ENGLISH keeps "i" as "I" whatever the device locale.
        String currentAlpha = cityInfo.pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);


        CountryInfo previewCityInfo = null;

        // The first row has no previous item, so previewStr stays "" and the header always shows
        // there.
        if (position - 1 >= 0) {
            previewCityInfo = adapter.getItem(position - 1);
        }

        String previewStr = "";
        if (previewCityInfo != null) {
            previewStr = previewCityInfo.pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        }

        // If the previous pinyin starts with "a" and this one with "b", "A" differs from "B" and
        // header "B" is shown; a second "b" item right after hides it.
        if (!previewStr.equals(currentAlpha)) {
            setAlphaHeaderVisible(true);
            firstAlphaView.setText(currentAlpha);
        } else {
            setAlphaHeaderVisible(false);
        }
    }

    private void setAlphaHeaderVisible(boolean visible) {
        // The header state shows the top line, the letter and the letter line and hides the plain
        // divider; the non-header state does the reverse.
        findViewById(R.id.line_black_top).setVisibility(visible ? VISIBLE : GONE);
        firstAlphaView.setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.line_alphabet).setVisibility(visible ? VISIBLE : GONE);
        findViewById(R.id.line_black).setVisibility(!visible ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
}
