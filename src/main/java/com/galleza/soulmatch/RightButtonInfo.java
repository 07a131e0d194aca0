package com.galleza.soulmatch;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBaseModel;

/**
 * The title-bar right button a page asks for: buttonImageType 1 is the image button, 0 the text
 * button showing buttonText.
 */
public class RightButtonInfo extends InkeJsBaseModel {

    @SerializedName("data")
    public RightButtonData data;

    public static class RightButtonData {
        @SerializedName("buttonImageType")
        public int buttonImageType;
        @SerializedName("buttonText")
        public String buttonText;
    }
}
