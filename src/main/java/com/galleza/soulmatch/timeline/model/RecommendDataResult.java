/*
 * Gson model of the recommend response, whose "data" object carries the list of voice feed cards
 * plus a has_more flag.
 */
package com.galleza.soulmatch.timeline.model;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;

public class RecommendDataResult extends BaseModel {
    /**
     * Initialized so a response without "data" still yields an empty card list rather than null.
     */
    @SerializedName("data")
    public RecommendResultData mData = new RecommendResultData();

    public class RecommendResultData implements ProguardKeep {
        @SerializedName("voice_feeds")
        public ArrayList<TimelineDataBean> mDataList = new ArrayList<>();
        @SerializedName("has_more")
        public int mHasMore;
    }
}
