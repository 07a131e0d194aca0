/*
 * A data-access object for DownloadTask rows in "download_table", built on BaseDao with a new
 * DatabaseHelper. Rows are found, updated and deleted by their taskKey column, and converting
 * between rows and tasks is passed to DownloadTask's static helpers.
 */
package com.galleza.soulmatch;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class DownloadTaskDao extends BaseDao<DownloadTask> {
    @Override
    protected String getTableName() {
        return "download_table";
    }

    public DownloadTaskDao() {
        super(new DatabaseHelper());
    }

    public DownloadTask findByTaskKey(String taskKey){
        List<DownloadTask> list = queryWhere("taskKey=?", new String[]{taskKey});
        // If several rows share the key, only the first one the query returns is used; if none
        // match, the result is null.
        return list.size() > 0 ? list.get(0) : null;
    }

    public void deleteByTaskKey(String taskKey) {
        delete("taskKey=?",new String[]{taskKey});
    }

    public int updateByTask(DownloadTask task){
        // The row is matched by the key stored in the task itself.
        return update(task,"taskKey=?",new String[]{task.getTaskKey()});
    }

    @Override
    public List<DownloadTask> findAll() {
        // Results are sorted by _id with the lowest first.
        return query(null, null, null, null, null, "_id ASC", null);
    }

    @Override
    public DownloadTask cursorToTask(Cursor cursor) {
        return DownloadTask.fromCursor(cursor);
    }

    @Override
    public ContentValues taskToValues(DownloadTask task) {
        return DownloadTask.toContentValues(task);
    }
}
