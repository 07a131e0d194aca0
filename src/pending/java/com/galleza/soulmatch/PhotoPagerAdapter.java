/*
 * Pager adapter that shows one zoomable photo for each path. Each page inflates a preview layout
 * and asks ImageLoader for a bitmap bounded by the screen size. When the bitmap arrives, it is
 * scaled so it fits the screen and shown centred in the PhotoView. Pages are added to and removed
 * from the container directly. Every item reports itself as changed, so setPaths rebuilds all
 * pages.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class PhotoPagerAdapter extends BasePagerAdapter {

    private Context context;
    private List<String> paths;
    private int screenWidth;
    private int screenHeight;
    private float aspectRatio;
    private PageListener listener;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        this.screenWidth = ImageLoader.getScreenWidth(context);
        this.screenHeight = ImageLoader.getScreenHeight(this.context);
        // This is the screen's width over its height. instantiateItem compares it with each
        // bitmap's ratio to decide which axis limits the fit.
        this.aspectRatio = screenWidth * 1.0f / screenHeight;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Null paths give an empty pager instead of an exception.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View parent = LayoutInflater.from(container.getContext()).inflate(com.quavatro.ingkee.photoselector.R.layout.layout_photo_preview_item, container, false);
        final PhotoView photoView = parent.findViewById(com.quavatro.ingkee.photoselector.R.id.photo_pager_item_iv);
        final String path = paths.get(position);
        // The page is added and returned before the bitmap arrives, and it is filled in later from
        // the callback.
        ImageLoader.fetchBitmap(0, path, screenWidth, screenHeight, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(int requestedWidth, Bitmap bitmap) {
                if (ImageLoader.isValidBitmap(bitmap)) {
                    int bw = bitmap.getWidth();
                    int bh = bitmap.getHeight();
                    // If the bitmap is wider for its height than the screen, width limits the fit;
                    // otherwise height does. For example, on a 1080 by 1920 screen (ratio 0.5625),
                    // a 2000 by 1000 bitmap has ratio 2, so scale is 1080/2000 = 0.54 and the
                    // result is 1080 by 540.
                    float sw = bw * 1.0f / bh;
                    float scale = sw > aspectRatio ? screenWidth * 1.0f / bw : screenHeight * 1.0f / bh;
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    // The scaled copy is a new bitmap. Passing true filters the resampling.
                    Bitmap sb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                    if (photoView != null) {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        photoView.setImageBitmap(sb);
                    }
                }
            }
        });
        container.addView(parent);
        return parent;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because each item object is its own view.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is the pager's position-none value, so after notifyDataSetChanged every page counts
        // as gone and is built again.
        return -2;
    }

    public interface PageListener {

    }
}
