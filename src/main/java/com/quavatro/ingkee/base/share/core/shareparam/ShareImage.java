/*
 * Describes one image to share, held as a network URL, a local file, a resource id or a bitmap.
 * getImageType picks the kind from the current fields by a fixed priority, and every is* check
 * goes through it, so the answer is worked out again on each call.
 */
package com.quavatro.ingkee.base.share.core.shareparam;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

public class ShareImage {
    private File file;
    private String url;
    /**
     * -1 marks no resource; the URL constructor leaves it at -1, and new ShareImage(-1) counts as
     * having no resource.
     */
    private int resId = -1;
    private Bitmap bitmap;

    public ShareImage(int resId) {
        this.resId = resId;
    }

    public ShareImage(String url) {
        this.url = url;
    }

    public File getFile() {
        return this.file;
    }

    public String getFilePath() {
        return file == null || !file.exists() ? null : file.getAbsolutePath();
    }

    /**
     * Clears the other sources so the file is the only one left; if the file does not exist, the
     * type then becomes UNKNOWN.
     */
    public void setFile(File file) {
        this.file = file;
        resId = -1;
        url = null;
        bitmap = null;
    }

    public String getUrl() {
        return this.url;
    }

    public int getResId() {
        return this.resId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isNet() {
        return getImageType() == ImageType.NET;
    }

    public boolean isLocal() {
        return getImageType() == ImageType.LOCAL;
    }

    public boolean isBitmap() {
        return getImageType() == ImageType.BITMAP;
    }

    public boolean isRes() {
        return getImageType() == ImageType.RES;
    }

    public boolean isUnknown() {
        return getImageType() == ImageType.UNKNOWN;
    }

    /**
     * Returns the first match in the order URL, existing file, resource id, unrecycled bitmap;
     * TextUtils.isEmpty treats a null URL as absent too.
     */
    public ImageType getImageType() {
        if (!TextUtils.isEmpty(url)) {
            return ImageType.NET;
        }
        if (file != null && file.exists()) {
            return ImageType.LOCAL;
        }
        if (resId != -1) {
            return ImageType.RES;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            return ImageType.BITMAP;
        }
        return ImageType.UNKNOWN;
    }

    public enum ImageType {
        UNKNOWN,
        LOCAL,
        NET,
        BITMAP,
        RES,
    }
}
