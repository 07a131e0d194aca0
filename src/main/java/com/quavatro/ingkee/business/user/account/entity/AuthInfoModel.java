/*
 * Response model whose data holds verification state: an is_auth flag, two URLs and a tip text.
 * The JSON names are fixed by SerializedName, and both types are marked ProguardKeep.
 */
package com.quavatro.ingkee.business.user.account.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class AuthInfoModel extends BaseModel implements ProguardKeep {

    @SerializedName("data")
    public AuthData data;
    /**
     * 实名认证的参细信息
     */
    public static class AuthData implements ProguardKeep {
        @SerializedName("is_auth")
        public int is_auth;

        @SerializedName("auth_url")
        public String auth_url;

        @SerializedName("auth2_url")
        public String auth2_url;

        //实名认证的提示
        @SerializedName("tips")
        public String tips;

        /**
         * Only the value 1 counts as authenticated; 0 or any other number reads as not
         * authenticated.
         */
        public boolean isAuth(){
            return is_auth == 1;
        }


    }
}
