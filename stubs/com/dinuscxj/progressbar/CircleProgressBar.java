// Stand-in for com.dinuscxj:circleprogressbar (CircleProgressBar), which no registry serves:
// a determinate ProgressBar that keeps the progress formatter the gift walls set.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private ProgressFormatter progressFormatter;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(false);
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        this.progressFormatter = progressFormatter;
    }
}
