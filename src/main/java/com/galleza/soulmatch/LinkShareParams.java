package com.galleza.soulmatch;

/**
 * A link with its title and text, and no image.
 */
public class LinkShareParams extends ShareParams {
    public LinkShareParams(String title, String text, String link) {
        super(title, text, link);
    }
}
