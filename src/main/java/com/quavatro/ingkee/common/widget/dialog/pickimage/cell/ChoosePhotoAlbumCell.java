/*
 * Renders one row of the album chooser: the album's cover loaded from its file path, its name, a
 * photo count, and a check icon shown only when the album's selected flag is set. Views are looked
 * up once in initViews and refilled on every bind.
 */
package com.quavatro.ingkee.common.widget.dialog.pickimage.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.quavatro.ingkee.base.ui.listview.cell.Cell;
import com.quavatro.ingkee.common.widget.CustomBaseViewRelative;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.ImageUtil;

public class ChoosePhotoAlbumCell extends CustomBaseViewRelative implements Cell<PhotoAlbum> {

    private SimpleDraweeView albumImage;

    private TextView albumNameView;

    private TextView albumSizeView;

    private ImageView chosenIcon;

    public ChoosePhotoAlbumCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cell_choose_photoalbum;
    }

    @Override
    protected void initViews() {
        albumImage = (SimpleDraweeView) findViewById(R.id.img_album);
        albumNameView = (TextView) findViewById(R.id.txt_album_name);
        albumSizeView = (TextView) findViewById(R.id.txt_album_size);
        chosenIcon = (ImageView) findViewById(R.id.img_chosen);
    }

    @Override
    public void bind(PhotoAlbum photoAlbum, int position) {

        if (AppConfig.isDebug) {
            AppLog.debug("album.path:" + photoAlbum.coverPath);
        }

        // The placeholder is set first, so the row shows it until the cover loads rather than
        // whatever image the view held before.
        albumImage.setImageResource(R.drawable.default_pic_s);
        ImageUtil.loadImageInto(albumImage, "file://" + photoAlbum.coverPath, ImageRequest.CacheChoice.DEFAULT);
        albumNameView.setText(photoAlbum.name);
        // For example, a count of 12 shows as 12张.
        albumSizeView.setText(photoAlbum.count + "张");
        // GONE rather than INVISIBLE, so unselected rows give up the icon's space.
        chosenIcon.setVisibility(photoAlbum.selected ? View.VISIBLE : View.GONE);
    }
}
