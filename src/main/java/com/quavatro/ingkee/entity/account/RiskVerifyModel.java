package com.quavatro.ingkee.entity.account;

import java.io.Serializable;

/**
 * The risk-control check a login reply can ask for: the page to verify on (action, else the
 * standby page) and the message to show there.
 */
public class RiskVerifyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String action = "";
    public String standby = "";
    public String msg = "";

    @Override
    public String toString() {
        return "RiskVerifyModel{action=" + action + ", standby=" + standby + ", msg=" + msg + '}';
    }
}
