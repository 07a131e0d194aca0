/*
 * Compound view pairing a ListView with an AlphabetView letter strip. A touched letter is looked
 * up in a letter-to-row map supplied through setAlphabetIndex, and the list scrolls to that row.
 * The letter shows in an optional overlay TextView, and a shared Runnable posted on a Handler
 * hides the overlay after a delay. Until a map is set, touches do nothing. The other setters
 * forward styling and listeners to the inner views and skip null views.
 */
package com.quavatro.tenon.login.ui.dialog.country;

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

import com.quavatro.ingkee.common.widget.alphabetlistview.AlphabetView;
import com.quavatro.tenon.login.R;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {

    /**
     * Public, so callers such as ChooseCountryDialog swap adapters and set listeners on it
     * directly.
     */
    public ListView listView;
    private TextView overlayView;
    public AlphabetView alphabetView;

    /**
     * Maps a letter to a row position counted without header views; the caller builds it to match
     * the adapter's order.
     */
    private HashMap<String, Integer> alphabetIndex;

    private Handler handler;
    /**
     * One shared instance, so removeCallbacks can cancel an earlier pending hide before a new one
     * is posted.
     */
    private OverlayHider hideOverlayTask;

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


    private void init(Context context) {
        // Inflates and attaches the layout into this view before the children are looked up.
        LayoutInflater.from(context).inflate(R.layout.alphabet_list, this, true);
        listView = (ListView) findViewById(R.id.tal_list_view);
        alphabetView = (AlphabetView) findViewById(R.id.tal_alphabet_view);
        handler = new Handler();
        hideOverlayTask = new OverlayHider();
        alphabetView.setOnTouchingLetterChangedListener(this);
    }


    public class OverlayHider implements Runnable {

        @Override
        public void run() {
            // Checks for null because setOverlay may never have been called.
            if (overlayView != null)
                overlayView.setVisibility(GONE);
        }
    }

    public void setOverlay(TextView tv) {
        this.overlayView = tv;
        // Starts INVISIBLE; the delayed hider later sets it to GONE.
        overlayView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTouchingLetterChanged(final String s) {
        if (alphabetIndex == null) {
            return;
        }
        Integer pos = alphabetIndex.get(s);
        if (pos != null) {
            if (overlayView != null) {
                this.overlayView.setText(s);
                overlayView.setVisibility(View.VISIBLE);
            }
            // Adds the header count because the map counts data rows only; for example, index 5
            // with one header selects list position 6.
            listView.setSelection(pos + listView.getHeaderViewsCount());

            // Cancelling before reposting keeps the overlay up for 1000 ms after the last letter
            // change instead of the first.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1000);
        } else if ("其他".equals(s)) {
            if (overlayView != null) {
                this.overlayView.setText("其");
                overlayView.setVisibility(View.VISIBLE);
            }
            listView.setSelection(0);

            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500);
        }
    }

    public void setAlphabetIndex(HashMap<String, Integer> alphabetIndex) {
        this.alphabetIndex = alphabetIndex;
    }

    public void setListViewBackgroundResource(int resId) {
        if (this.listView != null) {
            this.listView.setBackgroundResource(resId);
        }
    }

    public void setListViewBackgroundDrawable(Drawable drawable) {
        if (this.listView != null) {
            this.listView.setBackgroundDrawable(drawable);
        }
    }

    public void setListViewDivider(Drawable divider) {
        if (this.listView != null) {
            this.listView.setDivider(divider);
        }
    }

    /**
     * The alphabet map must describe this adapter's row order, or letters will jump to the wrong
     * rows.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.listView != null) {
            this.listView.setAdapter(adapter);
        }
    }


    public void setListViewsetVisibility(int visibility) {
        if (this.listView != null) {
            this.listView.setVisibility(visibility);
        }
    }


    public void setDefaultColor(int defaultColor) {
        if (this.alphabetView != null) {
            this.alphabetView.setDefaultColor(defaultColor);
        }
    }

    public void setSelectColor(int selectColor) {
        if (this.alphabetView != null) {
            this.alphabetView.setSelectColor(selectColor);
        }
    }

    public void setShowSearchIcon(boolean showSearchIcon) {
        if (this.alphabetView != null) {
            this.alphabetView.setShowSearchIcon(showSearchIcon);
        }
    }

    public void setOverlayTextSize(float size) {
        if (this.overlayView != null) {
            this.overlayView.setTextSize(size);
        }
    }

    public void setOverlayTextColor(int color) {
        if (this.overlayView != null) {
            this.overlayView.setTextColor(color);
        }
    }

    public void setOverlayBackground(int drawable) {
        if (this.overlayView != null) {
            this.overlayView.setBackgroundResource(drawable);
        }
    }


    /**
     * A wrapper is installed even for a null listener, and clicks then do nothing.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemClicked(parent, view, position, id);
                    }
                }
            });
        }
    }

    public void setOnItemLongClickListener(final ItemLongClickListener listener) {
        if (this.listView != null) {
            this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemLongClicked(parent, view, position, id);
                    }
                    // Returns false, so the long click is reported as not consumed.
                    return false;
                }
            });
        }
    }

    public void setAlphabetViewVisibility(int visibility) {
        if (this.alphabetView != null) {
            this.alphabetView.setVisibility(visibility);
        }
    }

    public void setAlphabetViewMargin(int top, int bottom) {
        // Unlike the other setters this one has no null check, and LayoutParams here is
        // RelativeLayout.LayoutParams, so the strip's parent must give it that type.
        LayoutParams params = (LayoutParams) this.alphabetView.getLayoutParams();
        params.topMargin = top;
        params.bottomMargin = bottom;
        this.alphabetView.setLayoutParams(params);
    }


    public interface ItemClickListener {

        public void onItemClicked(AdapterView<?> parent, View view, int position, long id);
    }


    public interface ItemLongClickListener {

        public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id);
    }

}
