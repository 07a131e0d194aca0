/*
 * Response model with a user's follower count and following count as ints.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * 用户的粉丝和它们关注的人数
 */
public class UserNumrelationsModel extends BaseModel {

    public int num_followers; //粉丝数目
    public int num_followings; //关注的人的数目

}
