package com.galleza.soulmatch;

/**
 * Gets the image of a share into a local file under destPath, so that SDKs that take a file path
 * can send it.
 */
public interface ImageLoader {

    void load(String url, String destPath, Callback callback);

    interface Callback {
        void onStart();

        void onSuccess(String path);

        void onFailure(String url);
    }
}
