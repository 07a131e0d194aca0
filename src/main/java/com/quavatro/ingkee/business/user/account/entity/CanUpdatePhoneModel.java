/*
 * Response model with a country code and a phone number, plus three result codes equal to the
 * same-named constants in ReBindPhoneModel.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class CanUpdatePhoneModel extends BaseModel {

    public String country_code;
    public String phone;

    public static final int REBIND_SESSION_ERROR = 604;
    public static final int REBIND_NOT_BINDED_PHONE_ERROR = 100008;
    public static final int REBIND_NEAR_ERROR = 300006;
}
