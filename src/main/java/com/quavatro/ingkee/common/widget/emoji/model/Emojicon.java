package com.quavatro.ingkee.common.widget.emoji.model;

/**
 * One key of the emoji keyboard: an emoji, or the delete key (isDelete) that each page ends with.
 */
public class Emojicon {
    public boolean isDelete;

    private String emoji;

    public Emojicon() {
        this("");
    }

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
