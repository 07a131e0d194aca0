/*
 * Reports a new version only when the data is not marked latest and the APK URL, version, MD5 and
 * content are all non-blank.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.update.entity.UpdateData

fun UpdateData.hasNewVersion(): Boolean {
    return !this.isLatest &&
            this.apkUrl.isNotBlank() &&
            this.version.isNotBlank() &&
            this.md5.isNotBlank() &&
            this.content.isNotBlank()
}
