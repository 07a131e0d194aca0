/*
 * Recycler adapter for a plain photo grid with no selection state. Each holder reports taps back
 * to this adapter, which passes them to the outer listener when one is set.
 */
package com.galleza.soulmatch;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.ingkee.photoselector.album.PhotoAlbum;
import com.quavatro.ingkee.photoselector.album.PhotoInfo;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter implements OnPhotoClickListener {
    private List<PhotoInfo> photos;
    private int mode;
    private OnPhotoClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public PhotoAdapter(List<PhotoInfo> photos, int mode, OnPhotoClickListener listener) {
        this.photos = photos;
        this.mode = mode;
        this.listener = listener;
    }

    public void setAlbum(PhotoAlbum album) {
        // Replaces the list and redraws every cell; a null photoList shows an empty grid.
        this.photos = album.photoList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.photos == null) {
            return 0;
        }
        return this.photos.size();
    }

    public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
        // mode is passed to PhotoViewHolder.create along with the parent.
        return PhotoViewHolder.create(parent, this.mode);
    }

    public void bindHolder(PhotoViewHolder holder, int position) {
        // The adapter itself is the holder's click target, so every tap goes through
        // onPhotoClicked below.
        holder.bind(this.photos.get(position), position, this);
    }

    @Override
    public void onPhotoClicked(int position, PhotoInfo photo) {
        // With no listener, taps do nothing.
        if (this.listener != null) {
            this.listener.onPhotoClicked(position, photo);
        }
    }
}
