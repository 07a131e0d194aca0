/*
 * Static helpers that build fresh SDK bean objects: an empty navigator list, a platform info set
 * with the string "Android", and a server info filled from the four ServerConfig values in the
 * order version, host, path, port. The last helper builds an app info from five lookups on the
 * given context. Each call returns a new instance.
 */
package com.galleza.soulmatch;

import android.content.Context;

import com.sdk.base.framework.bean.AInfo;
import com.sdk.base.framework.bean.PInfo;
import com.sdk.base.framework.bean.SInfo;

import java.util.ArrayList;

public final class InfoFactory {

    public static ArrayList<CommonNavigator> newNavigatorList() {
        return new ArrayList<>();
    }

    public static PInfo createPlatformInfo() {
        PInfo platformInfo = new PInfo();
        platformInfo.K0("Android");
        return platformInfo;
    }

    public static SInfo createServerInfo() {
        SInfo sInfo = new SInfo();
        sInfo.K0$XI(ServerConfig.version);
        sInfo.handleMessage(ServerConfig.host);
        sInfo.kM(ServerConfig.path);
        sInfo.handleMessage(ServerConfig.port);
        return sInfo;
    }

    public static AInfo createAppInfo(Context context) {
        AInfo aInfo = new AInfo();
        aInfo.XI(com.sdk.base.framework.f.a.a_2.d(context));
        aInfo.K0$XI(com.sdk.base.framework.f.a.a_2.b(context));
        aInfo.K0$XI(com.sdk.base.framework.f.a.a_2.a(context));
        aInfo.K0(com.sdk.base.framework.f.a.a_2.c(context));
        aInfo.handleMessage(com.sdk.base.framework.f.a.a_2.e(context));
        return aInfo;
    }

}
