/*
 * Checks a file against a relative path and reports whether it passes.
 */
package com.galleza.soulmatch;

import java.io.File;

public interface FileValidator {
    boolean validate(String relativePath, File apkFile);
}
