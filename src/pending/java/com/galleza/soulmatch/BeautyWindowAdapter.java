/*
 * Lists beauty-window items in a RecyclerView. setItems replaces the list, and bindHolder paints
 * each row from its item, the selected position and currentValue. Clicks go through onItemClick to
 * the subclass's onItemSelected, with a flag telling whether the preset item was hit. setValue
 * changes the number on the selected row in place, while setSelectedPosition moves the highlight
 * and rebinds all rows. Decoded bitmaps and fonts are kept in weak-reference caches.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.meelivevideo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BeautyWindowAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<BeautyWindowAdapter.ItemHolder> {

    /**
     * Supplies an item's stored value by name, falling back to the given default.
     */
    public interface IntLookup {
        int lookupInt(String key, int dflt);
    }

    private List<BeautyWindowItem> items = new ArrayList<>();
    private String presetKey;
    private int selectedPosition;
    private int currentValue;
    private ItemHolder selectedHolder;  // holder whose number text setValue updates
    private IntLookup callback;
    private Context context;
    /**
     * Keyed by file path. The weak references let bitmaps be reclaimed, after which loadBitmap
     * decodes them again.
     */
    private HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();
    /**
     * Static, so every adapter instance shares loaded fonts, keyed by asset name.
     */
    static final HashMap<String, WeakReference<Typeface>> typefaceCache = new HashMap<>();

    /**
     * presetKey names the preset item; callback gives each other item's stored value.
     */
    protected BeautyWindowAdapter(String presetKey, IntLookup callback) {
        this.presetKey = presetKey;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<BeautyWindowItem> items) {
        // The caller's list is copied, so later changes to it don't reach the adapter. A null list
        // leaves the adapter empty.
        this.items.clear();
        if (items != null)
            this.items.addAll(items);

        notifyDataSetChanged();
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context, which bindHolder and setSelectedPosition read. Binding
        // therefore relies on a holder having been created first.
        context = parent.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.mv_lib_layout_beauty_window_item,
                parent, false);
        return new ItemHolder(root, context);
    }

    public void bindHolder(ItemHolder holder, int position) {
        BeautyWindowItem bWItem = getItem(position);

        // tag keeps usageCount so that setValue can recompute this row's number without the item.
        holder.tag = bWItem.usageCount;
        holder.name.setText(bWItem.name);

        holder.redPoint.setVisibility(bWItem.isEnabled(holder.redPoint.getContext()) ? View.VISIBLE : View.GONE);

        holder.icon.setBackgroundResource(0);

        // Shows currentValue minus usageCount; for example, 50 - 20 gives 30. Only the selected
        // non-preset row leaves this number visible.
        holder.number.setText(String.valueOf(currentValue - bWItem.usageCount));

        if (position == selectedPosition) {
            holder.name.setTextColor(context.getResources().getColor(R.color.inke_color_100));

            if (presetKey.equals(bWItem.name)) {
                holder.icon.setBackgroundResource(R.drawable.mv_lib_beauty_window_beauty_level_selected);

                // The literal preset name gets the reset icon. Any other presetKey value gets the
                // generic select icon.
                holder.icon.setImageResource("预设".equals(presetKey) ? R.drawable.beauty_custom_reset_sel : R.drawable.beauty_window_select_icon);
                holder.number.setVisibility(View.GONE);
            } else {
                holder.icon.setImageResource(R.drawable.mv_lib_beauty_window_beauty_level_selected);
                holder.number.setVisibility(View.VISIBLE);
            }

            // Remembered so that setValue can update this row's text without a rebind.
            selectedHolder = holder;
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.inke_color_127));
            holder.number.setVisibility(View.GONE);
            // Icon choice: a non-empty icon path is decoded from file. Otherwise a positive
            // lastUsed is used as a drawable id, and failing both, the default head image is
            // shown.
            if (!TextUtils.isEmpty(bWItem.icon)) {
                holder.icon.setImageBitmap(loadBitmap(bWItem.icon));
            } else if (bWItem.lastUsed > 0) {
                holder.icon.setImageResource(bWItem.lastUsed);
            } else {
                holder.icon.setImageResource(R.drawable.default_login_head);
            }
            // "预设不显示"
            if (!presetKey.equals(bWItem.name)) {
                // Appends the looked-up value minus usageCount; for example, a lookup of 40 and a
                // usage of 10 give "name·30".
                holder.name.setText(bWItem.name + "·" + (callback.lookupInt(bWItem.name, bWItem.defaultValue) - bWItem.usageCount));
            }
        }
        holder.itemView.setOnClickListener(v -> onItemClick(bWItem, position, v));
    }

    private void onItemClicked(BeautyWindowItem bWItem, int position, View view) {
        // isSwitch is true only when the clicked item's name equals presetKey.
        onItemSelected(bWItem, position, presetKey.equals(bWItem.name));
    }

    public abstract void onItemSelected(BeautyWindowItem item, int position, boolean isSwitch);

    private Bitmap loadBitmap(String file) {
        // Reuses a cached bitmap only while its weak reference still holds it.
        WeakReference<Bitmap> cache = bitmapCache.get(file);
        if (cache != null && cache.get() != null) {
            return cache.get();
        }
        Bitmap bmp = BitmapFactory.decodeFile(file);
        // A failed decode returns null and is not cached, so it is retried on the next bind.
        if (bmp != null) {
            bitmapCache.put(file, new WeakReference<>(bmp));
        }
        return bmp;
    }

    static class ItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public int tag = 0;
        public ImageView icon;
        public TextView number;
        public TextView name;
        public ImageView redPoint;

        public ItemHolder(View root, Context context) {
            super(root);
            icon = (ImageView) root.findViewById(R.id.bw_item_icon);
            number = (TextView) root.findViewById(R.id.bw_item_number);
            name = (TextView) root.findViewById(R.id.bw_item_name);
            redPoint = (ImageView) root.findViewById(R.id.red_point_iv);
            final Typeface font = loadTypeface(context, "DINCond-Bold-Num-Regular.ttf");
            if (font != null)
                number.setTypeface(font);
        }
    }

    public void onItemClick(BeautyWindowItem bWItem, int position, View view) {
        onItemClicked(bWItem, position, view);
    }

    public void setValue(int value) {
        currentValue = value;
        if (selectedHolder != null) {
            // Subtracts the selected row's usageCount, held in tag. With no selected holder yet,
            // the row is rebound instead, and that rebind reads currentValue.
            selectedHolder.number.setText(String.valueOf(value - selectedHolder.tag));
        } else {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Ignores the already-selected position and any index outside the list.
        if (selectedPosition != this.selectedPosition &&
                selectedPosition >= 0 && selectedPosition < items.size()) {
            this.selectedPosition = selectedPosition;
            BeautyWindowItem bWItem = items.get(selectedPosition);
            // Calls markDismissed on the newly selected item, then rebinds every row so that both
            // the old and the new highlight redraw.
            bWItem.markDismissed(context);
            notifyDataSetChanged();
        }
    }

    public BeautyWindowItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static Typeface loadTypeface(Context context, String font) {
        // Returns null for an empty name, a missing context or asset manager, or a font that fails
        // to load. Only fonts that load are cached.
        if (TextUtils.isEmpty(font)) {
            return null;
        }
        WeakReference<Typeface> cache = typefaceCache.get(font);
        Typeface fontRef = cache == null ? null : cache.get();
        if (fontRef != null) {
            return fontRef;
        }
        if (context == null) {
            return null;
        }
        AssetManager amgr = context.getAssets();
        if (amgr == null) {
            return null;
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(amgr, font);
        } catch (Exception e) {
            // NO-OP
        }
        if (typeface != null) {
            typefaceCache.put(font, new WeakReference<Typeface>(typeface));
        }
        return typeface;
    }
}
