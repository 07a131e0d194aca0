/*
 * Builds a bottom sheet that scans local images, shows them as square thumbnails grouped by album,
 * and acts on a tapped thumbnail. Construction runs three steps in order: it registers itself in
 * the shared PickImageManager stack and activity, builds the title, back button and grid, then
 * starts an ImageScanner whose callback fills the albums and shows the first one. Tapping the
 * title opens ChoosePhotoAlbumChooseDialog over the same album list, and this dialog, as its
 * listener, swaps the grid to the chosen album. A tapped photo goes to CommonUtilsKt.selectImage,
 * and the camera entry launches capture or pick; takePictureRequestCode steers both.
 */
package com.quavatro.ingkee.common.widget.dialog.pickimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog;
import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;
import com.galleza.soulmatch.ResUtils;
import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.CommonUtilsKt;
import com.quavatro.ingkee.common.widget.base.IngKeeBaseActivity;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoInfo;
import com.quavatro.ingkee.common.widget.dialog.pickimage.cell.ImgThumbnailCell;
import com.galleza.soulmatch.AppLog;
import com.quavatro.ingkee.mechanism.localimage.ImageScanner;
import com.quavatro.ingkee.mechanism.localimage.LocalImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * 图片选择对话框.可以实现从本地图库按文件夹中选择图片
 */
public class PickLocalImageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChoosePhotoAlbumChooseDialog.OnPhotoAlbumChosenListener {

    private TextView titleView;

    private ImageButton backButton;

    private GridView gridView;

    private CellAdapter<PhotoInfo> thumbnailAdapter;

    /**
     * An empty list is bound at first so the grid has data before the scan ends; later setData
     * calls swap in an album's photo list instead.
     */
    private ArrayList<PhotoInfo> thumbnails;

    /**
     * Null until the scan completes; every chooser opened from the title shares this list by
     * reference and writes selected flags into it.
     */
    private ArrayList<PhotoAlbum> photoAlbums;

    private ImageScanner imageScanner;

    /**
     * Read at tap time, not at construction; 2035, 9 and 12 pick distinct branches in onItemClick,
     * and any other value falls to the defaults there.
     */
    private int takePictureRequestCode = 1001;

    /**
     * The order matters: initViews reads PickImageManager.activity, which initDialogState sets,
     * and the scan callback writes to the views, so the scanner starts last.
     */
    public PickLocalImageDialog(Activity context) {
        super(context, R.style.BottomShowDialog);
        initDialogState(context);
        initViews(context);
        initImageScanner();
    }

    /**
     * This replaces the shared PickImageManager stack with a fresh stack holding only this dialog. It also
     * stores the activity statically until a dismiss listener is set or the window detaches.
     */
    private void initDialogState(Activity context) {
        PickImageManager.activity = context;
        setOwnerActivity(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        PickImageManager.dialogs = new Stack<Dialog>();
        PickImageManager.dialogs.push(this);
    }

    private void initViews(Activity context) {
        setContentView(R.layout.dialog_pickimage);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(this);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pic_arrow_up, 0);
        setTitleText(ResUtils.getString(R.string.userhome_all_photos));
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(this);
        // These statics must be set before the adapter creates any cell, because
        // ImgThumbnailCell.initViews reads them. The thumbnails are square, with height equal to
        // width.
        ImgThumbnailCell.thumbnailWidth = CommonUtilsKt.getThumbnailWidth(PickImageManager.activity);
        ImgThumbnailCell.thumbnailHeight = ImgThumbnailCell.thumbnailWidth;
        thumbnailAdapter = new CellAdapter<PhotoInfo>(ImgThumbnailCell.class);
        gridView.setAdapter(thumbnailAdapter);
        thumbnails = new ArrayList<PhotoInfo>();
        thumbnailAdapter.setData(thumbnails);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Takes effect from the next tap, so it can be called any time before the user picks.
     */
    public void setTakePictureRequestCode(int requestCode) {
        this.takePictureRequestCode = requestCode;
    }

    private void initImageScanner() {
        imageScanner = new ImageScanner(getContext());
        imageScanner.scan(new ImageScanCallback());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.title:
                // The owner activity set in initDialogState hosts the chooser, and photoAlbums is
                // passed as is, so the chooser's selection flags land in this dialog's list.
                ChoosePhotoAlbumChooseDialog choosePhotoAlbumDialog = new ChoosePhotoAlbumChooseDialog((Activity) getOwnerActivity(), photoAlbums);
                choosePhotoAlbumDialog.setOnPhotoAlbumChosenListener(this);
                choosePhotoAlbumDialog.show();
                VdsAgent.showDialog(choosePhotoAlbumDialog);
                break;
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal, including those from the back button and the camera cell, releases the
        // shared LocalImageLoader after super.dismiss.
        super.dismiss();
        LocalImageLoader.getInstance().release();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        PhotoInfo photoInfo = thumbnailAdapter.getItem(position);
        // The camera entry closes this sheet before starting capture or pick; the owner must be an
        // IngKeeBaseActivity or the cast throws ClassCastException.
        if (photoInfo.isCamera) {
            dismiss();
            // For example, code 2035 takes a photo with 2035, code 9 picks with 9, and the default
            // 1001 or any other code, such as 12, picks with 1001.
            if (takePictureRequestCode == 2035) {
                CommonUtilsKt.takePhoto((IngKeeBaseActivity) getOwnerActivity(), takePictureRequestCode);
            } else if (takePictureRequestCode == 9) {
                CommonUtilsKt.pickPhoto((IngKeeBaseActivity) getOwnerActivity(), 9);
            } else {
                CommonUtilsKt.pickPhoto((IngKeeBaseActivity) getOwnerActivity(), 1001);
            }
        } else {
            File file = null;

            if (AppConfig.isDebug) {
                AppLog.debug("onItemClick:item.path:" + photoInfo.path);
            }
            file = new File(photoInfo.path);

            // The file may have been removed since the scan, so its existence is checked before it
            // is handed on; a missing file shows a toast and leaves the sheet open.
            if (!file.exists()) {
                ToastHelper.showDelayed(ResUtils.getString(R.string.userhome_pic_noexsists));
                return;
            }

            // 2035 maps to mode 3 and unknown codes map to mode 1.
            if (takePictureRequestCode == 2035) {
                CommonUtilsKt.selectImage(getContext(), file, 3);
            } else if (takePictureRequestCode == 9) {
                CommonUtilsKt.selectImage(getContext(), file, 9);
            } else if (takePictureRequestCode == 12) {
                CommonUtilsKt.selectImage(getContext(), file, 12);
            } else {
                CommonUtilsKt.selectImage(getContext(), file, 1);
            }
        }
    }

    /**
     * Registering a listener also clears the shared PickImageManager stack and its activity, whether or not
     * the dialog is showing.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        PickImageManager.dialogs.clear();
        PickImageManager.activity = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PickImageManager.dialogs.clear();
        PickImageManager.activity = null;
    }

    /**
     * Receives ImageScanner events; the loading dialog exists from onScanStart until
     * onScanComplete dismisses it.
     */
    private class ImageScanCallback implements ImageScanner.ScanCallback {
        private LoadingDialog loadingDialog = null;

        @Override
        public void onScanStart() {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
        }

        @Override
        public void onScanComplete(ArrayList<PhotoAlbum> albums) {
            CommonUtilsKt.dismissDialog(loadingDialog);
            photoAlbums = albums;
            // With albums present, the first one becomes the title, the selected album and the
            // grid's data, which matches the check the chooser shows at first.
            if (!CollectionUtils.isEmpty(albums)) {
                setTitleText(albums.get(0).name);
                albums.get(0).selected = true;
                thumbnailAdapter.setData(albums.get(0).photos);
            } else {
                // With no albums, an unmounted card only shows a tip and leaves the grid on its
                // earlier list; a mounted card with nothing found gets a single all-photos album,
                // so the chooser has a row to show.
                if (!CommonUtilsKt.isSdcardMounted()) {
                    ToastHelper.showDelayed(ResUtils.getString(R.string.userhome_sdcard_unmounted_tip));
                } else {
                    ToastHelper.showDelayed(ResUtils.getString(R.string.userhome_local_photoalbum_unavailable));
                    photoAlbums = new ArrayList<PhotoAlbum>();
                    PhotoAlbum allPhotoAlbum = new PhotoAlbum(ResUtils.getString(R.string.userhome_allphotos));
                    photoAlbums.add(0, allPhotoAlbum);
                    thumbnailAdapter.setData(photoAlbums.get(0).photos);
                }
            }
        }
    }

    @Override
    public void onPhotoAlbumChosen(PhotoAlbum photoAlbum) {
        thumbnailAdapter.setData(photoAlbum.photos);
    }
}
