package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

/**
 * 通用的返回结构
 *
 */

public class DataResponse extends BaseResponse {

    public class DataPayload {

        @SerializedName("title")
        public String title;

    }

    /**
     * Filled from the JSON key "data". It stays null when the response has no such key.
     */
    @SerializedName("data")
    public DataPayload data;
}
