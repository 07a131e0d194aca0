/*
 * Provides RemoteUserKey, a key that wraps the platform MediaSessionManager.RemoteUserInfo so
 * remote callers can be hashed and compared. It can be built from a package name, pid and uid, or
 * from an existing RemoteUserInfo.
 */
package com.galleza.soulmatch;

import android.media.session.MediaSessionManager;

class DrawerArrowDrawable extends SessionManagerBase {
    static final class RemoteUserKey implements SessionManager.RemoteUserRecord {
        final MediaSessionManager.RemoteUserInfo userInfo;

        RemoteUserKey(String packageName, int pid, int uid) {
            this.userInfo = new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
        }

        RemoteUserKey(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
            this.userInfo = remoteUserInfo;
        }

        /**
         * Hashing and equality both delegate to the wrapped RemoteUserInfo, which keeps them
         * consistent for use in hash-based collections.
         */
        @Override
        public int hashCode() {
            return HashUtils.hash(this.userInfo);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Only another RemoteUserKey can be equal; a bare RemoteUserInfo passed in compares as
            // unequal.
            if (!(obj instanceof RemoteUserKey)) {
                return false;
            }
            return this.userInfo.equals(((RemoteUserKey) obj).userInfo);
        }
    }
}
