package com.quavatro.ingkee.mechanism.http.upload;

/**
 * Told how far an upload has come.
 */
public interface ProgressListener {

    /**
     * @param progress the part sent so far, in percent (0 to 100)
     */
    void onProgress(int progress);
}
