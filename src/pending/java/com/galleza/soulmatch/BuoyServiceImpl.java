/*
 * Singleton facade for the BuoyService API that passes each call to the shared FloatWindowManager
 * or BuoyLifecycleNotifier and keeps no state of its own besides the instance. The window manager
 * holds the context, app info and callback that these calls set.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.huawei.appmarket.component.buoycircle.api.AppInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

@ApiDefine(uri = BuoyService.class)
@Singleton
public class BuoyServiceImpl implements BuoyService {

    private static BuoyServiceImpl instance;

    /**
     * Returns the shared instance.
     */
    public static BuoyServiceImpl getInstance() {
        // The check and creation share the class lock, so concurrent first calls still end with a
        // single instance.
        synchronized (BuoyServiceImpl.class) {
            if (instance == null) {
                instance = new BuoyServiceImpl();
            }
            return instance;
        }
    }

    /**
     * show small window.
     */
    public void show(Context context, AppInfo appInfo) {
        // Mode 0 is the normal create mode: in showBuoy it clears a stored hide event whose hide
        // mode is 1 before deciding whether to show.
        FloatWindowManager.getInstance().show2(context, appInfo, 0);
    }

    public void registerListener(BuoyLifecycleListener lifecycleStateListener) {
        BuoyLifecycleNotifier.getInstance().addListener(lifecycleStateListener);
    }

    public void setCallback(BuoyShowCallback buoyShowCallback) {
        FloatWindowManager.getInstance().setCallback(buoyShowCallback);
    }

    public void hide() {
        FloatWindowManager.getInstance().hideSmallWindow();
    }
}
