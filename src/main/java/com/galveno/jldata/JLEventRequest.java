/*
 * Holds the parameters attached to reported events, with one public field per query parameter
 * named in its RequestParam annotation. The constructor calls fresh at once, so the fields are
 * filled before EventsApi receives the object. fresh reads the channel ids from IdKeeper and the
 * device and app data from the tool classes.
 */
package com.galveno.jldata;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galveno.jldata.proxy.IdKeeper;
import com.jl.common.event.EventRequest;
import com.jl.common.request.RequestParam;
import com.jl.common.tools.DeviceUtils;
import com.jl.common.tools.Util;

public class JLEventRequest extends EventRequest {

	protected JLEventRequest(Context context){
		super("");

		fresh(context);
	}

	// 渠道ID
	@RequestParam("gid")
	public String gid;
	// 游戏ID
	@RequestParam("pid")
	public String pid;
	// 版本ID
	@RequestParam("cid")
	public String cid;
	// app open 来源
	@RequestParam("refer")
	public String refer;
	@RequestParam("ver_code")
	public String versionCode;
	@RequestParam("os_ver")
	public String androidVersion;
	@RequestParam("app_ver")
	public String appVersion;
	@RequestParam("sdk_ver")
	public String sdkVersion;
	@RequestParam("dev_id")
	public String deviceId;
	@RequestParam("package_name")
	public String packageName;
	@RequestParam("brand")
	public String brand;
	@RequestParam("model")
	public String model;
	@RequestParam("client_os")
	public String clientOs;
	@RequestParam("imei")
	public String imei;
	@RequestParam("mac")
	public String mac;
	@RequestParam("android_id")
	public String androidId;
	@RequestParam("oaid")
	public String oaid;

	@Override
	public void fresh(Context context) {
		// clientOs is always "2" and sdkVersion is always "1.0", whatever the app's own version
		// values are.
		clientOs = "2";

		IdKeeper keeper = IdKeeper.INSTANCE;
		gid = keeper.gid;
		pid = keeper.pid;
		cid = keeper.cid;
		refer = keeper.refer;

		versionCode = String.valueOf(Util.getVersionCode(context));
		androidVersion = String.valueOf(Util.getCurrentAndroidVersion());
		appVersion = String.valueOf(Util.getVersionName(context));
		sdkVersion = "1.0";

		deviceId = DeviceUtils.getDeviceId(context);

		imei = DeviceUtils.getIMEI(context);

		mac = DeviceUtils.getMacAddress(context);

		// When no MAC address is returned, a UUID from DeviceUtils fills the mac field so the
		// parameter is not left empty.
		if(TextUtils.isEmpty(mac)){
			mac = DeviceUtils.getUUID();
		}

		androidId = DeviceUtils.getAndroidId(context);

		packageName = Util.getPackageName(context);
		brand = Build.BRAND;
		model = Build.MODEL;
		// The OAID is read without the context, unlike the other device ids.
		oaid = DeviceUtils.getOAID();
	}
}
