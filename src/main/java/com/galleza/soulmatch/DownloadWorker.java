/*
 * Keeps an in-memory list of download entries keyed by origin URL, mirrored in DownloadDBManager,
 * and starts, pauses, resumes and removes their DownloadTask objects. init must run first: it
 * builds the shared listener and executor provider and loads the saved entries. enqueue goes
 * through addOrUpdate, which finds or creates the entry, rechecks a status-4 file on disk and, for
 * statuses 0, 3 and 5, creates a task on the provider's executor. The public instance methods
 * synchronize on this, so list changes and status checks do not interleave.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.quavatro.ingkee.network.download.DownloadDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * worker for download files.
 */
public class DownloadWorker {
    private static DownloadWorker instance;
    /**
     * Doubles as the flag for whether init has run: it is non-null only after init's first pass.
     */
    private DownloadTaskListener listener;
    private DownloadExecutorProvider loader;
    /**
     * Searched by linear scan on origin URL; find and detach tolerate it being null, as it is
     * before init.
     */
    private List<DownloadInfo> entries;

    private DownloadWorker() {

    }

    public static DownloadWorker getInstance() {
        if (instance == null) {
            synchronized (DownloadWorker.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a worker.
                if (instance == null) {
                    instance = new DownloadWorker();
                }
            }
        }
        return instance;
    }

    public void init() {
        synchronized (this) {
            // Only the first call does the setup; later calls see a non-null listener and skip it.
            if (listener == null) {
                entries = Collections.synchronizedList(new ArrayList<DownloadInfo>());
                listener = new DownloadTaskListener();
                loader = new DownloadExecutorProvider();
                //异常状态恢复：状态为 1、2、3 的任务重置为 0
                entries = DownloadDBManager.INSTANCE.getAll();
                if (entries != null && !entries.isEmpty()) {
                    for (DownloadInfo entry : entries) {
                        int status = entry.getStatus();
                        // After the reset these entries have status 0, which addOrUpdate treats as
                        // one it builds a new task for.
                        if (status == 1 || status == 2 || status == 3) {
                            entry.setStatus(0);
                            DownloadDBManager.INSTANCE.replace(entry);
                        }
                    }
                }
            }
        }
    }

    /**
     * 验证下载完成的文件是否被损坏(不完整)
     */
    private void verify(DownloadInfo entry) {
        synchronized (this) {
            // Only status-4 entries are checked; for example a totalLength of 1000 with a 600-byte
            // file on disk drops the entry to status 0 so it is downloaded again.
            if (entry.getStatus() == 4) {
                File f = new File(entry.getFilePath());
                if (!f.exists() || f.length() != entry.getTotalLength()) {
                    HttpUtils.reset(entry);
                    entry.setStatus(0);
                    DownloadDBManager.INSTANCE.replace(entry);
                }
            }
        }
    }

    public DownloadInfo enqueue(String fileName, String originUrl, String dirName,
                                                  BaseRequest viewport,
                                                  DownloadObserver observer) {
        synchronized (this) {
            // Fixed arguments: not direct, priority 0, and the task starts at once.
            DownloadInfo de = addOrUpdate(fileName, originUrl, dirName, viewport, observer, false, 0, true);
            return de;
        }
    }

    /**
     * 添加或更新下载任务
     */
    private DownloadInfo addOrUpdate(String fileName, String originUrl, String dirName,
                                                       BaseRequest viewport,
                                                       DownloadObserver observer,
                                                       boolean direct, int priority, boolean start) {
        // One entry per origin URL: a match is reused rather than added a second time.
        DownloadInfo de = find(originUrl);
        if (de == null) {
            File target = new File(dirName, fileName);
            de = new DownloadInfo();
            // viewport is dereferenced here, so a new URL needs a non-null request.
            de.setTag(viewport.getTag());
            de.setOriginUrl(originUrl);
            de.setFileName(fileName);
            de.setRequest(viewport);
            de.setStatus(0);
            de.setDirName(dirName);
            de.setFilePath(target.getAbsolutePath());
            de.priority = priority;
            DownloadDBManager.INSTANCE.replace(de);
            entries.add(de);
        } else if (!(TextUtils.equals(de.getFileName(), fileName) && TextUtils.equals(de.getDirName(), dirName))) {//download info was changed
            File target = new File(dirName, fileName);
            de.setFileName(fileName);
            de.setDirName(dirName);
            de.setFilePath(target.getAbsolutePath());
            de.setStatus(0);
            de.priority = priority;
            DownloadDBManager.INSTANCE.replace(de);
        }

        // Runs after the entry is settled, so a status-4 file that is missing or short falls to
        // status 0 and gets a task below.
        verify(de);

        int status = de.getStatus();
        // Other statuses, such as 1, 2 or 4, return the entry with no new task, and the observer
        // passed in is not attached.
        if (status == 0 || status == 3 || status == 5) {
            DownloadTask cb = new DownloadTask(de, listener, direct, observer);
            if (start) {
                // start async
                cb.executeOnExecutor(loader.getExecutor(), new Void[0]);
            }
            // The task is stored even when start is false, so pause and resume can reach it later.
            de.setTask(cb);
        }
        return de;
    }

    /**
     * 停止下载
     */
    public void pause(String originUrl) {
        synchronized (this) {
            DownloadInfo de = find(originUrl);
            if (de != null) {
                int status = de.getStatus();
                // Only statuses 1 and 2 are paused, and only through a task already attached.
                if ((status == 2 || status == 1) && de.getTask() != null) {
                    de.getTask().pause();
                }
            }
        }
    }

    /**
     * 继续下载
     */
    public void resume(String originUrl) {
        synchronized (this)
        {
            DownloadInfo de = find(originUrl);
            if (de != null) {
                // Any status other than 0 and 4 is handed to the task's resume when a task exists.
                if (de.getStatus() != 0 && de.getStatus() != 4 && de.getTask() != null) {
                    de.getTask().resume();
                }
            }
        }
    }

    /**
     * 移除下载任务
     */
    public void remove(String originUrl, boolean delRes) {
        synchronized (this)
        {
            DownloadInfo de = find(originUrl);
            if (de != null) {
                // Java locks are reentrant, so calling pause and detach while holding this lock
                // does not block; pause must come first because detach drops the entry from the
                // list.
                pause(originUrl);
                detach(originUrl);
                if (delRes) {
                    deleteFile(de.getFilePath());
                }
                // The database row is deleted only when an in-memory entry was found; a URL
                // missing from the list leaves its row alone.
                DownloadDBManager.INSTANCE.delete(originUrl);
            }
        }

    }

    public DownloadInfo find(String originUrl) {
        synchronized (this)
        {
            if (entries != null) {
                for (DownloadInfo de : entries) {
                    // equals is called on the argument, so a null URL throws; the first matching
                    // entry is returned.
                    if (originUrl.equals(de.getOriginUrl())) {
                        return de;
                    }
                }
            }
            return null;
        }
    }

    private void detach(String originUrl) {
        synchronized (this)
        {
            if (entries != null) {
                ListIterator<DownloadInfo> it = entries.listIterator();
                while (it.hasNext()) {
                    DownloadInfo de = it.next();
                    if (originUrl.equals(de.getOriginUrl())) {
                        DownloadObserver observer = de.getObserver();
                        if (observer != null) {
                            // The observer hears onCancel before the entry is released and taken
                            // out of the list.
                            observer.onCancel(de);
                        }
                        de.release();
                        it.remove();
                        // Stops at the first match, in line with find returning a single entry.
                        break;
                    }
                }
            }
        }
    }


    private boolean deleteFile(String path) {
        // An empty path or an absent file counts as success; a directory returns false and is left
        // in place, and remove ignores the result.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }
}
