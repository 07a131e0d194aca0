/*
 * Application module that wires up push. onAppStartUp initializes each vendor receiver with the
 * application: JPushCoreReceiver, MiPushCoreReceiver, HMSPushReceiver, VivoPushCoreReceiver and
 * OppoPushHelper. onAppReady tracks the push switch, applies PushPolicy in CACHE mode and
 * registers the push handlers and PushMessageRegistrar. It also adds a login listener that ties
 * the receiver token to the logged-in uid. isPushActive reports whether any of four channels is
 * usable.
 */
package com.galleza.soulmatch;

import android.app.Application;

import com.galleza.soulmatch.business.push.hpush.HMSPushReceiver;
import com.galleza.soulmatch.business.push.jpush.JPushCoreReceiver;
import com.galleza.soulmatch.business.push.mpush.MiPushCoreReceiver;
import com.galleza.soulmatch.business.push.vpush.VivoPushCoreReceiver;

public class PushInitializer extends ApplicationModule {

    @Override
    public void onAppReady(Application base) {
        super.onAppReady(base);
        AppLog.infoDefault("[push component] 进程启动注册推送服务");

        PushTracker.trackSwitch();
        PushPolicy.apply(PushMode.CACHE);
        // Calls and links that come in by push.
        new VideoCallPushHandler().register();
        new LinkPushHandler().register();
        UserManager.getInstance().addListener(new LoginListenerAdapter() {
            @Override
            public void afterLogin() {
                super.afterLogin();
                AppLog.infoDefault("[push component] 登陆成功注册推送服务");
                // After login, the current uid, as a string, goes to
                // PassThroughPushCenter.onReceiverToken.
                PassThroughPushCenter.onReceiverToken(String.valueOf(UserManager.getInstance().getLoginUid()), 0);
            }

            @Override
            public void beforeLogout() {
                super.beforeLogout();
                AppLog.infoDefault("[push component] 用户退出登陆, 取消注册推送服务");
                // Only when a user is still logged in (uid > 0) is "0" sent in place of the uid
                // before logout. With no logged-in user nothing is sent.
                if (UserManager.getInstance().getLoginUid() > 0) {
                    PassThroughPushCenter.onReceiverToken(String.valueOf(0), 0);
                }
            }
        });
        PushMessageRegistrar.register();
        // Pass-through pushes that go to a handler of their type.
        new CardLikePushHandler().register();
        new MessagePushHandler().register();
    }

    @Override
    public void onAppStartUp() {
        super.onAppStartUp();
        Application app = GlobalContext.getApplication();
        JPushCoreReceiver.initialize(app);
        MiPushCoreReceiver.init(app);
        HMSPushReceiver.register(app);
        VivoPushCoreReceiver.init(app);
        OppoPushHelper.init(app);
    }

    public static boolean isPushActive() {
        Application application = GlobalContext.getApplication();
        // Returns true as soon as one check passes; HMS is tested with isHmsSupported rather than
        // an isActive check.
        return MiPushCoreReceiver.isActive(application)
                || HMSPushReceiver.isHmsSupported(application)
                || VivoPushCoreReceiver.isActive(application)
                || OppoPushHelper.isActive(application);
    }
}
