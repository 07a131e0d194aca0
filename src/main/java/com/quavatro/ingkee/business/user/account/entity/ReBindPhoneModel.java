/*
 * Holds only result-code constants: 0 for success, 604 for a session error, the 1000xx codes for
 * binding-state errors, and the 3000xx codes for short-code and phone-number errors. The values
 * 604, 100008 and 300006 repeat CanUpdatePhoneModel's constants.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ReBindPhoneModel extends BaseModel {

    public static final int REBIND_SUCCESS = 0;
    public static final int REBIND_SESSION_ERROR = 604;
    public static final int REBIND_BINDED_OTHER_ERROR = 100005;
    public static final int REBIND_NOT_BINDED_ID_ERROR = 100007;
    public static final int REBIND_NOT_BINDED_PHONE_ERROR = 100008;
    public static final int UNBIND_SHORT_CODE_ERROR = 300001;
    public static final int REBIND_SHORT_CODE_BUSY_ERROR = 300002;
    public static final int REBIND_PHONE_NUM_INVAILD_ERROR = 300003;
    public static final int REBIND_SHORT_CODE_LOSE_EFFICACY_ERROR = 300004;
    public static final int REBIND_SHORT_CODE_MUCH_TIME_ERROR = 300005;
    public static final int REBIND_NEAR_ERROR = 300006;

}
