/*
 * Response model adding only a request_id string to BaseModel.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class ShortCodeModel extends BaseModel {

    public String request_id;

}
