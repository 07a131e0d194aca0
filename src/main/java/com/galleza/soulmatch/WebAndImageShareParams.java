package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

/**
 * A web page (title, text, link) shared together with an image.
 */
public class WebAndImageShareParams extends ShareParams {
    private final ShareImage image;

    public WebAndImageShareParams(String title, String text, String link, ShareImage image) {
        super(title, text, link);
        this.image = image;
    }

    public ShareImage getImage() {
        return image;
    }
}
