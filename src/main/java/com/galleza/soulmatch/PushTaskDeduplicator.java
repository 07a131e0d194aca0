/*
 * Remembers push task ids by creating an empty marker file per id in a file store, named by the
 * SHA-1 hex of the id. isDuplicate checks for the marker and writes it on first sight.
 */
package com.galleza.soulmatch;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;

public class PushTaskDeduplicator {
    public static final FileStore CACHE = FileStore.builder("push.taskid")
            .setEnabled(true)
            .addTimeout(3)
            .setDirProvider(FileStore.filesDirectoryProvider)
            .build();

    private static void writeMarker(String taskid) {
        String code = com.galleza.soulmatch.PushTaskDeduplicator.sha1Hex(taskid);
        try {
            // On IOException the marker is missing, so the same id will be treated as new again.
            FileOps.touch(CACHE.getFile(code));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String sha1Hex(String taskID) {
        // Uses the platform default charset for the bytes and returns 40 lowercase hex characters.
        return Hex.encodeHexString(DigestUtils.getSha1Digest().digest(taskID.getBytes()));
    }

    /**
     * Returns whether the id was already seen; records it if not.
     */
    public static boolean isDuplicate(String id) {
        // Empty ids are never reported as duplicates and are not recorded.
        if (StringUtils.isEmpty(id)) {
            return false;
        }
        // Locking on CACHE makes the check and the write one step within this process, so two
        // threads cannot both see the same id as new.
        synchronized (CACHE) {
            boolean exists = CACHE.getFile(sha1Hex(id)).exists();
            if (!exists) {
                writeMarker(id);
            }
            return exists;

        }
    }

}
