package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

public class LinkJsModel extends InkeJsBaseModel {

    @SerializedName("data")
    public LinkPayload payload;

    /**
     * Gson fills this from the "data" object, and its "link" value goes into link.
     */
    public class LinkPayload{

        @SerializedName("link")
        public String link;
    }
}
