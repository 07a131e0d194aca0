/*
 * Process-wide singleton whose constructor creates a synchronized list of Fade entries, one
 * GhostViewHolder and one ChangeImageTransform.
 */
package com.galleza.soulmatch;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上传管理类
 *
 */
public class ChangeScroll {

    private static final String TAG = "UploadManager";

    private static volatile ChangeScroll instance;

    /**
     * Uses double-checked locking: the volatile field lets other threads see only a fully
     * constructed instance, and the lock ensures only one is created.
     */
    public static ChangeScroll getInstance() {
        if (instance == null) {
            synchronized (ChangeScroll.class) {
                if (instance == null) {
                    instance = new ChangeScroll();
                }
            }
        }
        return instance;
    }

    private List<Fade> uploadTasks;
    private GhostViewHolder placeholder;
    private ChangeImageTransform imageTransform;

    private ChangeScroll() {
        Log.d(TAG, TAG);
        uploadTasks = Collections.synchronizedList(new ArrayList<>());
        placeholder = new GhostViewHolder();
        imageTransform = new ChangeImageTransform();
    }
}
