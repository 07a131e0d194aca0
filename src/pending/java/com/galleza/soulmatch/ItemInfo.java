/*
 * Mutable holder for one item's name, title, description, summary, caption, subtitle, link and
 * image link, plus a list of ItemEntry children. Each field has one getter and one setter, and
 * none of them transform the value.
 */
package com.galleza.soulmatch;

import java.util.List;

public class ItemInfo {

    /**
     * Every field starts as null and stays null until its setter runs. No getter substitutes a
     * default value.
     */
    private String name;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String summary;
    private String caption;
    private String subtitle;
    /**
     * setEntries stores the caller's list reference itself. Changes made to that list later are
     * visible through getEntries.
     */
    private List<ItemEntry> entries;

    public List<ItemEntry> getEntries() {
        return entries;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEntries(List<ItemEntry> entries) {
        this.entries = entries;
    }

    public String getDescription() {
        return this.description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return this.caption;
    }
}
