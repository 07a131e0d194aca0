package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;

public class scrapOrRecycleView extends addDisappearingView{

    @SerializedName("data")
    public LinkPayload payload;

    /**
     * Gson fills this from the "data" object, and its "link" value goes into handleMessage.
     */
    public class LinkPayload{

        @SerializedName("link")
        public String handleMessage;
    }
}
