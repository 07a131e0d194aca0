package com.quavatro.ingkee.network.quality.utils;

import android.text.TextUtils;

import com.galleza.soulmatch.Md5Utils;

/**
 * The id a network log entry is filed under: the request's own xid when it carries one, else the
 * MD5 of its path, the user id and the time the request started.
 */
public class XidUtils {

    public static String genXid(String path, String uid, String xid, String reqStartTime) {
        if (!TextUtils.isEmpty(xid)) {
            return xid;
        }
        return Md5Utils.md5String(path + "|" + uid + "|" + reqStartTime);
    }
}
