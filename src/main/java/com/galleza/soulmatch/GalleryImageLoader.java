/*
 * Reads JPEG and PNG entries from the device's external image store, newest modification first,
 * and turns each row whose file has content into a GalleryMediaItem. loadImages runs the query on
 * the calling thread, reports each accepted item to the optional listener as it goes, and also
 * returns the full list. A cancel call from another thread stops the loop at the next row.
 */
package com.galleza.soulmatch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavatro.ingkee.common.widget.gallery.GalleryMediaItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageLoader
{
    private Context context = GlobalContext.getAppContext();

    private ItemLoadListener listener;

    /**
     * Volatile so that a cancel from another thread is seen by the loop. It is never reset, so any
     * later loadImages on this instance stops before its first row and returns an empty list.
     */
    private volatile boolean cancelled = false;

    public void cancel(){
        cancelled = true;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public GalleryImageLoader setListener(ItemLoadListener listener) {
        this.listener = listener;
        return this;
    }

    public List<GalleryMediaItem> loadImages()
    {
        Cursor cursor = null;
        List<GalleryMediaItem> items = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();

        // 只查询jpeg和png的图片
        try {
            // A null cursor makes moveToNext throw, and the catch turns that into an empty result.
            cursor = mContentResolver.query(mImageUri, null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED
                            + " " +
                            "DESC");

            while (cursor.moveToNext()) {
                if (cancelled){
                    break;
                }
                // 获取图片的路径
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                String thumbnailId = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Images.Media._ID));

                // 获取图片的添加时间
                String date = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                // The item is filled before the content check, so rows that fail the check are
                // built but neither returned nor reported.
                GalleryMediaItem item = new GalleryMediaItem(1);
                item.date = date;
                item.picUrl = path;
                // A non-numeric id throws here and ends the whole loop, leaving only the items
                // gathered before that row.
                item.thumbnailId = Integer.parseInt(thumbnailId);
                if (!FileUtils.INSTANCE.hasContent(path)) {
                    continue;
                }
                items.add(item);
                // 通知监听者
                if (listener != null) {
                    // Called synchronously on the loading thread, before loadImages returns.
                    listener.onItemLoaded(item);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        return items;
    }



    public interface ItemLoadListener{
        void onItemLoaded(GalleryMediaItem item);
    }
}
