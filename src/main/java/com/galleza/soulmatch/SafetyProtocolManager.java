/*
 * A lazily created singleton that tracks whether the user safety protocol dialog has been shown,
 * using a flag per login uid in the default Pickles store. The flag is read once in the
 * constructor, so it reflects the uid logged in when getInstance is first called. markShown
 * updates both the field and the store.
 */
package com.galleza.soulmatch;

import android.util.Log;

import com.galleza.soulmatch.safety.ui.UserSafetyProtocolDialog;
import com.quavatro.ingkee.mechanism.config.Pickles;

/**
 * @description 安全协议弹窗单例
 */
public class SafetyProtocolManager {
    private boolean isShown = false;
    private UserSafetyProtocolDialog dialog = null;

    private SafetyProtocolManager() {
        loadShownState();
    }

    public static SafetyProtocolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM runs this holder's static initializer on first access, so getInstance creates the
     * instance once.
     */
    static class InstanceHolder {
        private static final SafetyProtocolManager INSTANCE = new SafetyProtocolManager();
    }

    private void loadShownState() {
        // A missing key defaults to false.
        isShown = Pickles.getDefaultPickle().getOrDefault(
                "PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW" + UserManager.getInstance().getLoginUid(),
                Boolean.FALSE);
        logDebug("mIsShow:" + isShown);
    }

    public void markShown() {
        isShown = true;
        Pickles.getDefaultPickle().put("PICKLE_KEY_USER_SAFETY_PROTOCOL_IS_SHOW" + UserManager.getInstance().getLoginUid(),
                Boolean.TRUE);
        logDebug("mIsShow:" + isShown);
    }

    private void logDebug(String msg) {
        Log.d("UserSafetyProtocol ", msg);
        AppLog.debugWithTag("UserSafetyProtocol ", msg);
    }


}
