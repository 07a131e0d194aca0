/*
 * A RelativeLayout that holds a list and a letter index bar, and jumps the list to a section when
 * the user touches a letter. Callers supply the letter-to-position map through setAlphabetIndex
 * and, optionally, an overlay TextView through setOverlay. Touches on the index bar arrive in
 * onLetterChanged. It looks up the letter, scrolls the list, shows the letter in the overlay and
 * schedules HideOverlayTask on a shared Handler to hide it again. The other setters pass styling
 * and listeners to the inner list or index bar, and skip the call when that view is null.
 */
package com.quavatro.ingkee.business.login.ui.dialog.country;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.common.widget.alphabetlistview.AlphabetView;

import java.util.HashMap;

/**
 * 带字母索引的列表
 */

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnLetterChangedListener {

    public ListView listView;
    public AlphabetView alphabetView;
    /**
     * Maps an index letter to the adapter position of its first row, with header views not
     * counted; it stays null until setAlphabetIndex is called, and while it is null letter touches
     * do nothing.
     */
    private HashMap<String, Integer> alphabetIndex;
    private TextView overlayView;
    /**
     * Created on the thread that constructs the view, so the delayed hide tasks run on that
     * thread.
     */
    private Handler handler;
    /**
     * One reused instance, which lets removeCallbacks cancel a pending hide before a new one is
     * posted.
     */
    private HideOverlayTask hideOverlayTask;

    private void init(Context context) {
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);

        this.listView = (ListView) findViewById(R.id.tal_list_view);
        this.alphabetView = (AlphabetView) findViewById(R.id.tal_alphabet_view);
        this.handler = new Handler();
        this.hideOverlayTask = new HideOverlayTask();
        this.alphabetView.setOnTouchingLetterChangedListener(this);
    }

    public void setOverlay(TextView overlay) {
        this.overlayView = overlay;
        // The overlay must be non-null here; it starts hidden and becomes visible only while a
        // letter is being selected.
        overlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLetterChanged(String s) {
        if (alphabetIndex == null) {
            return;
        }

        // A letter missing from the map falls through to the "其他" check, and any other unknown
        // letter is ignored.
        Integer position = alphabetIndex.get(s);

        if (position != null) {
            if (this.overlayView != null) {
                this.overlayView.setText(s);
                this.overlayView.setVisibility(View.VISIBLE);
            }
            // Header rows are added because map positions count only adapter items; with one
            // header and "B" mapped to 5, the list selects row 6.
            this.listView.setSelection(position + this.listView.getHeaderViewsCount());
            // Removing the pending task before posting restarts the timer, so during quick letter
            // changes the overlay stays up until 1000 ms after the last one.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1000);
        } else if ("其他".equals(s)) {
            if (this.overlayView != null) {
                this.overlayView.setText("其");
                this.overlayView.setVisibility(View.VISIBLE);
            }
            this.listView.setSelection(0);
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500);
        }
    }

    public void setAlphabetIndex(HashMap<String, Integer> alphaIndexer) {
        this.alphabetIndex = alphaIndexer;
    }

    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            if (overlayView != null) {
                // Runs after the delay posted by onLetterChanged; it uses GONE, while setOverlay
                // starts the overlay as INVISIBLE.
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    public AlphabetListView(Context context) {
        super(context);
        init(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Like the setters below, this does nothing if the inner view is null; init assigns listView
     * and alphabetView during construction.
     */
    public void setListViewBackgroundResource(int resid) {
        if (listView != null) {
            listView.setBackgroundResource(resid);
        }
    }

    public void setListViewBackgroundDrawable(Drawable d) {
        if (listView != null) {
            listView.setBackgroundDrawable(d);
        }
    }

    public void setListViewDivider(Drawable divider) {
        if (listView != null) {
            listView.setDivider(divider);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setListViewsetVisibility(int visibility) {
        if (listView != null) {
            listView.setVisibility(visibility);
        }
    }

    public void setDefaultColor(int color) {
        if (alphabetView != null) {
            alphabetView.setDefaultColor(color);
        }
    }

    public void setSelectColor(int color) {
        if (alphabetView != null) {
            alphabetView.setSelectColor(color);
        }
    }

    public void setShowSearchIcon(boolean isShowSearchIcon) {
        if (alphabetView != null) {
            alphabetView.setShowSearchIcon(isShowSearchIcon);
        }
    }

    public void setOverlayTextSize(float size) {
        if (overlayView != null) {
            overlayView.setTextSize(size);
        }
    }

    public void setOverlayTextColor(int color) {
        if (overlayView != null) {
            overlayView.setTextColor(color);
        }
    }

    public void setOverlayBackground(int resId) {
        if (overlayView != null) {
            overlayView.setBackgroundResource(resId);
        }
    }

    /**
     * The wrapper reports the click to VdsAgent before calling the caller's listener; a null
     * listener still installs the wrapper, which then only reports.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
                    if (listener != null) {
                        listener.onItemClick2(arg0, arg1, arg2, arg3);

                    }
                }
            });
        }
    }

    public void setOnItemLongClickListener(final ItemLongClickListener listener) {
        if (listView != null) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (listener != null) {
                        listener.onItemLongClick2(arg0, arg1, arg2, arg3);

                    }
                    // Always returns false, so the long press is reported as not consumed whatever
                    // the listener did.
                    return false;
                }
            });
        }
    }

    public interface ItemClickListener {
        @Instrumented
        void onItemClick2(AdapterView<?> arg0, View arg1, int arg2, long arg3);
    }

    public interface ItemLongClickListener {
        void onItemLongClick2(AdapterView<?> arg0, View arg1, int arg2, long arg3);
    }

    public void setAlphabetViewVisibility(int visibility) {
        if (alphabetView != null) {
            alphabetView.setVisibility(visibility);
        }
    }

    public void setAlphabetViewMargin(int marginTop, int bottomMargin) {
        // The cast requires the index bar's parent to be a RelativeLayout. Unlike the other
        // setters, alphabetView is used here without a null check.
        RelativeLayout.LayoutParams laparam = (RelativeLayout.LayoutParams) alphabetView.getLayoutParams();
        laparam.topMargin = marginTop;
        laparam.bottomMargin = bottomMargin;
        alphabetView.setLayoutParams(laparam);
    }
}
