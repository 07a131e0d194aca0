package com.quavatro.ingkee.common.plugin.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * Common part of the server's answers: {"dm_error":0,"error_msg":"",...}. dm_error 0 means the
 * request succeeded; any other value is an error code, with error_msg telling why.
 */
public class BaseModel implements ProguardKeep {
    public int dm_error;
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
