/*
 * Declares an enum of notification push channels, each paired with a fixed integer trackCode set
 * by its constructor.
 */
package com.galleza.soulmatch.business.push.notify;

public class NotifyPushCenter {
    public NotifyPushCenter() {
    }

    public static enum NotifyPushChannel {
        OPush(4),
        JPush(3),
        HwPush(2),
        MiPush(1),
        VPush(5);

        public final int trackCode;

        private NotifyPushChannel(int trackCode) {
            this.trackCode = trackCode;
        }
    }
}
