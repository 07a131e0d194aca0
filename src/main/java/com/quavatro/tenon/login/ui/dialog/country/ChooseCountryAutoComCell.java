/*
 * Search field cell made of an InkeEditText and a clear button. After each edit, the clear button
 * is shown or hidden and the trimmed text goes to the registered SearchTextListener. Tapping clear
 * empties the field, which runs the same after-text path.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.galleza.soulmatch.StringUtils;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.widget.InkeEditText;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear
        implements View.OnClickListener, TextWatcher {

    private InkeEditText searchEdit;
    private ImageView clearButton;
    private SearchTextListener textChangedListener;

    public ChooseCountryAutoComCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_choose_country_autocom;
    }

    @Override
    public void initViews() {
        searchEdit = (InkeEditText) findViewById(R.id.edit);
        searchEdit.addTextChangedListener(this);
        // Shows a search action on the soft keyboard.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        clearButton = (ImageView) findViewById(R.id.del);
        // Hidden at first because the field starts empty.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.del) {
            // Setting "" triggers afterTextChanged, which also notifies the listener with an empty
            // string.
            searchEdit.setText("");
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The visibility check uses the untrimmed text while the listener gets the trimmed text;
        // for example, "  " shows the clear button but sends "".
        if (StringUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }

        // The listener is optional; edits before setOnTextChangedListener only update the clear
        // button.
        if (textChangedListener != null) {
            textChangedListener.onSearchTextChanged(s.toString().trim());
        }
    }

    public void setOnTextChangedListener(SearchTextListener listener) {
        this.textChangedListener = listener;
    }


    public interface SearchTextListener {

        void onSearchTextChanged(String etContent);
    }
}
