/*
 * Recycler adapter for a photo grid where several photos can be picked in order, up to
 * maxSelection. Selection lives both in each PhotoInfo's isSelected flag and in the ordered
 * selected list. onSelectionChanged keeps the two in step, picks which cells to refresh and
 * reports the new count to the outer listener. Holders call back into this adapter, which passes
 * clicks onward.
 */
package com.galleza.soulmatch;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.ingkee.photoselector.album.PhotoAlbum;
import com.quavatro.ingkee.photoselector.album.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiplePhotoAdapter extends RecyclerView.Adapter implements MultiplePhotoListener {
    private List<PhotoInfo> photos;
    /**
     * List order is pick order; holders show each photo's 1-based position in it.
     */
    private ArrayList<PhotoInfo> selected = new ArrayList<>();
    private int mode;
    public int maxSelection;
    private MultiplePhotoListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MultiplePhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public MultiplePhotoAdapter(List<PhotoInfo> photos, int maxSelection, int mode, MultiplePhotoListener listener) {
        this.photos = photos;
        this.mode = mode;
        this.listener = listener;
        this.maxSelection = maxSelection;
    }

    /**
     * Takes over the album's own selected list object. When isNew is set, the flags and that list
     * are reset before the redraw.
     */
    public void setAlbum(PhotoAlbum album, boolean isNew) {
        this.photos = album.photoList;
        this.selected = album.selectedList;
        if (isNew) {
            for (PhotoInfo photo : this.photos) {
                photo.isSelected = false;
            }
            this.selected.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.photos == null) {
            return 0;
        }
        return this.photos.size();
    }

    public MultiplePhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        // mode is handed over as the holder's imageSize.
        return MultiplePhotoViewHolder.create(parent, this.mode);
    }

    public void bindHolder(MultiplePhotoViewHolder holder, int position) {
        holder.bind(this.photos.get(position), position, this.selected, this.maxSelection, this);
    }

    @Override
    public void onPhotoClicked(int position, PhotoInfo photo) {
        if (this.listener != null) {
            this.listener.onPhotoClicked(position, photo);
        }
    }

    @Override
    public void onSelectionChanged(int position, int selectedCount, int maxCount) {
        // The selectedCount and maxCount arguments are ignored; counts come from this adapter's
        // list. With A, B, C picked and a limit of 9, unpicking C refreshes one cell, while
        // unpicking A renumbers B and C and so redraws every cell.
        int lastSelectedCount = this.selected.size();
        PhotoInfo photo = this.photos.get(position);
        int selectIndex = this.selected.indexOf(photo);
        if (photo.isSelected) {
            this.selected.remove(photo);
            photo.isSelected = false;
            // Only the last selected item changed unless other numbers or covers must refresh
            if (selectIndex == lastSelectedCount - 1 && lastSelectedCount != this.maxSelection) {
                notifyItemChanged(position);
            } else {
                notifyDataSetChanged();
            }
        } else if (this.selected.size() < this.maxSelection) {
            this.selected.add(photo);
            photo.isSelected = true;
            // Reaching the limit redraws all cells so every unpicked photo gets its cover.
            if (this.selected.size() == this.maxSelection) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
        } else if (this.listener != null) {
            this.listener.onSelectionLimitReached(position, this.selected.size(), this.maxSelection);
        }
        // Reported after every tap, including one refused at the limit, with the count after the
        // change.
        if (this.listener != null) {
            this.listener.onSelectionChanged(position, this.selected.size(), this.maxSelection);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PhotoInfo> getSelected() {
        return this.selected;
    }

    @Override
    public void onSelectionLimitReached(int position, int photoSelected, int maxSelection) {
    }
}
