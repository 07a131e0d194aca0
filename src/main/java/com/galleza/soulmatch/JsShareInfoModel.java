package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

import java.util.ArrayList;

/**
 * What a page asks the host to share: the keys, image, link and text, and the platforms offered.
 */
public class JsShareInfoModel extends InkeJsBaseModel {

    @SerializedName("data")
    public ShareInfoData data;

    public static class ShareInfoData {
        @SerializedName("accessKey")
        public String accessKey;
        @SerializedName("image")
        public String image;
        @SerializedName("url")
        public String url;
        @SerializedName("msg")
        public String msg;
        @SerializedName("platforms")
        public ArrayList<String> platforms;
        @SerializedName("infos")
        public String infos;
        @SerializedName("desc")
        public String desc;
    }
}
