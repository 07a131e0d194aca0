/*
 * Checks a file against an expected checksum string, with hashing delegated to
 * setPopupBackgroundResource.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import java.io.File;

public class getPrompt implements FileValidator {

    /**
     * An empty or null expected value accepts any file; otherwise the computed MD5 must match,
     * ignoring case.
     */
    @Override
    public boolean K0$XI(String s, File file) {
        return TextUtils.isEmpty(s) || s.equalsIgnoreCase(computeMd5(file));
    }

    public String computeMd5(File file) {
        return setPopupBackgroundResource.computeMd5(file);
    }
}
