package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

/**
 * The title a page asks the host to show.
 */
public class TopTitleModel extends InkeJsBaseModel {

    @SerializedName("data")
    public TopTitleData data;

    public static class TopTitleData {
        @SerializedName("title")
        public String title;
    }
}
