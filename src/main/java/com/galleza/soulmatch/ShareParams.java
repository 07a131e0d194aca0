/*
 * Abstract base for share parameters: title, text and link are fixed together by the
 * three-argument constructor or left null by the empty one, while subclasses add an image or
 * layout.
 */
package com.galleza.soulmatch;

import java.util.HashMap;
import java.util.Map;

/**
 * Entity contains information of a share object.
 */
public abstract class ShareParams {

    private String title;
    private String text;
    private String link;

    private Map<String, Object> extras = new HashMap<>();

    public ShareParams() {
    }

    public ShareParams(String title, String text, String link) {
        this.title = title;
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
