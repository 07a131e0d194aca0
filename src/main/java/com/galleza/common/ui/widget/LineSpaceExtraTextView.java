package com.galleza.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Message text view of the common alert dialog. With full-width text on, ASCII characters are
 * shown in their full-width forms, so mixed Chinese and Latin text breaks lines evenly.
 */
public class LineSpaceExtraTextView extends AppCompatTextView {

    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseFullWidthText(CharSequence text, boolean useFullWidthText) {
        if (!useFullWidthText || text == null) {
            setText(text);
            return;
        }
        char[] chars = text.toString().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == ' ') {
                chars[i] = '\u3000';
            } else if (chars[i] > ' ' && chars[i] < 127) {
                // '!' (0x21) .. '~' (0x7E) map to U+FF01 .. U+FF5E.
                chars[i] = (char) (chars[i] + 0xFEE0);
            }
        }
        setText(new String(chars));
    }
}
