/*
 * Stand-in for JPush's cn.jpush.android.service.JCommonService (the SDK's keep-alive service);
 * the SDK is served by no registry. It binds to nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
