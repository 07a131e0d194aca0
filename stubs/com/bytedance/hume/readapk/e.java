/*
 * Stand-in for ByteDance's Hume channel SDK (com.bytedance.hume.readapk), which no registry
 * serves: its exception for an APK without a signing block.
 */
package com.bytedance.hume.readapk;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
