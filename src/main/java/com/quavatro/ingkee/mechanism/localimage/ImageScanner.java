/*
 * Builds photo albums from the device's JPEG and PNG images. scan reports the start on the
 * caller's thread, then runs a ScanTask on the IO executor. The task queries MediaStore newest
 * first, groups rows by bucket id into albums, and puts a combined all-photos album at the front.
 * The result is posted to the main looper through onScanComplete, and an empty list is posted if
 * anything throws.
 */
package com.quavatro.ingkee.mechanism.localimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galleza.soulmatch.R;
import com.galleza.soulmatch.GlobalContext;
import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.StreamUtils;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner {

    private Context context;
    /**
     * Bound to the main looper, so both completion callbacks run on the UI thread even though the
     * query runs on an IO thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageScanner(Context context) {
        this.context = context;
    }

    /**
     * onScanStart runs synchronously on the calling thread before the task is queued, so it always
     * comes before onScanComplete.
     */
    public void scan(ScanCallback callback) {
        callback.onScanStart();
        RxExecutors.Io.execute(new ScanTask(callback));
    }

    /**
     * Each scan call creates a new task, so the albums list and the all-photos album are per scan
     * and are filled only by this task's run.
     */
    class ScanTask implements Runnable {

        private ScanCallback callback = null;
        private ArrayList<PhotoAlbum> albums = new ArrayList<>();
        /**
         * Gathers every image from every bucket. Its name comes from a string resource, and its
         * cover is set only after grouping.
         */
        PhotoAlbum allPhotosAlbum = new PhotoAlbum(GlobalContext.getString3(R.string.userhome_allphotos));

        ScanTask(ScanCallback callBack) {
            super();
            this.callback = callBack;
        }

        @Override
        public void run() {
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Two placeholders match the two MIME types. Sorting by DATE_MODIFIED descending
                // makes the first row seen for each bucket its newest image.
                cursor = mContentResolver.query(mImageUri,
                        null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                String path = null;
                String id = null;
                String dirId = null;
                String dirName = null;
                PhotoAlbum photoAlbum = null;
                HashMap<String, PhotoAlbum> photoAlbumMap = new HashMap<>();
                // Any exception ends the scan and delivers an empty list to onScanComplete. This
                // includes a null cursor and a non-numeric _ID passed to parseInt.
                while (cursor.moveToNext()) {

                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    dirId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    dirName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    // The first row of a bucket creates the album and becomes its cover. Because
                    // rows arrive newest first, the cover is the bucket's most recently modified
                    // image.
                    if (photoAlbumMap.containsKey(dirId) == false) {

                        photoAlbum = new PhotoAlbum();
                        photoAlbum.name = dirName;
                        photoAlbum.count = photoAlbum.count + 1;
                        photoAlbum.coverId = Integer.parseInt(id);
                        photoAlbum.coverPath = path;
                        PhotoInfo info = new PhotoInfo(Integer.parseInt(id), path);
                        photoAlbum.photos.add(info);
                        // The same PhotoInfo instance goes into both the bucket album and the
                        // all-photos album, so the two lists share objects.
                        allPhotosAlbum.photos.add(info);
                        allPhotosAlbum.count++;
                        photoAlbumMap.put(dirId, photoAlbum);
                    } else {
                        photoAlbum = photoAlbumMap.get(dirId);
                        photoAlbum.count = photoAlbum.count + 1;
                        PhotoInfo info = new PhotoInfo(Integer.parseInt(id), path);
                        photoAlbum.photos.add(info);
                        allPhotosAlbum.photos.add(info);
                        allPhotosAlbum.count++;
                    }
                }

                // HashMap iteration order is unspecified, so the bucket albums are ordered neither
                // by date nor by name.
                for (String key : photoAlbumMap.keySet()) {
                    albums.add(photoAlbumMap.get(key));
                }

                // The all-photos album is added only if at least one bucket was found. Its cover
                // is the first photo of whichever album the map iteration put first, and with no
                // matching images the list stays empty.
                if (!CollectionUtils.isEmpty(albums)) {
                    allPhotosAlbum.coverId = albums.get(0).photos.get(0).id;
                    allPhotosAlbum.coverPath = albums.get(0).photos.get(0).path;
                    albums.add(0, allPhotosAlbum);
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The task's own albums list is delivered directly, with the all-photos
                        // album at index 0 whenever the list is non-empty.
                        ScanTask.this.callback.onScanComplete(ScanTask.this.albums);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On failure, any albums built so far are dropped and a fresh empty list
                        // is delivered instead.
                        ScanTask.this.callback.onScanComplete(new ArrayList<PhotoAlbum>());
                    }
                });
            } finally {
                // Runs on both the success and the failure path, so the cursor is released whether
                // or not the scan finished.
                StreamUtils.closeQuietly(cursor);
            }
        }
    }

    public interface ScanCallback {
        void onScanStart();
        void onScanComplete(ArrayList<PhotoAlbum> albums);
    }
}
