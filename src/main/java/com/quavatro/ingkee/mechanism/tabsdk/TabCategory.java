/*
 * Serializable model of one tab described by the server: title, key, id, a clicked flag, an expiry
 * time, a type, local and pre-live flags, and an icon. Equality and hashing depend only on the
 * title, the key and the clicked flag, so the other fields never affect matching.
 */
package com.quavatro.ingkee.mechanism.tabsdk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 此类描述的是tab标题类型
 */


public class TabCategory implements Serializable {
    /**
     * The version number is fixed at 1, so serialized instances stay readable as long as the class
     * keeps this value.
     */
    private static final long serialVersionUID = 1L;
    //服务器返回tab的tab_title
    private String tab_title;

    //服务器返回tab的tab_key
    private String tab_key;

    //用户是否点击过该tab,1表示点击过，0表示没有点
    private int selected;

    //服务器返回tab的tab_id
    private String tab_id;

    //tab效期
    private long offline_time;

    //tab类型
    private int tab_type;

    /**
     * 是否是本地tab
     */
    private boolean use_local = false;

    /**
     * 是否是预告直播
     */
    private boolean isPreLive = false;

    /**
     * 服务器返回的icon地址
     */
    private String icon;

    public static final String TAB_KEY = "TAB_KEY";
    public static final String TAB_TITLE = "TAB_TITLE";
    public static final String TAB_PRELIVE = "TAB_PRELIVE";

    public static final int TAB_CITY = 1;

    /**
     * Only five fields are set here: tab_type stays 0, use_local and isPreLive stay false, and
     * icon stays null, since it has no setter.
     */
    public TabCategory(String traTitle, String tabKey, String tabId, int selected, long offline_time) {
        this.tab_title = traTitle;
        this.tab_key = tabKey;
        this.tab_id = tabId;
        this.selected = selected;
        this.offline_time = offline_time;

    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public String getTab_key() {
        return tab_key;
    }

    public void setTab_key(String tab_key) {
        this.tab_key = tab_key;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public long getOffline_time() {
        return offline_time;
    }

    /**
     * The int argument widens into the long field.
     */
    public void setOffline_time(int offline_time) {
        this.offline_time = offline_time;
    }

    public boolean isUse_local() {
        return use_local;
    }

    public void setUse_local(boolean use_local) {
        this.use_local = use_local;
    }

    public boolean isPreLive() {
        return isPreLive;
    }

    public void setPreLive(boolean preLive) {
        isPreLive = preLive;
    }

    public int getTabType() {
        return tab_type;
    }

    public void setTabType(int tabType) {
        this.tab_type = tabType;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TabCategory)) {
            return false;
        }
        TabCategory tabCategory = (TabCategory) obj;
        // An instance whose key or title is empty is equal only to itself, through the identity
        // check above.
        if (TextUtils.isEmpty(tab_key)
                || TextUtils.isEmpty(tab_title)) {
            return false;
        }
        // Id, expiry, type, the local and pre-live flags and the icon are ignored. For example,
        // tabs with the same key and title but selected values of 1 and 0 are not equal.
        if (tab_key.equals(tabCategory.getTab_key())
                && tab_title.equals(tabCategory.getTab_title())
                && selected == tabCategory.getSelected()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0. Title, key and the clicked flag are folded in with the usual
        // multiplier of 31.
        int result = (tab_title != null ? tab_title.hashCode() : 0);
        result = 31 * result + (tab_key != null ? tab_key.hashCode() : 0);
        // The clicked flag is part of the hash, so calling setSelected on a tab already stored in
        // a hash-based collection changes its bucket.
        result = 31 * result + selected;
        return result;
    }
}
