/*
 * A search box cell for the country list. It holds an edit text and a clear icon, shows the icon
 * only while there is text, and reports each change to one KeywordListener. getLayoutId supplies
 * the layout and initView wires the views. After that, afterTextChanged drives both the icon state
 * and the listener. The clear icon empties the field, which in turn fires afterTextChanged with
 * empty text.
 */
package com.quavatro.ingkee.business.login.ui.dialog.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.galleza.soulmatch.StringUtils;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.ingkee.common.widget.InkeEditText;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear implements TextWatcher, View.OnClickListener {

    /**
     * Receives the trimmed text after every edit; typing " Chi " delivers "Chi".
     */
    public interface KeywordListener {
        public void onKeywordChanged(String keyword);
    }

    private InkeEditText editText;
    private ImageView clearButton;
    private KeywordListener textChangedListener;

    public ChooseCountryAutoComCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_choose_country_autocom;
    }

    @Override
    protected void initView() {
        this.editText = (InkeEditText) findViewById(R.id.edit);
        editText.addTextChangedListener(this);
        // Sets the keyboard action key to search; no editor action listener is attached in this
        // class, so that key's action is handled elsewhere or not at all.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        this.clearButton = (ImageView) findViewById(R.id.del);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.del:
                // Setting empty text triggers afterTextChanged, which also hides the icon and
                // sends "" to the listener; hiding v here does the same thing directly.
                editText.setText("");
                v.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnTextChangedListener(KeywordListener onTextChangedListener) {
        textChangedListener = onTextChangedListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {

            clearButton.setVisibility(View.VISIBLE);
        }

        if (textChangedListener != null) {
            // Trimming means input of only whitespace reaches the listener as an empty keyword,
            // which the dialog treats as "show all".
            textChangedListener.onKeywordChanged(s.toString().trim());
        }
    }
}
