package com.quavatro.tenon.login.ui.dialog.country;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.galleza.soulmatch.BaseListAdapter;
import com.galleza.soulmatch.CollectionUtil;
import com.galleza.soulmatch.CountryInfo;
import com.galleza.soulmatch.OnCountryChosenListener;
import com.quavatro.tenon.login.R;

import java.util.ArrayList;

/**
 * Country picker that shows either the full list with its letter index, or filtered results while
 * search text is present.
 */
public class ChooseCountryDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChooseCountryAutoComCell.SearchTextListener {

    private OnCountryChosenListener countryChosenListener;
    private AlphabetListView listView;

    private BaseListAdapter<CountryInfo> allCountriesAdapter;
    private BaseListAdapter<CountryInfo> searchResultAdapter;
    private ArrayList<CountryInfo> allCountries;


    public void setOnCountryChosenListener(OnCountryChosenListener listener) {
        this.countryChosenListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.countryChosenListener != null) {
            // The item is taken from whichever adapter is currently set, so the position needs no
            // mapping between the full and filtered lists.
            CountryInfo item = (CountryInfo) adapterView.getAdapter().getItem(position);
            countryChosenListener.onCountryChosen(item);
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back) {
            dismiss();
        }

    }

    @Override
    public void onSearchTextChanged(String etContent) {
        // Empty text restores the full list and the letter index.
        if (TextUtils.isEmpty(etContent)) {
            listView.listView.setAdapter(allCountriesAdapter);
            listView.alphabetView.setVisibility(View.VISIBLE);
        } else {
            ArrayList<CountryInfo> filterList = filterCountries(etContent);
            // When nothing matches, the current adapter stays in place, so the previous results or
            // the full list remain visible.
            if (!CollectionUtil.isNullOrEmpty(filterList)) {
                searchResultAdapter.setData(filterList);
                listView.listView.setAdapter(searchResultAdapter);
                listView.alphabetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Case-sensitive substring match on name, kept in allCountries order. allCountries must be set
     * and each name must be non-null.
     */
    private ArrayList<CountryInfo> filterCountries(String searchText) {
        ArrayList<CountryInfo> filterCountries = new ArrayList<CountryInfo>();
        if (TextUtils.isEmpty(searchText)) {
            return filterCountries;
        }
        for (CountryInfo item : allCountries) {
            if (item.name.contains(searchText)) {
                filterCountries.add(item);
            }

        }

        return filterCountries;
    }

    protected ChooseCountryDialog() {
        super(null);
    }


}
