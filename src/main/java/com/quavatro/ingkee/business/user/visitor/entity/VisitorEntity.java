/*
 * Response model for a guest account, carrying its numeric uid and session string.
 */
package com.quavatro.ingkee.business.user.visitor.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * 游客Entity
 */

public class VisitorEntity extends BaseModel {


    public int uid;
    public String session;
}
