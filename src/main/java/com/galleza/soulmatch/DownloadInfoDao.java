/*
 * Every public method opens the helper's database on demand and runs a single query, insert,
 * update or delete on the download_info table, while toValues and fromCursor map a DownloadInfo to
 * a row and back, so a column added to one of them must also be added to the other and to
 * onCreate. Rows are matched by taskKey, which holds the origin URL, so an info needs its origin
 * URL set before it is stored or updated. Speed, tag, task and observer have no column, so an info
 * read back has them at their defaults.
 */
package com.galleza.soulmatch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavatro.ingkee.network.download.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The DownloadWorker's downloads in the app's "download.db", one row per origin URL (taskKey).
 * The request is kept as its URL and method and made again on reading.
 */
public class DownloadInfoDao {
    private static final String TABLE = "download_info";
    private final Helper helper;

    public DownloadInfoDao() {
        this.helper = new Helper(GlobalContext.getAppContext());
    }

    public DownloadInfo getTaskByKey(String key) {
        // The cursor is closed by try-with-resources; since taskKey is UNIQUE at most one row
        // matches, and null comes back when none does.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "taskKey=?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    public List<DownloadInfo> getAllTasks() {
        List<DownloadInfo> list = new ArrayList<>();
        // Ordered by _id, so tasks come back in insertion order; a row replaced by insertTask is
        // deleted and inserted again by SQLite, gets a new _id and so moves to the end.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "_id ASC")) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        return list;
    }

    /** Inserts the row, or replaces the one with the same key. */
    public void insertTask(DownloadInfo info) {
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int updateByTask(DownloadInfo info) {
        // Returns the number of rows changed, 0 when no row has this origin URL; nothing is
        // inserted in that case.
        return helper.getWritableDatabase().update(TABLE, toValues(info), "taskKey=?", new String[]{info.getOriginUrl()});
    }

    public void deleteByTaskKey(String key) {
        helper.getWritableDatabase().delete(TABLE, "taskKey=?", new String[]{key});
    }

    /** Deletes every row and returns how many there were. */
    public int clearTasks() {
        // The where clause "1" matches every row and makes SQLite report how many were deleted.
        return helper.getWritableDatabase().delete(TABLE, "1", null);
    }

    private static ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskKey", info.getOriginUrl());
        values.put("fileName", info.getFileName());
        values.put("dirName", info.getDirName());
        values.put("filePath", info.getFilePath());
        values.put("status", info.getStatus());
        values.put("totalLength", info.getTotalLength());
        values.put("currentBytes", info.getCurrentBytes());
        values.put("progress", info.getProgress());
        values.put("priority", info.priority);
        BaseRequest request = info.getRequest();
        // Without a request, the origin URL and "get" are stored, so fromCursor can still make a
        // request from the row.
        values.put("url", request != null ? request.getUrl() : info.getOriginUrl());
        values.put("method", request != null ? DownloadRequest.getMethod(request) : "get");
        return values;
    }

    private static DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.setOriginUrl(cursor.getString(cursor.getColumnIndexOrThrow("taskKey")));
        info.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
        info.setDirName(cursor.getString(cursor.getColumnIndexOrThrow("dirName")));
        info.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
        info.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        info.setTotalLength(cursor.getLong(cursor.getColumnIndexOrThrow("totalLength")));
        info.setCurrentBytes(cursor.getLong(cursor.getColumnIndexOrThrow("currentBytes")));
        info.setProgress(cursor.getFloat(cursor.getColumnIndexOrThrow("progress")));
        info.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        String method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
        // A row whose url or method is null comes back with no request.
        if (url != null && method != null) {
            info.setRequest(DownloadRequest.createRequest(url, method));
        }
        return info;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade, so the table keeps the columns onCreate first
            // made.
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE on taskKey is what lets insertTask's CONFLICT_REPLACE swap out an
            // existing row for the same URL.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, taskKey TEXT UNIQUE, "
                    + "fileName TEXT, dirName TEXT, filePath TEXT, status INTEGER, totalLength INTEGER, "
                    + "currentBytes INTEGER, progress REAL, priority INTEGER, url TEXT, method TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
