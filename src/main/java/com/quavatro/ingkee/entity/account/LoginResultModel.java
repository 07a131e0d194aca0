/*
 * Serializable result of a login call, with two status-code constants for the ban and risk-control
 * cases. isOpenBindPhone and isNewUser interpret open_bind_phone and new_add.
 */
package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;

public class LoginResultModel extends BaseModel implements Serializable {

    /// 账户被封禁的状态码
    public static final int ERROR_CODE_ACCOUNT_BAN = 2006;

    /// 风控验证状态码
    public static final int ERROR_CODE_RISK_CONTROL = 605;

    private static final long serialVersionUID = 1L;

    public int uid = 0;
    public String session = "";
    public boolean first_login = false;
    public boolean new_add = false;
    public String phone = "";
    public boolean isVisitor = false;
    public int open_bind_phone = 0;
    public String secret;
    public boolean is_new_device;
    public RiskVerifyModel data;
    public String country_code;

    /**
     * Only the exact value 1 counts. The default 0 and any other value mean false.
     */
    public boolean isOpenBindPhone() {
        return open_bind_phone == 1;
    }

    /**
     * Reads new_add, not first_login.
     */
    public boolean isNewUser() {
        return new_add;
    }

    @Override
    public String toString() {
        // isVisitor and country_code are not included in this string.
        return "LoginResultModel{" +
                "uid=" + uid +
                ", session='" + session + '\'' +
                ", first_login=" + first_login +
                ", new_add=" + new_add +
                ", phone='" + phone + '\'' +
                ", secret='" + secret + '\'' +
                ", is_new_device=" + is_new_device +
                "', open_bind_phone=" + open_bind_phone +
                ", data=" + data +
                '}';
    }
}
