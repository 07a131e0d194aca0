/*
 * Renders one square grid thumbnail for the local image picker, showing either a local photo or
 * the camera entry. The cell's size comes from the static width and height, and images are drawn
 * through the shared LocalImageLoader at that size.
 */
package com.quavatro.ingkee.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galleza.soulmatch.R;
import com.quavatro.ingkee.base.ui.listview.cell.Cell;
import com.quavatro.ingkee.common.widget.CustomBaseViewRelative;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoInfo;
import com.quavatro.ingkee.mechanism.localimage.LocalImageLoader;

public class ImgThumbnailCell extends CustomBaseViewRelative implements Cell {

    private ImageView imageView;

    /**
     * Set statically by PickLocalImageDialog before cells exist. initViews reads them once, so a
     * later change does not resize cells already created.
     */
    public static int thumbnailWidth;
    public static int thumbnailHeight;

    public ImgThumbnailCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_user_photo;
    }

    @Override
    protected void initViews() {
        imageView = (ImageView) findViewById(R.id.img_photo_thumbnail);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Both sides come from the statics; with the values PickLocalImageDialog sets, width
        // equals height.
        layoutParams.width = thumbnailWidth;
        layoutParams.height = thumbnailHeight;
    }

    @Override
    public void bind(Object data, int position) {

        PhotoInfo photoInfo = (PhotoInfo) data;
        if (photoInfo.isCamera) {
            // The camera item gets its own drawable, and the loader is still called, with the key
            // "default" in place of a file path.
            imageView.setImageResource(R.drawable.global_photo_camera);
            LocalImageLoader.getInstance().display("default", thumbnailWidth, thumbnailHeight, imageView);
        } else {
            // The placeholder stays until the loader draws the file at path, which is given the
            // thumbnail size.
            imageView.setImageResource(R.drawable.default_pic_s);
            LocalImageLoader.getInstance().display(photoInfo.path, thumbnailWidth, thumbnailHeight, imageView);
        }
    }
}
