/*
 * Wraps the like endpoint's "data" object in the shared BaseModel envelope for Gson.
 */
package com.galleza.soulmatch.timeline.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class LikeResultData extends BaseModel {
    @SerializedName("data")
    public LikeRequestResult mData;
}
