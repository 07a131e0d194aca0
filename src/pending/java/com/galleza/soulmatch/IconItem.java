/*
 * Holds a list entry's fixed item type plus a replaceable icon and Bundle of extras. The shorter
 * constructors pass null for whichever of these they omit, so getIcon and getExtras can return
 * null.
 */
package com.galleza.soulmatch;

import android.os.Bundle;

public final class IconItem {

    private final int itemType;
    private ItemIcon icon;
    private Bundle extras;

    public IconItem(int itemType) {
        this(itemType, null);
    }

    public IconItem(int itemType, ItemIcon icon) {
        this(itemType, icon, null);
    }

    public IconItem(int itemType, ItemIcon icon, Bundle extras) {
        this.itemType = itemType;
        this.icon = icon;
        this.extras = extras;
    }

    public int getItemType() {
        return itemType;
    }

    public void setIcon(ItemIcon icon) {
        this.icon = icon;
    }

    public ItemIcon getIcon() {
        return icon;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
}
