/*
 * Draws its entries spaced evenly down the view's height and maps a touch's Y position back to one
 * of them. onTouchEvent keeps the touched index in selected, and onDraw paints that entry in the
 * select colour. entry() and count() are the only places that know about the search entry, which
 * moves every letter down by one index. The listener is called only while the finger is down or
 * moving, and only when the index under it changes.
 */
package com.quavatro.ingkee.common.widget.alphabetlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter strip beside a list: A to Z and "其他", drawn top to bottom; touching or sliding over
 * it reports the letter under the finger each time it changes. The search icon, when shown, is a
 * first entry that reports nothing.
 */
public class AlphabetView extends View {
    private static final String SEARCH = "\u2315";
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "其他"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int defaultColor = Color.parseColor("#666666");
    private int selectColor = Color.parseColor("#0487FF");
    private boolean showSearchIcon;
    private int selected = -1;

    public AlphabetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    public void setShowSearchIcon(boolean showSearchIcon) {
        this.showSearchIcon = showSearchIcon;
        invalidate();
    }

    /**
     * With the search entry shown, index 0 is search and index 1 maps to LETTERS[0] "A"; without
     * it, index 0 is "A".
     */
    private String entry(int index) {
        if (showSearchIcon) {
            return index == 0 ? SEARCH : LETTERS[index - 1];
        }
        return LETTERS[index];
    }

    private int count() {
        return LETTERS.length + (showSearchIcon ? 1 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is shared evenly, e.g. 540 px over 27 letters gives 20 px each, or about 19.3
        // px over 28 entries with search shown.
        float step = (float) getHeight() / count();
        for (int i = 0; i < count(); i++) {
            paint.setColor(i == selected ? selectColor : defaultColor);
            // ascent is negative, so taking away half of (ascent + descent) moves the baseline
            // down until the glyph sits centred on its slot's midpoint.
            canvas.drawText(entry(i), getWidth() / 2f, step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The Y position is scaled to an entry, e.g. y = 100 on a 540 px strip of 27 gives 5,
        // which is "F"; a zero height gives 0 instead of dividing by it.
        int index = getHeight() == 0 ? 0 : (int) (event.getY() / getHeight() * count());
        // The finger can go past the top or bottom while held down, which gives negative or
        // too-large indices, so they are clamped to the first or last entry.
        index = Math.max(0, Math.min(count() - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger only clears the highlight and reports nothing, so the next touch
            // reports even the same letter again.
            selected = -1;
        } else if (index != selected) {
            selected = index;
            // The search entry is still marked as selected, so sliding from it back onto "A" is
            // reported.
            if (listener != null && !SEARCH.equals(entry(index))) {
                listener.onTouchingLetterChanged(entry(index));
            }
        }
        invalidate();
        return true;
    }
}
