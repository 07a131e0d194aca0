package com.galleza.soulmatch;

/**
 * Keeps which QQ target the running share goes to: platform 0 is QQ, 1 is Qzone.
 */
public class QQShareManager {
    private static final QQShareManager INSTANCE = new QQShareManager();

    public int platform;

    public static QQShareManager getInstance() {
        return INSTANCE;
    }
}
