/*
 * Full-screen country picker. The constructor reads countries from an asset XML, sorts them by
 * pinyin, builds a map from first letter to first row, and shows the full list through
 * AlphabetListView. Search text from the cell filters by name and swaps in a result adapter while
 * hiding the letter strip, and empty text restores the full list. A click on a row hands the
 * chosen item to the listener and dismisses the dialog.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.CountryInfo;
import com.galleza.soulmatch.OnCountryChosenListener;
import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;
import com.quavatro.tenon.login.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ChooseCountryDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChooseCountryAutoComCell.SearchTextListener {

    private OnCountryChosenListener countryChosenListener;
    private AlphabetListView listView;

    /**
     * Rows in the full list use CountryListCell, and search results use CountryListAutoComCell.
     */
    private CellAdapter<CountryInfo> allCountriesAdapter;
    private CellAdapter<CountryInfo> searchResultAdapter;
    private ArrayList<CountryInfo> allCountries;


    public void setOnCountryChosenListener(OnCountryChosenListener listener) {
        this.countryChosenListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.countryChosenListener != null) {
            // Reads the item from whichever adapter the list is showing, so the same handler
            // serves both the full and the filtered list.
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
        if (TextUtils.isEmpty(etContent)) {
            listView.listView.setAdapter(allCountriesAdapter);
            listView.alphabetView.setVisibility(View.VISIBLE);
        } else {
            ArrayList<CountryInfo> filterList = filterCountries(etContent);
            // When nothing matches, the adapter and strip stay as they were, so the previously
            // shown list remains.
            if (!CollectionUtils.isNullOrEmpty(filterList)) {
                searchResultAdapter.setData(filterList);
                listView.listView.setAdapter(searchResultAdapter);
                listView.alphabetView.setVisibility(View.GONE);
            }
        }
    }

    private ArrayList<CountryInfo> filterCountries(String searchText) {
        ArrayList<CountryInfo> filterCountries = new ArrayList<CountryInfo>();
        if (TextUtils.isEmpty(searchText)) {
            return filterCountries;
        }
        for (CountryInfo item : allCountries) {
            // Case-sensitive substring match on the name attribute only; pinyin and short name are
            // not searched.
            if (item.name.contains(searchText)) {
                filterCountries.add(item);
            }

        }

        return filterCountries;
    }

    /**
     * The countries come from assets/areacode_cn.xml (one {@code <country name code pinyin short/>}
     * each), in pinyin order; the letter strip jumps to the first country of each letter.
     */
    public ChooseCountryDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        setContentView(R.layout.dialog_choose_country);
        findViewById(R.id.back).setOnClickListener(this);
        ((ChooseCountryAutoComCell) findViewById(R.id.country_search)).setOnTextChangedListener(this);
        allCountries = readCountries(context);
        allCountriesAdapter = new CellAdapter<>(CountryListCell.class);
        allCountriesAdapter.setData(allCountries);
        searchResultAdapter = new CellAdapter<>(CountryListAutoComCell.class);
        HashMap<String, Integer> index = new HashMap<>();
        // Walks backwards so the lowest index for each letter is written last; for example, if
        // rows 3, 4 and 5 start with "a", the puts run 5, 4, 3 and "A" maps to 3.
        for (int i = allCountries.size() - 1; i >= 0; i--) {
            // Every country needs a non-empty pinyin attribute, because both this key and the sort
            // dereference pName.
            index.put(allCountries.get(i).pName.substring(0, 1).toUpperCase(Locale.ENGLISH), i);
        }
        listView = findViewById(R.id.country_list);
        listView.setAlphabetIndex(index);
        listView.setAdapter(allCountriesAdapter);
        // The click listener goes straight onto the inner ListView, bypassing AlphabetListView's
        // ItemClickListener wrapper.
        listView.listView.setOnItemClickListener(this);
    }

    private static ArrayList<CountryInfo> readCountries(Context context) {
        ArrayList<CountryInfo> countries = new ArrayList<>();
        // try-with-resources closes the asset stream, and any read or parse failure is rethrown as
        // IllegalStateException, so the constructor fails.
        try (InputStream in = context.getAssets().open("areacode_cn.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags named country produce entries; other elements are skipped.
                if (event == XmlPullParser.START_TAG && "country".equals(parser.getName())) {
                    CountryInfo country = new CountryInfo();
                    country.name = parser.getAttributeValue(null, "name");
                    country.codeName = parser.getAttributeValue(null, "code");
                    country.pName = parser.getAttributeValue(null, "pinyin");
                    country.shortName = parser.getAttributeValue(null, "short");
                    countries.add(country);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("areacode_cn.xml", e);
        }
        // String.compareTo orders by UTF-16 code units, so the order is case-sensitive.
        countries.sort((a, b) -> a.pName.compareTo(b.pName));
        return countries;
    }


}
