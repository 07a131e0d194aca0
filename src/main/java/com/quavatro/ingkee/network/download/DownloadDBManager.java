/*
 * Serializes every read and write of stored download records through one lock held by the single
 * enum instance. Each call goes straight to the DownloadInfoDao created when the enum initializes.
 * Each method takes the lock, makes one DAO call and releases the lock in a finally block, so a
 * DAO exception still frees it for other threads.
 */
package com.quavatro.ingkee.network.download;

import com.galleza.soulmatch.DownloadInfoDao;
import com.galleza.soulmatch.DownloadInfo;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum DownloadDBManager {
    INSTANCE;

    private DownloadInfoDao infoDao;
    /**
     * Guards infoDao; each public method holds it for exactly one DAO call.
     */
    private Lock mLock = new ReentrantLock();

    private DownloadDBManager() {
        this.infoDao = new DownloadInfoDao();
    }

    public DownloadInfo get(String key) {
        this.mLock.lock();
        try {
            return this.infoDao.getTaskByKey(key);
        } finally {
            this.mLock.unlock();
        }
    }

    public List<DownloadInfo> getAll() {
        this.mLock.lock();
        try {
            return this.infoDao.getAllTasks();
        } finally {
            this.mLock.unlock();
        }
    }

    /**
     * Stores t through insertTask and hands back the same object, so the caller can keep using it
     * in one expression.
     */
    public DownloadInfo replace(DownloadInfo t) {
        this.mLock.lock();
        try {
            this.infoDao.insertTask(t);
        } finally {
            this.mLock.unlock();
        }
        return t;
    }

    public void delete(String key) {
        this.mLock.lock();
        try {
            this.infoDao.deleteByTaskKey(key);
        } finally {
            this.mLock.unlock();
        }
    }

    public void create(DownloadInfo t) {
        this.mLock.lock();
        try {
            this.infoDao.insertTask(t);
        } finally {
            this.mLock.unlock();
        }
    }

    public void update(DownloadInfo t) {
        this.mLock.lock();
        try {
            this.infoDao.updateByTask(t);
        } finally {
            this.mLock.unlock();
        }
    }

    /**
     * True only when clearTasks reports more than zero rows removed; an already empty store gives
     * false.
     */
    public boolean clear() {
        this.mLock.lock();
        try {
            return this.infoDao.clearTasks() > 0;
        } finally {
            this.mLock.unlock();
        }
    }
}
