/*
 * Plain holder of three result strings, each defaulting to empty rather than null.
 */
package com.quavatro.ingkee.business.user.account.entity;

public class AlipayAuthInfo {
    public String resultStatus = "";
    // 授权码
    public String auth_code = "";
    public String result_code = "";
}
