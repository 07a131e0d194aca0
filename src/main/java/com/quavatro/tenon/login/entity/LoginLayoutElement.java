package com.quavatro.tenon.login.entity;

/**
 * One element of the server's login layout list: its type ("login" for the login window) and the
 * layout number.
 */
public class LoginLayoutElement {
	private String type;
	private int layout;

	public String getType() {
		return type;
	}

	public int getLayout() {
		return layout;
	}
}
