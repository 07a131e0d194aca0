/*
 * Holds the build identifier that Maidian sends as sdkversion.
 */
package com.quavatro.meelivevideo.quality.maidian;

public class SDkVersion {
	public static String sdk_cv = "20201230_feature/new-business_e02477a1a01c2636fe6026be6c65833063ce1c43";
}
