/*
 * Share parameters whose image, unlike in ImageShareParams, can be set after construction; title,
 * text and link come from the superclass constructors.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

public class MutableImageShareParams extends ShareParams {

    public MutableImageShareParams() {
        super();
    }

    public MutableImageShareParams(String title, String text, String link) {
        super(title, text, link);
    }

    private ShareImage image;

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}
