/*
 * A dialog for choosing a phone country from a lettered list with a keyword search. Keyword
 * changes from the search cell arrive in onKeywordChanged. That method switches the list between
 * the full adapter, shown with its letter index, and a search adapter filled by filterCountries.
 * Tapping a row passes the CountryInfo from the active adapter to the CountryChosenListener and
 * closes the dialog. The back view also closes it.
 */
package com.quavatro.ingkee.business.login.ui.dialog.country;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.ui.listview.adapter.BaseListAdapter;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.CollectionUtils;
import com.quavatro.ingkee.mechanism.servicecenter.login.CountryChosenListener;
import com.quavatro.ingkee.mechanism.servicecenter.login.model.CountryInfo;

import java.util.ArrayList;

/**
 * 电话登录国家选择
 */
public class ChooseCountryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChooseCountryAutoComCell.KeywordListener {

    private AlphabetListView alphabetListView;

    private CountryChosenListener countryChosenListener;

    public void setOnCountryChosenListener(CountryChosenListener onCountryChosenListener) {
        this.countryChosenListener = onCountryChosenListener;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (countryChosenListener != null) {
            // The item is read through the list's current adapter, so the position resolves
            // correctly in both the full list and the filtered list, where positions differ.
            CountryInfo item = (CountryInfo) parent.getAdapter().getItem(position);
            countryChosenListener.onCountryChosen(item);
        }
        // The dialog is dismissed even without a listener, so a tap on a row always closes it.
        dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
        }
    }

    /**
     * The full country list that filterCountries searches; the two adapters below back the
     * unfiltered view and the filtered view of the list.
     */
    private ArrayList<CountryInfo> allCountries;
    private BaseListAdapter<CountryInfo> allCountriesAdapter;
    private BaseListAdapter<CountryInfo> searchResultAdapter;


    @Override
    public void onKeywordChanged(String keyword) {

        if (AppConfig.isDebug) {
            AppLog.debug("onTextChanged:text:" + keyword);
        }

        // An empty keyword restores the full list and the letter index, since the index only fits
        // the full ordering.
        if (TextUtils.isEmpty(keyword)) {
            alphabetListView.listView.setAdapter(allCountriesAdapter);
            alphabetListView.alphabetView.setVisibility(View.VISIBLE);
        } else {
            ArrayList<CountryInfo> countries = filterCountries(keyword);
            if (AppConfig.isDebug) {
                AppLog.debug("onTextChanged:countries.size:" + countries.size());
            }
            // When nothing matches, the list is left unchanged, so the previous results or the
            // full list stay on screen.
            if (!CollectionUtils.isEmpty(countries)) {
                searchResultAdapter.setData(countries);
                alphabetListView.listView.setAdapter(searchResultAdapter);
                alphabetListView.alphabetView.setVisibility(View.GONE);
            }
        }
    }

    private ArrayList<CountryInfo> filterCountries(String key) {
        ArrayList<CountryInfo> result = new ArrayList<CountryInfo>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        for (CountryInfo cityInfo : allCountries) {
            // Matching is a case-sensitive substring test on the name: "ina" matches "China" but
            // "china" does not.
            if (cityInfo.name.contains(key)) {
                result.add(cityInfo);
            }
        }
        return result;
    }

    protected ChooseCountryDialog() {
        super(null);
    }

}
