package com.quavatro.ingkee.business.user.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * One entry of the recommended-users list (RecommendUserListModel).
 */
public class RecommendUserModel extends BaseModel {
}
