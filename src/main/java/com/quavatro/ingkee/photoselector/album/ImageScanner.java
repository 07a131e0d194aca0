/*
 * Scans the device's MediaStore for JPEG and PNG images on an AsyncTask and groups them into
 * albums by bucket, with a combined album of every photo put first. startScan creates a new
 * ScanTask. Its onPreExecute calls onScanStarted, doInBackground runs queryAlbums, and
 * onPostExecute passes the list to onScanFinished. cancel sets a flag that queryAlbums checks on
 * every row and also cancels the task. An AsyncTask that has been cancelled skips onPostExecute,
 * so onScanFinished is then not called.
 */
package com.quavatro.ingkee.photoselector.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageScanner {

    private Context context;
    /**
     * Reset by startScan and checked by queryAlbums once per cursor row on the background thread.
     */
    private boolean cancelled = false;
    private ScanTask currentTask;

    public ImageScanner(Context context) {
        this.context = context;
    }

    /**
     * Because albums is only filled after the row loop ends, a scan stopped through this flag
     * returns an empty list.
     */
    public void cancel(){
        cancelled = true;
        if(currentTask != null){
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * A fresh ScanTask is needed for each scan because an AsyncTask can run only once. Starting
     * again replaces currentTask without cancelling the task that was running before.
     */
    public void startScan(ScanCallback callback) {
        cancelled = false;
        currentTask = new ScanTask(callback);
        currentTask.execute();
    }

    private List<PhotoAlbum> queryAlbums() {
        List<PhotoAlbum> albums = new ArrayList<>();
        Cursor cursor = null;
		// Every photo kept by the loop is added here as well as to its bucket's album, and count
		// grows in step.
		PhotoAlbum all = new PhotoAlbum("所有照片");
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            String where = MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?" + " or "
                    + MediaStore.Images.Media.MIME_TYPE + "=?";
            final String[] whereArgs = { "image/jpeg", "image/jpg", "image/png" };

            // Rows are sorted newest-modified first, so the first photo added to each album, which
            // also becomes its cover path, is its most recently modified one. If query returns
            // null, moveToNext throws and the catch leaves the list empty.
            cursor = contentResolver.query(uri, null, where, whereArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            HashMap<String, PhotoAlbum> map = new HashMap<String, PhotoAlbum>();

            while (cursor.moveToNext()) {
                if(cancelled){
                    return albums;
                }

                String bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucket_display_name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String addDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // Rows whose file is missing on disk are skipped, so they count toward no album.
                if (!fileExists(path)) {
                    continue;
                }

                // The same PhotoInfo instance goes into both the bucket album and the combined
                // album.
                if (!map.containsKey(bucket_id)) {
                    PhotoAlbum album = new PhotoAlbum();
                    album.name = bucket_display_name;
                    album.count++;
                    album.path = path;
                    PhotoInfo photo = new PhotoInfo(path, addDate);
                    album.photoList.add(photo);
					all.photoList.add(photo);
					all.count++;

                    map.put(bucket_id, album);
                } else {
                    PhotoAlbum album = map.get(bucket_id);
                    album.count++;
                    PhotoInfo photo = new PhotoInfo(path, addDate);
                    album.photoList.add(photo);
					all.photoList.add(photo);
					all.count++;
                }

            }

            // HashMap iteration order is unspecified, so bucket albums come out in no fixed order,
            // and albums.get(0) below is whichever bucket is returned first.
            for (String key : map.keySet()) {
                albums.add(map.get(key));
            }

			// the "all photos" album goes first, using the first album's first photo as its cover
			if(!albums.isEmpty()){
				all.path = albums.get(0).photoList.get(0).path;
				albums.add(0, all);
			}

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early return for cancellation, so the cursor is
            // closed on every path.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return albums;
    }

    public static interface ScanCallback {
        void onScanStarted();

        void onScanFinished(List<PhotoAlbum> albums);
    }

    /**
     * An inner class, so doInBackground calls the enclosing scanner's queryAlbums and sees its
     * cancelled flag.
     */
    class ScanTask extends AsyncTask<Void, Void, List<PhotoAlbum>> {
        ScanCallback callback;

        public ScanTask(ScanCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            callback.onScanStarted();

        }

        @Override
        protected List<PhotoAlbum> doInBackground(Void... params) {
            return queryAlbums();
        }

        @Override
        protected void onPostExecute(List<PhotoAlbum> result) {
            callback.onScanFinished(result);
        }
    }

	    /**
	     * A null path makes new File throw NullPointerException, which is caught here, so the
	     * method returns false.
	     */
	    public boolean fileExists(String strFile){
        try {
            File f = new File(strFile);
            if(!f.exists()){
                return false;
            }
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
