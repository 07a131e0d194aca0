/*
 * Binds a grid of gallery media to one of three cell kinds chosen by each item's type, and tracks
 * the user's picks in mediaItems, a list kept in pick order. Image cells add or remove themselves
 * from that list, show their place in it as a number, and get a cover once the list reaches
 * selectLimit. Video cells get a cover as soon as anything is picked, when the tab is not 0, or
 * when the item has durationLimit set. Every cell reports taps through one OnItemClickListener,
 * and pick toggles also report the new count. setSelectedTab and setMaxSelectCount both write
 * selectLimit, so whichever runs last wins.
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.ViewScopesKt;
import com.quavatro.ingkee.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.ingkee.base.ui.recycleview.helper.BaseRecycleViewHolder;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class GalleryAdapter extends BaseRecyclerAdapter {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private VideoManager videoManager;

    /**
     * Half of a third of the screen width: a 1080 px screen gives 1080 / 3 / 2 = 180 px, used as
     * both sides of each thumbnail decode.
     */
    private int thumbnailSize = ImageUtil.getScreenWidth(GlobalContext.getAppContext()) / 3 / 2;

    /**
     * Picked items in the order they were picked. A cell's badge is its index here plus one, and
     * lookups go through GalleryMediaItem.equals, which compares type and picUrl.
     */
    private List<GalleryMediaItem> mediaItems = new ArrayList<>();

    /**
     * Read only by VideoViewHolder, where any value other than 0 disables every video cell.
     */
    private int selectedTab = 0;

    /**
     * Maximum number of picks. It starts at 9 and is changed by setSelectedTab or
     * setMaxSelectCount.
     */
    private int selectLimit = 9;

    private OnItemClickListener itemClickListener2;

    public GalleryAdapter(Context context) {
        super(context);
    }


    /**
     * View type 1 gets a selectable image cell and 2 gets a video cell. Any other value gets a
     * plain image cell that only reports taps. The type comes from getItemViewType, which returns
     * item.type or 0.
     */
    @Override
    public BaseRecycleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseRecycleViewHolder viewHolder;
        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.gallery_item_image, parent, false);
                viewHolder = new SelectableImageViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.gallery_item_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.gallery_item_image, parent, false);
                viewHolder = new ImageViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Returns null instead of throwing when the list is null or empty, or when position is at or
     * past its end. Holders still set their tap listener for a null item but skip the rest of the
     * binding.
     */
    public GalleryMediaItem getItem(int position) {
        List<GalleryMediaItem> items = getItems();
        if (CollectionUtils.isNullOrEmpty(items)) {
            return null;
        }
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecycleViewHolder) holder, position);
    }

    /**
     * holder.bind casts the item to GalleryMediaItem and forwards it to bindItem.
     */
    public void bindHolder(BaseRecycleViewHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    /**
     * Falls back to 0, the plain image cell, for an empty list, a position past the end, or a null
     * entry.
     */
    @Override
    public int getItemViewType(int position) {
        List<GalleryMediaItem> items = getItems();
        if (CollectionUtils.isNullOrEmpty(items)) {
            return 0;
        }
        if (position >= items.size()) {
            return 0;
        }
        GalleryMediaItem item = items.get(position);
        if (item == null) {
            return 0;
        }
        return item.type;
    }

    @Override
    public int getItemCount() {
        List<GalleryMediaItem> items = getItems();
        return items == null ? 0 : items.size();
    }

    /**
     * Ties the limit to the tab: tab 0 allows 9 picks and tab 3 allows 6. A later
     * setMaxSelectCount replaces this value.
     */
    public void setSelectedTab(int tab) {
        this.selectedTab = tab;
        this.selectLimit = 9 - tab;
    }

    /**
     * The selection limit that the picker was opened with.
     */
    public void setMaxSelectCount(int count) {
        this.selectLimit = count;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener2 = listener;
    }

    public List<GalleryMediaItem> getMediaItems() {
        return mediaItems;
    }

    public void setMediaItems(List<GalleryMediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    /**
     * Clears the subscription container and drops the video manager reference. mediaItems and the
     * limit are left unchanged.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        if (videoManager != null) {
            videoManager = null;
        }
    }

    public class ImageViewHolder extends BaseRecycleViewHolder {

        protected SimpleDraweeView image;
        protected View cover;

        public ImageViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) findView(com.quavatro.ingkee.common.R.id.image);
            cover = findView(com.quavatro.tenon.login.R.id.cover);
        }

        @Override
        public void bind(Object data, int position) {
            bindItem((GalleryMediaItem) data, position);
        }

        /**
         * The listener is set again on every bind because holders are recycled. It reports
         * getAdapterPosition() at tap time instead of the bound position, so it follows the item
         * after the list shifts. Taps that ImageUtil.isDoubleClick flags are ignored.
         */
        public void bindItem(final GalleryMediaItem item, final int adapterPosition) {
            ViewScopesKt.enableAccessibilityClick(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageUtil.isDoubleClick(v)) {
                        return;
                    }
                    if (itemClickListener2 != null) {
                        itemClickListener2.onItemClick(getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    public class SelectableImageViewHolder extends ImageViewHolder {

        private TextView selectText;
        private FrameLayout selectFrame;

        public SelectableImageViewHolder(View view) {
            super(view);
            selectFrame = (FrameLayout) findView(R.id.select_frame);
            selectText = (TextView) findView(R.id.tv_select);
        }

        @Override
        public void bindItem(final GalleryMediaItem mediaItem, final int position) {
            super.bindItem(mediaItem, position);
            if (mediaItem == null) {
                return;
            }

            // Items hold a local file path, so the file scheme is prepended. The image is decoded
            // as a thumbnailSize square into the small-image cache.
            ImageUtil.loadThumbnail(
                    image,
                    "file://" + mediaItem.picUrl,
                    thumbnailSize,
                    thumbnailSize,
                    ImageRequest.CacheChoice.SMALL
            );
            // Based on the current pick count: with 9 picks and a limit of 9, every unpicked cell
            // gets the cover.
            boolean limited = mediaItems.size() >= selectLimit;
            // Reset first because a recycled holder may still show the cover and flag from the
            // item it showed before.
            mediaItem.disable = false;
            cover.setVisibility(View.GONE);

            if (!mediaItem.isSelected) {
                selectText.setSelected(false);
                selectText.setText("");
                if (limited) {
                    mediaItem.disable = true;
                    cover.setVisibility(View.VISIBLE);
                }
            } else {
                selectText.setSelected(true);
                // indexOf relies on equals, so the badge shows the pick order counted from 1; for
                // example, the third pick shows 3.
                int index = mediaItems.indexOf(mediaItem);
                selectText.setText(String.valueOf(index + 1));
            }

            ViewScopesKt.enableAccessibilityClick(selectFrame);
            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageUtil.isDoubleClick(v)) {
                        return;
                    }
                    // A disabled cell ignores the tap. The toast appears only when the pick count
                    // equals the limit exactly.
                    if (mediaItem.disable) {
                        if (selectLimit == mediaItems.size()) {
                            ToastHelper.showDelayed(GlobalContext.getString2(R.string.issue_image_limit_tip, selectLimit));
                        }
                        return;
                    }
                    boolean isSelected = mediaItem.isSelected;
                    mediaItem.isSelected = !isSelected;

                    // Reaching the limit covers every unpicked image, and the first pick disables
                    // every video cell, so both cases refresh the whole list. Any other add
                    // changes only this cell.
                    if (!isSelected) {
                        mediaItems.add(mediaItem);
                        int size = mediaItems.size();
                        if (size == selectLimit || size == 1) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemChanged(position);
                        }
                    } else {
                        // Size and index are read before removal. Removing any pick except the
                        // last one renumbers the later badges: dropping B from A, B, C turns C's
                        // badge from 3 into 2. Leaving the limit uncovers other cells, and
                        // removing the only pick re-enables the videos. Each of these cases needs
                        // a full refresh.
                        int size = mediaItems.size();
                        int index = mediaItems.indexOf(mediaItem);
                        if (index != size - 1 || size == selectLimit || size == 1) {
                            mediaItems.remove(mediaItem);
                            notifyDataSetChanged();
                        } else {
                            mediaItems.remove(mediaItem);
                            notifyItemChanged(position);
                        }

                    }
                    // Called after the list has changed, so the count already includes this
                    // toggle.
                    if (itemClickListener2 != null) {
                        itemClickListener2.onSelectionChanged(mediaItems.size());
                    }
                }
            });
        }
    }

    /**
     * Video cells have no pick toggle; a tap only goes through the base listener.
     */
    public class VideoViewHolder extends ImageViewHolder {

        private TextView timeText;

        public VideoViewHolder(View view) {
            super(view);
            timeText = (TextView) findView(R.id.tv_time);
        }

        @Override
        public void bindItem(GalleryMediaItem item, int position) {
            super.bindItem(item, position);
            if (item == null) {
                return;
            }

            item.disable = false;
            cover.setVisibility(View.GONE);

            // Covered when any image is picked, when a non-zero tab is set, or when the item has
            // durationLimit set.
            if (!CollectionUtils.isNullOrEmpty(mediaItems) || selectedTab != 0 || item.durationLimit) {
                item.disable = true;
                cover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both callbacks run from click handlers. onSelectionChanged fires only from selectable image
     * cells.
     */
    public interface OnItemClickListener {

        void onSelectionChanged(int selectSize);

        void onItemClick(int position, GalleryMediaItem itemValue);
    }
}
