/*
 * A centered loading spinner built on IngKeeBaseView and sized from ActivityChooserView.K0$XI. It
 * has only the XML constructor, plus show, which makes it visible.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galleza.soulmatch.ActivityChooserView;
import com.quavatro.meelivevideo.R;

public class InkeLoadingView extends IngKeeBaseView {
    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Size is a fifteenth of that value, truncated; for example, 1080 gives 72.
        int size = (int) (ActivityChooserView.K0$XI(context) / 15);
        // With this as root, inflate attaches the layout and returns this view, so the cast and
        // later setLayoutParams act on the loading view itself.
        FrameLayout layoutParams = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.inke_loading_progress_view, this);
        ProgressBar bar = (ProgressBar) layoutParams.findViewById(R.id.loading_progressbar);
        // One centered, size-by-size params object is shared by the bar and the view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        bar.setLayoutParams(params);
        layoutParams.setLayoutParams(params);
        if (getVisibility() == View.VISIBLE) {
            show();
        }
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }
}
