package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

/**
 * The server's answer to a profile change: the user as it now stands.
 */
public class UserModifyResult extends BaseModel {

    public UserModel user;

    public UserModel getUser() {
        return user;
    }
}
