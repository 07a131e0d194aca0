/*
 * Response model adding an integer ret code and a data string to BaseModel.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class AlipayInfoModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public int ret;
    public String data;
}
