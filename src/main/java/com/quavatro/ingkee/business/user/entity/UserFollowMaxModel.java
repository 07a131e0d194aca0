/*
 * Response model for the follow-limit check, keeping status, data and version all as plain
 * strings.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * @Description: 我关注的人数，达上限判断model
 */
public class UserFollowMaxModel extends BaseModel {

    public String status;
    public String data;
    public String version;
}
