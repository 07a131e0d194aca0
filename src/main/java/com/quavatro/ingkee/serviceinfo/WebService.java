/*
 * Declares two request parameter types, each carrying an md5 string that starts empty and built
 * with the same URL builder through the RequestSpec annotation.
 */
package com.quavatro.ingkee.serviceinfo;

import com.galleza.soulmatch.RequestDelegate;

import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

class WebService {

	/**
	 * 请求服务列表
	 */
	@RequestDelegate.RequestSpec(path = "LIVE_SERVICEINFO", builderClass = InkeDefineUrlBuilder.class)
	private static class ReqServiceInfoParam extends ParamEntity {
		public String md5 = "";
	}

	/**
	 * Unlike the type above, no path is given here.
	 */
	@RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class)
	private static class ReqServiceInfoFromBkParam extends ParamEntity {
		public String md5 = "";
	}

}
