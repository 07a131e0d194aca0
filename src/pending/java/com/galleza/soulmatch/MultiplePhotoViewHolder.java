/*
 * View holder for one cell of the multi-pick grid: it loads the photo's thumbnail, shows its pick
 * number or a cover, and wires taps back to a MultiplePhotoListener. The adapter rebinds cells
 * after selection changes, so bind resets every visible state each time.
 */
package com.galleza.soulmatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.ingkee.photoselector.R;
import com.quavatro.ingkee.photoselector.album.PhotoInfo;

import java.util.ArrayList;

public class MultiplePhotoViewHolder extends RecyclerView.ViewHolder {
    private int imageSize;
    private SimpleDraweeView image;
    private View cover;
    private FrameLayout selectFrame;
    private TextView selectText;

    /**
     * Inflates the item layout without attaching it; imageSize is used for both thumbnail width
     * and height.
     */
    public static MultiplePhotoViewHolder create(ViewGroup parent, int imageSize) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_multiple_photo_item, parent, false);
        return new MultiplePhotoViewHolder(view, imageSize);
    }

    public MultiplePhotoViewHolder(View itemView, int imageSize) {
        super(itemView);
        this.imageSize = imageSize;
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.image);
        this.cover = itemView.findViewById(R.id.cover);
        this.selectFrame = (FrameLayout) itemView.findViewById(R.id.select_frame);
        this.selectText = (TextView) itemView.findViewById(R.id.tv_select);
    }

    public void bind(PhotoInfo photo, final int position, ArrayList<PhotoInfo> selected, final int maxSelection, final MultiplePhotoListener listener) {
        // The local file path is turned into a file URI and requested with the small cache choice.
        DraweeLoader.loadThumbnail(this.image, "file://" + photo.path, this.imageSize, this.imageSize, ImageRequest.CacheChoice.SMALL);
        final int size = selected.size();
        // Unselected photos are covered once the selection limit is reached
        if (!photo.isSelected && size == maxSelection) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            this.cover.setVisibility(0);
        } else {
            this.cover.setVisibility(8);
        }
        if (photo.isSelected) {
            this.selectText.setSelected(true);
            // The label is the 1-based pick order, so the first photo picked shows 1.
            int index = selected.indexOf(photo);
            this.selectText.setText(String.valueOf(index + 1));
        } else {
            this.selectText.setSelected(false);
            this.selectText.setText("");
        }
        final PhotoInfo m = photo;
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClicked(position, m);
            }
        });
        // Tapping the selection frame reports the values captured at this bind, while tapping the
        // rest of the cell reports a plain click.
        this.selectFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectionChanged(position, size, maxSelection);
            }
        });
    }
}
