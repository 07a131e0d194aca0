package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;

/**
 * The risk-control verification that a login answer (dm_error 605) carries: the page to open
 * (action, else standby) and the message passed to it.
 */
public class RiskVerifyModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String action = "";
    public String standby = "";
    public String msg = "";

    @Override
    public String toString() {
        return "RiskVerifyModel{action='" + action + "', standby='" + standby + "', msg='" + msg + "'}";
    }
}
