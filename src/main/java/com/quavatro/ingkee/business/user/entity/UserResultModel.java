package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

/**
 * The server's answer to a user info request: the user it describes.
 */
public class UserResultModel extends BaseModel {

    public UserModel user;

}
