package com.quavatro.tenon.login.model;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * Answer to the session check: dm_error and error_msg as usual; is_expire tells that the session
 * has run out.
 */
public class UserCheckSessionResultModel extends BaseModel {
    public boolean is_expire;
}
