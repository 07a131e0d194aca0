/*
 * Generic Gson response wrapper: the JSON "data" key deserializes into the type argument T, which
 * getData() returns.
 */
package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

/**
 * 通用的返回结构
 *
 */

public class DataResponse<T> extends BaseModel {

    public class DataPayload {

        @SerializedName("title")
        public String title;

    }

    @SerializedName("data")
    public T data;

    public T getData() {
        return data;
    }
}
