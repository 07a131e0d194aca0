/*
 * Holds the parsed list of layout elements from a layout-config response; TYPE_LOGIN is the
 * element type that LoginLayoutSubscriber matches to find the login layout.
 */
package com.quavatro.tenon.login.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.List;

public class LoginLayoutModel extends BaseModel {
	public static final String TYPE_LOGIN = "login";
	private static final long serialVersionUID = 1L;
	private List<LoginLayoutElement> response;

	public List<LoginLayoutElement> getResponse() {
		return response;
	}

	public void setResponse(List<LoginLayoutElement> response) {
		this.response = response;
	}
}
