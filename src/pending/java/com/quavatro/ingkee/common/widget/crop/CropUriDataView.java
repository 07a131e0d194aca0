/*
 * Crop view whose source image comes from a content Uri. setData must be called before
 * loadContent. loadContent decodes the Uri scaled to the screen size and hands the bitmap to the
 * inherited CropImageView. If decoding fails, it shows a toast and the view stays empty.
 */
package com.quavatro.ingkee.common.widget.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.galleza.soulmatch.AppConfig;
import com.galleza.soulmatch.R;
import com.galleza.soulmatch.ToastHelper;
import com.galleza.soulmatch.AppLog;
import com.galleza.soulmatch.GlobalContext;
import com.quavatro.ingkee.mechanism.bitmap.BitmapUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;

/**
 * 图片裁剪
 */

public class CropUriDataView extends CropBaseView {
    private Uri dataUri;
    
    public CropUriDataView(Context context) {
        super(context);
    }
    
    public void setData(Uri dataUri) {
        this.dataUri = dataUri;
    }
    
    @Override public void loadContent() {
        super.loadContent();
        
        Bitmap bitmap = null;
        // The screen's pixel size is the target that decodeUri downsamples toward.
        final int w = this.getResources().getDisplayMetrics().widthPixels;
        final int h = this.getResources().getDisplayMetrics().heightPixels;
        
        try {
            bitmap = this.decodeUri(this.dataUri, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (AppConfig.DEBUG) {
            AppLog.debug("mViewParam.data:" + mViewParam.data + "bitmap:" + bitmap);
        }
        
        // A null Uri, an unreadable stream or a failed decode all arrive here as null, because
        // decodeUri swallows its own exceptions.
        if (bitmap == null) {
            ToastHelper.showDelayed(
                    GlobalContext.getString3(
                            R.string.tip_base_image_getting_failed));
            return;
        }
        
        this.cropImageView.setImageBitmapResetBase(bitmap, true);
    }
    
    /**
     * Reads the Uri twice. The first pass uses inJustDecodeBounds to fill only the image
     * dimensions into o. The second is a real decode with inSampleSize taken from BitmapUtils; a
     * value of 2 yields half the width and half the height. Each pass opens a fresh stream because
     * the first one has been consumed. Any Exception or Error is caught and null is returned, so
     * the declared FileNotFoundException never leaves this method.
     */
    private Bitmap decodeUri(Uri uri, int width, int height) throws FileNotFoundException {
        
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            ContentResolver cr = this.getContext().getContentResolver();
            
            o.inJustDecodeBounds = true;
            BufferedInputStream boundsIn = new BufferedInputStream(cr.openInputStream(uri), 16 * 1024);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o);
            } finally {
                boundsIn.close();
            }
            // The flag must be reset, otherwise the second decode would again return no pixels.
            o.inJustDecodeBounds = false;
            
            o.inSampleSize = BitmapUtils.calculateInSampleSize(o, width, height);
            
            BufferedInputStream dataIn = new BufferedInputStream(cr.openInputStream(uri), 16 * 1024);
            try {
                return BitmapFactory.decodeStream(dataIn, null, o);
            } finally {
                dataIn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        
        return null;
        
    }
    
    
}
