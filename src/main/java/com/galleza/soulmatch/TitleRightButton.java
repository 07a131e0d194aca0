package com.galleza.soulmatch;

import android.view.View;
import android.widget.ImageButton;

/**
 * The share button at the right of a web screen's title bar.
 */
public class TitleRightButton {
    private final ImageButton button;

    public TitleRightButton(ImageButton button) {
        this.button = button;
    }

    public void setClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setVisibility(int visibility) {
        button.setVisibility(visibility);
    }
}
