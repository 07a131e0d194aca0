/*
 * A row view for the country search results that shows one country's name with a divider below it.
 * bindData needs the adapter passed to setAdapter to know the row count, so that the last row can
 * drop its divider.
 */
package com.quavatro.ingkee.business.login.ui.dialog.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.quavatro.ingkee.base.ui.listview.adapter.BaseListAdapter;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.servicecenter.login.model.CountryInfo;

public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell<Object> {

    private TextView nameView;
    private View dividerView;
    private BaseListAdapter<CountryInfo> adapter;

    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tai_name);
        dividerView = findViewById(R.id.line_black);
    }

    @Override
    public void bindData(Object mdata, int position) {

        if (mdata == null) {
            return;
        }

        // setAdapter must have been called before binding; with 3 results, position 2 hides the
        // divider and positions 0 and 1 show it.
        if (position == adapter.getCount() - 1) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }


        CountryInfo cityInfo = (CountryInfo) mdata;

        String name = cityInfo.name;

        if (AppConfig.isDebug) {
            AppLog.debug("name:" + cityInfo.name);
        }

        // An empty string is written instead of skipping the update, so a view bound again never
        // keeps an earlier country's name.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            nameView.setText("");
        }
    }

    @Override
    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
}
