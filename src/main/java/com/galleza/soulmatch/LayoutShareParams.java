/*
 * Share parameters built around a ShareContent layout; the image and text accessors read through
 * it and return null when no layout is held.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

/**
 * Wrapper object to contains complicated shared content.
 */
public class LayoutShareParams extends ShareParams {

    private ShareContent layout;

    public ShareContent getLayout() {
        return layout;
    }

    public ShareImage getLayoutImage() {
        return layout == null ? null : layout.getImage();
    }

    public String getLayoutText() {
        return layout == null ? null : layout.getText();
    }
}
