/*
 * Response model whose data part carries the two integer switches vuser_apply_switch and
 * edit_vuser_switch, each bound to the JSON key of the same name.
 */
package com.quavatro.ingkee.business.user.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class InkeVerifySwitchModel extends BaseModel{
    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("vuser_apply_switch")
        public int vuser_apply_switch;
        @SerializedName("edit_vuser_switch")
        public int edit_vuser_switch;
    }
}
