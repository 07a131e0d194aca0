/*
 * Builds the shared parameter set that every report request inherits. The ids come from the
 * IdKeeper singleton, and device, app and network details come from the platform when the request
 * is built. Each @RequestParam field is sent under the key in its annotation.
 */
package com.galveno.jldata.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.galveno.jldata.proxy.IdKeeper;
import com.jl.common.request.RequestParam;
import com.jl.common.request.RequestTools;
import com.jl.common.tools.DeviceUtils;
import com.jl.common.tools.NetworkUtils;
import com.jl.common.tools.Util;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BaseRequest extends RequestTools {

    public BaseRequest(Context context) {
        // The client OS code is fixed at "2" for every request built from this class.
        clientOs = "2";
        // The ids are read from IdKeeper each time a request is built, so a request carries the
        // values held at that moment, and later changes do not reach requests already built.
        IdKeeper keeper = IdKeeper.INSTANCE;
        configureGid = keeper.configuredGid;
        gid = keeper.gid;
        pid = keeper.pid;
        cid = keeper.cid;
        refer = keeper.refer;

        versionCode = String.valueOf(Util.getVersionCode(context));
        androidVersion = String.valueOf(Util.getCurrentAndroidVersion());
        appVersion = String.valueOf(Util.getVersionName(context));
        sdkVersion = Util.getSdkVersion();
        deviceId = DeviceUtils.getDeviceId(context);
        imei = DeviceUtils.getIMEI(context);
        String mac = DeviceUtils.getMacAddress(context);
        // When no MAC address is available, a UUID is sent in its place so the mac parameter still
        // has a value.
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtils.getUUID();
        }
        this.mac = mac;
        androidId = DeviceUtils.getAndroidId(context);
        // idfa is always sent as an empty string.
        idfa = "";
        packageName = Util.getPackageName(context);
        network = NetworkUtils.getNetworkType(context);
        brand = Build.BRAND;
        model = Build.MODEL;
        oaid = DeviceUtils.getOAID();
    }

    @RequestParam("configured_gid")
    public final String configureGid;

    @RequestParam("gid")
    public final String gid;

    @RequestParam("pid")
    public final String pid;

    @RequestParam("cid")
    public final String cid;

    @RequestParam("refer")
    public final String refer;

    @RequestParam("client_os")
    public final String clientOs;

    @RequestParam("ver_code")
    public final String versionCode;

    @RequestParam("os_ver")
    public final String androidVersion;

    @RequestParam("app_ver")
    public final String appVersion;

    @RequestParam("sdk_ver")
    public final String sdkVersion;

    @RequestParam("dev_id")
    public final String deviceId;

    @RequestParam("imei")
    public final String imei;

    @RequestParam("mac")
    public final String mac;

    @RequestParam("android_id")
    public final String androidId;

    @RequestParam("idfa")
    public final String idfa;

    @RequestParam("package_name")
    public final String packageName;

    @RequestParam("network")
    public final String network;

    @RequestParam("brand")
    public final String brand;

    @RequestParam("model")
    public final String model;

    @RequestParam("oaid")
    public final String oaid;

}
