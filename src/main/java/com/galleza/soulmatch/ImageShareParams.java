/*
 * Share parameters adding one image; getImageText returns that image's URL, or null when no image
 * is held.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

public class ImageShareParams extends ShareParams {

    private ShareImage image;

    public ShareImage getImage() {
        return image;
    }

    public String getImageText() {
        return image == null ? null : image.getUrl();
    }
}
