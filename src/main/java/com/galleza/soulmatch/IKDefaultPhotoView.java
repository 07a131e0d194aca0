/*
 * A full-screen, swipeable image viewer. setData builds a ViewPager whose adapter creates one
 * zoomable Fresco view per item, loads the item's key as its URI and opens on the given index.
 * Each page's tap listener sends a confirmed single tap to the presenter's onBackPressed and a
 * long press to a one-option bottom sheet that saves the current image. Saving reuses a cached PNG
 * named from the item's value when that file exists and is non-empty; otherwise it fetches the
 * bitmap by key and writes it there through saveBitmap. setPresent must run before a single tap
 * and setData before any gesture, since presenter, pager and adapter start null.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.zoom.zoomable.DoubleTapGestureListener;
import com.facebook.zoom.zoomable.ZoomableDraweeView;
import com.galleza.common.ui.dialog.IkBottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class IKDefaultPhotoView extends FrameLayout implements PhotoContract.View2 {

    /**
     * Null until setData runs; the save path reads both pager and adapter without a null check.
     */
    private ViewPager pager;
    private PhotoPagerAdapter adapter;
    private PhotoPresenter presenter;

    public IKDefaultPhotoView(Context context) {
        this(context, null);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IKDefaultPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPresent(PhotoPresenter mPresenter) {
        this.presenter = mPresenter;
    }

    @Override
    public void setData(List<PhotoContract.ImageMediaItem> list, int currentIndex) {
        // Each call creates and adds a new pager that fills this layout, so the view shows nothing
        // before setData.
        pager = new ViewPager(getContext());
        addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new PhotoPagerAdapter();
        // The list is kept by reference; createItem and saveCurrentImage later read the same list.
        adapter.setItems(list);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Set after the adapter is attached so the index applies to the loaded items, e.g. five
        // items and index 2 open on the third.
        pager.setCurrentItem(currentIndex);
    }

    private void showSaveMenu() {
        List<String> options = new ArrayList<>();
        options.add("保存图片");
        new IkBottomSheetDialog.MenuBuilder(getContext())
                .setItems(options, (dialog, which) -> saveCurrentImage(dialog, which))
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * The cache name comes from the item's value, e.g. value abc gives image_abc.png, while
     * downloading uses the key. The which argument is ignored because the menu has one option.
     */
    private void saveCurrentImage(DialogInterface dialog, int which) {
        int position = pager.getCurrentItem();
        String value = adapter.getItems().get(position).getValue();
        File mPath = FileUtils.INSTANCE.getCacheFile(getContext(), "image_" + value+".png", false);
        AppLog.debug("MessageActionDialog.saveImageLocal():" + mPath.getAbsolutePath());
        if (mPath.exists() && mPath.length() > 0) {
            dialog.dismiss();
            MediaHelpersKt.notifyGallery(getContext(), mPath.getAbsolutePath());
            ToastHelper.showDelayed("保存图片成功");
        } else {
            // The callback captures mPath, so the fetched bitmap is written to the same file
            // checked above, and a later save takes the cached branch.
            ImageUtil.fetchBitmap(0, adapter.getItems().get(position).getKey(), 0, 0, (requestId, bitmap) -> onBitmapLoaded(mPath, bitmap));
            // The result toast for this branch comes from saveBitmap, not from here.
            dialog.dismiss();
        }
    }

    /**
     * This writes a PNG and reports success only if the file ended up non-empty. The quality 100
     * has no effect for PNG. A write exception removes the partial file and reports failure. Unit is returned so the
     * method fits the Kotlin callback.
     */
    private Unit saveBitmap(File path, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Try-with-resources closes the stream before the length check runs.
                try (FileOutputStream out = new FileOutputStream(path)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                if (path.exists() && path.length() > 0) {
                    MediaHelpersKt.notifyGallery(getContext(), path.getAbsolutePath());
                    ToastHelper.showDelayed("保存图片成功");
                } else {
                    ToastHelper.showDelayed("保存图片失败");
                }
                return Unit.INSTANCE;
            } catch (Exception e) {
                // Removes any partial file so the cache check in saveCurrentImage cannot later
                // treat it as a saved image.
                path.delete();
                ToastHelper.showDelayed("保存图片失败");
                return Unit.INSTANCE;
            }
        } else {
            ToastHelper.showDelayed("保存图片失败");
            return Unit.INSTANCE;
        }
    }

    /**
     * Goes through onBackPressed, so with IKPhotoPresent a host that intercepts back also keeps
     * the viewer open on tap.
     */
    private void dismissPresenter() {
        presenter.onBackPressed();
    }

    public Unit onBitmapLoaded(File path, Bitmap bitmap) {
        return saveBitmap(path, bitmap);
    }

    class PhotoTapListener extends DoubleTapGestureListener {

        public PhotoTapListener(ZoomableDraweeView zoomableDraweeView) {
            super(zoomableDraweeView);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            showSaveMenu();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            dismissPresenter();
            return true;
        }
    }

    class PhotoPagerAdapter extends BasePagerAdapter {

        private List<PhotoContract.ImageMediaItem> items;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object data) {
            // Identity works because createItem returns the page view itself as the key object.
            return view == data;
        }

        @Override
        public Object createItem(ViewGroup container, int position) {
            ZoomableDraweeView view = new ZoomableDraweeView(container.getContext());
            // Needed so the tap listener's onLongPress, which opens the save menu, can fire.
            view.setIsLongpressEnabled(true);
            view.setTapListener(new PhotoTapListener(view));
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(items.get(position).getKey())
                    .build();
            view.setController(controller);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that createItem added.
            container.removeView((View) object);
        }

        public List<PhotoContract.ImageMediaItem> getItems() {
            return items;
        }

        public void setItems(List<PhotoContract.ImageMediaItem> items) {
            this.items = items;
        }
    }
}
