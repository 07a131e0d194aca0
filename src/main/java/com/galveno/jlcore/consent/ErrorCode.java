/*
 * Integer result codes for use inside the library, limited to library scope by the annotation. The
 * class holds only constants, and its private constructor stops it from being instantiated.
 */
package com.galveno.jlcore.consent;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ErrorCode {

	/**
	 * The 1000-range codes cover account, verification, phone, SMS and order results; the Chinese
	 * trailing notes give the meaning of each one that has a note.
	 */
	public static final int SUCCESS = 1000;

	public static final int PARAM_ISSUE = 1004;//参数问题
	public static final int EXIST_ACCOUNT = 1005;//账号已存在
	public static final int OTHERS = 1011;//其它错误
	public static final int TOO_OFTEN = 1013;//请求太频繁
	public static final int WRONG_PWD = 1018;//账号验证失败
	public static final int WRONG_CODE = 1020;//验证码错误

	public static final int EXIST_PHONE = 1022;//手机号已存在

	public static final int NONE_ACCOUNT = 1023;//该账号未注册

	/**
	 * Values are not listed in numeric order (1033 comes before 1032, 1034 and 1036), so check the
	 * whole list for a free value before adding a new code.
	 */
	public static final int ALREADY_BIND_PHONE = 1033;

	public static final int SMS_LIMIT = 1032; // 请求发送短信过频繁

	public static final int ACCOUNT_REGISTER_LIMIT = 1037; // 当前设备已注册自动登录账号或者已注册手机号

	public static final int USER_ALREADY_ADULT_FILLED = 1034;

	public static final int USER_NO_ADULT_VERIFY_FILLED = 1036;

	public static final int ORDER_ID_MISS = 1042;

	public static final int AGAIN_REQUEST = 1047;


	//登录错误码
	public static final int LOGIN_MISS = 60103;//登录用户缺少
	//充值错误码
	public static final int PAY_API_ERROR = 60203;//调用充值API失败
	public static final int PAY_CANCEL = 60204;//充值过程终止（如用户主动终止）
	/**
	 * The 601xx group holds login codes and the 602xx group holds pay codes; the 603xx group
	 * belongs to the Tencent YSDK.
	 */
	public static final int PAY_TIME_OUT = 60202;//请求充值超时

	public static final int LOGIN_CANCEL = 60104;//取消登录

	//腾讯ysdk
	public static final int YSDK_LOGIN_MISS = 60301;//腾讯ysdk登录用户缺少
	public static final int YSDK_LOGIN_TIME_OUT = 60302;//登录超时
	public static final int YSDK_LOGIN_NOTIFY_FAILURE = 60303;//登录失败
	public static final int YSDK_PAY_AMOUNT_ILLEGAL = 60304;//腾讯ysdk支付金额非法

	/**
	 * These two codes form the 604xx group and carry no note.
	 */
	public static final int PHONE_ILLEGAL = 60401;
	public static final int USER_PAY_LIMIT = 60402;

	private ErrorCode(){}

}
