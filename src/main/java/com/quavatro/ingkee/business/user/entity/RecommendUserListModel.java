/*
 * Response model holding the recommended users to follow, as a list that stays null until it is
 * filled.
 */
package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

/**
 * 推荐关注
 */

public class RecommendUserListModel extends BaseModel {

    public ArrayList<RecommendUserModel> users;
}
