/*
 * Gives the wheel one text row per index: subclasses supply getItemCount and getItemText, and
 * getItemView builds or reuses a row view, finds its TextView and fills and styles it.
 * itemResourceId picks how a row is built: TEXT_VIEW_ITEM_RESOURCE makes a plain TextView,
 * NO_RESOURCE makes no view, and any other id inflates that layout. itemTextResourceId NO_RESOURCE
 * means the row view is itself the TextView; any other id is looked up inside the row.
 */
package com.quavatro.ingkee.common.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text adapter of the common wheel: each item is inflated from the item layout (or is a plain
 * TextView when no layout is given) and shows getItemText(index).
 */
public abstract class AbstractWheelAdapter {
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * Only rows styled after this call use the new size; WheelView picks it up at its next
     * rebuild.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range indices give null, and WheelView skips a null row.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text shows as empty, not as the word "null".
            textView.setText(text == null ? "" : text);
            // Styling after the row is built overrides the black colour given to a plain TextView
            // with textColor.
            configureText(textView);
        }
        return convertView;
    }

    /** Styles an item's text: colour, size, centred on one line. */
    protected void configureText(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // The size is in sp, so the default 24 grows or shrinks with the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
    }

    private TextView getTextView(View view, int textResource) {
        // A row that is not a TextView, with no text id, gets no text; a text id missing from the
        // layout also gives null and leaves the row's text as inflated.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        if (resource == NO_RESOURCE) {
            return null;
        } else if (resource == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            return textView;
        }
        return inflater.inflate(resource, parent, false);
    }
}
