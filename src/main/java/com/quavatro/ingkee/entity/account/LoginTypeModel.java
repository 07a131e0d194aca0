/*
 * Records one remembered login. Type and phone are fixed at construction, while uid, gender, name
 * and portrait are filled in later. equals and hashCode cover all six fields. The validation
 * methods combine a shared user check (uid > 0, non-empty name, gender >= 0) with a type-specific
 * condition. isInvalidated is true when neither the phone check nor the QQ/WeChat check passes.
 */
package com.quavatro.ingkee.entity.account;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.Objects;

public class LoginTypeModel implements Serializable, ProguardKeep {
    private static final long serialVersionUID = 1L;

    public final String loginType;  //登录类型
    public final String loginPhone; //登录手机号
    public int loginUid = 0;
    public int loginGender = -1;
    public String loginName = "";
    public String loginPortrait = "";

    public LoginTypeModel(String inLoginType, String inLoginPhone) {
        loginType = inLoginType;
        loginPhone = inLoginPhone;
    }

    @Override
    public int hashCode() {
        // The hash changes whenever uid, gender, name or portrait changes after construction.
        return Objects.hash(this.loginType, this.loginPhone, this.loginUid, this.loginGender, this.loginName, this.loginPortrait);
    }

    @Override
    public boolean equals(Object singleModel) {
        // instanceof makes null compare unequal and accepts subclass instances. The int fields are
        // compared through boxing.
        if(!(singleModel instanceof LoginTypeModel)) return false;
        LoginTypeModel testModel = (LoginTypeModel) singleModel;
        return Objects.equals(this.loginType, testModel.loginType) &&
                Objects.equals(this.loginUid, testModel.loginUid) &&
                Objects.equals(this.loginGender, testModel.loginGender) &&
                Objects.equals(this.loginName, testModel.loginName) &&
                Objects.equals(this.loginPortrait, testModel.loginPortrait) &&
                Objects.equals(this.loginPhone, testModel.loginPhone);
    }

    /**
     * A fresh instance fails this check because of its defaults, uid 0 and gender -1, until those
     * fields are set.
     */
    private boolean isUserValidated() {
        return (loginUid > 0 && !TextUtils.isEmpty(loginName) && loginGender >= 0);
    }

    /**
     * Example: type "login_type_phone", phone "123", uid 5, name "a", gender 0 passes. The same
     * values with an empty phone fail.
     */
    public boolean isPhoneValidated() {
        return isUserValidated() && "login_type_phone".equals(loginType) &&
                !TextUtils.isEmpty(loginPhone);
    }

    /**
     * No phone is needed here. Any other type string, including the phone type, fails.
     */
    public boolean is3rdValidated() {
        return isUserValidated() && ("login_type_qq".equals(loginType) ||
                "login_type_wx".equals(loginType));
    }

    //phone or validated third login, valid
    public boolean isInvalidated() {
        // Example: type "login_type_wx" with uid 5, name "a", gender 0 passes is3rdValidated, so
        // this returns false. A fresh instance returns true.
        return !is3rdValidated() && !isPhoneValidated();
    }
}
