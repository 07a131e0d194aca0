/*
 * Works with marker files kept in a dedicated non-clearable storage, each named by
 * DigestUtils.md5Hex of a directory's absolute path. handleMessage ignores clearable storages; for
 * any other storage it deletes that storage's marker file if one exists.
 */
package com.quavatro.ingkee.storage;

import com.galleza.soulmatch.FileUtils;
import com.galleza.soulmatch.Storage;
import com.galleza.soulmatch.TimeProvider;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.digest.DigestUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Storage clear-discard <br/>
 * 无效不使用的文件清除工具。<br/>
 * 没有使用的文件，通过在公共的文件夹下注册一个文件，作为标识信息。在一定时间后，通过标识文件的时间信息判定文件是否有效。
 */
public class DiscardStorageClear {
    /**
     * Describes one directory. The marker name comes from getKey, so two storages with the same
     * absolute path share one marker file.
     */
    static class RegisterStorageItem implements ProguardKeep {
        boolean clearable = true;
        String storagePath = "";
        /**
         * The constructor assigns this again, so the constructor's value is the one that is kept.
         */
        long lastRegisterTime = TimeProvider.getLoadTime();
        int version = 1;

        RegisterStorageItem(Storage storage) {
            this.clearable = storage.isClearable();
            this.storagePath = storage.getDirectory().getAbsolutePath();
            this.lastRegisterTime = TimeProvider.getLoadTime();
        }

        public String getKey() {
            // The same absolute path yields the same key each time, so a storage's marker can be
            // found again later.
            return DigestUtils.md5Hex(this.storagePath);
        }

        @Override
        public String toString() {
            return "RegisterStorageItem{" + "clearable=" + clearable + ", storagePath='" + storagePath + '\'' + ", lastRegisterTime=" + lastRegisterTime
                    + ", version=" + version + '}';
        }
    }

    /**
     * 仓储容器
     */
    public final Storage storageResolver;

    /**
     * 过期时间（毫秒）
     */
    private final long retentionMillis;

    public DiscardStorageClear(final int duration, final TimeUnit timeUnit) {
        // Markers live in a storage named "storage.clear-discard" that uses the files-directory
        // provider and is built as non-clearable.
        this.storageResolver = Storage.newBuilder("storage.clear-discard").directoryProvider(Storage.filesDirectoryProvider).clearable(false).build();
        // e.g. (7, TimeUnit.DAYS) gives 604800000 ms.
        this.retentionMillis = timeUnit.toMillis(duration);
    }

    /**
     * 处理文件夹信息
     *
     * @param storage 目标文件夹
     */
    public void handleMessage(Storage storage) {
        // Clearable storages return right away; only non-clearable ones have their marker looked
        // up.
        if (storage.isClearable()) return;

        // The item is built here only to derive the marker key from the storage's absolute path.
        RegisterStorageItem registerItem = new RegisterStorageItem(storage);

        // 标识文件
        File register = this.storageResolver.getFile(registerItem.getKey());

        // A missing marker is left alone; only an existing marker is removed.
        if (register.exists()) {
            FileUtils.delete(register);
        }
    }
}
