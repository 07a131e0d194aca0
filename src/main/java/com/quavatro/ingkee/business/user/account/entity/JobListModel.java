/*
 * Response model whose data is a plain list of strings.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.List;

public class JobListModel extends BaseModel {

    public List<String> data;

}
