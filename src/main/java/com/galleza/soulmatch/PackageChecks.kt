package com.galleza.soulmatch

import android.content.Context
import android.content.pm.PackageManager

fun Context.isInstalled(packageName: String?): Boolean {
	// Null or blank names return false without querying the package manager.
	if (packageName.isNullOrBlank()) {
		return false
	}
	return try {
		// A missing package throws NameNotFoundException, caught below as not installed.
		packageManager.getApplicationInfo(packageName, 0) != null
	} catch (e: Exception) {
		AppLog.debug("$packageName is not installed.")
		false
	}
}
