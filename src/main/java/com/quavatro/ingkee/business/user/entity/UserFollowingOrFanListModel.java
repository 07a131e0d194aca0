package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * The server's answer to a followings, fans or mutual-follow list request.
 */
public class UserFollowingOrFanListModel extends BaseModel {
}
