package com.quavatro.ingkee.mechanism.servicecenter.user;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * The server's answer to a relation request (follow, or the relation to one user).
 */
public class UserRelationModel extends BaseModel {
}
