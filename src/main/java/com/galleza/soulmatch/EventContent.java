/*
 * Abstract holder for seven text fields of an event, each with a plain getter and setter; copyTo()
 * moves all seven into any other EventContent instance.
 */
package com.galleza.soulmatch;

public abstract class EventContent {

    public String title;
    /**
     * caption is protected while the other six are public, so code outside the package and
     * subclasses reaches it only through its accessors.
     */
    protected String caption;
    public String header;
    public String body;
    public String footer;
    public String summary;
    public String note;

    public void setBody(String body) {
        this.body = body;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Copies through the target's setters, so subclass overrides of them run; a null target is
     * ignored, and the same String references are assigned rather than duplicated.
     */
    public void copyTo(EventContent target) {
        if (target == null) {
            return;
        }
        target.setBody(getBody());
        target.setSummary(getSummary());
        target.setFooter(getFooter());
        target.setHeader(getHeader());
        target.setNote(getNote());
        target.setTitle(getTitle());
        target.setCaption(getCaption());
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public String getHeader() {
        return header;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBody() {
        return body;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

}
