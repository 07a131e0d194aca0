/*
 * List adapter over a menu's items that uses either the non-action items or the visible items and
 * hides the menu's expanded item. updateExpandedPosition records where the expanded item sits, and
 * getCount and getItem use that index to skip it. notifyDataSetChanged refreshes the index before
 * rows rebind. getView adds a group divider where an item's group differs from the row above.
 */
package com.galleza.soulmatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class disconnect extends BaseAdapter {
    androidx.appcompat.view.menu.MenuBuilder menu;

    /**
     * -1 means no item is expanded; otherwise it is the index of the expanded item in the
     * non-action list.
     */
    private int expandedPosition = -1;
    private final boolean useNonActionItems;
    private final int itemLayoutRes;
    private final LayoutInflater inflater;
    private boolean forceShowIcon;

    public disconnect(androidx.appcompat.view.menu.MenuBuilder menu, LayoutInflater inflater, boolean useNonActionItems, int itemLayoutRes) {
        this.useNonActionItems = useNonActionItems;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        updateExpandedPosition();
    }

    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }

    @Override
    public int getCount() {
        final ArrayList<getRoot> items = useNonActionItems
                ? menu.getNonActionItems()
                : menu.getVisibleItems();
        if (expandedPosition < 0) {
            return items.size();
        }
        // One row fewer, because the expanded item is hidden.
        return items.size() - 1;
    }

    public androidx.appcompat.view.menu.MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public getRoot getItem(int position) {
        final ArrayList<getRoot> items = useNonActionItems
                ? menu.getNonActionItems()
                : menu.getVisibleItems();
        // The expanded item is left out of the list, so later positions shift by one
        if (expandedPosition >= 0 && position >= expandedPosition) {
            position++;
        }
        // With expandedPosition 2, positions 0 and 1 read items 0 and 1, and position 2 reads item
        // 3.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }

        final int currGroupId = getItem(position).getGroupId();
        // The first row compares with itself, so it never gets a divider.
        final int prevGroupId = position > 0 ? getItem(position - 1).getGroupId() : currGroupId;
        final androidx.appcompat.view.menu.ListMenuItemView listItemView = (androidx.appcompat.view.menu.ListMenuItemView) convertView;
        listItemView.setGroupDividerEnabled(menu.isGroupDividerEnabled()
                && currGroupId != prevGroupId);

        // The same view is also cast to unsubscribe.handleMessage to bind the item, so the item
        // layout must produce a view that passes both casts.
        final unsubscribe.handleMessage itemView = (unsubscribe.handleMessage) convertView;
        // Force-showing an icon is only ever switched on here and never reset on a recycled view.
        if (forceShowIcon) {
            listItemView.setForceShowIcon(true);
        }
        itemView.initialize(getItem(position), 0);

        return convertView;
    }

    void updateExpandedPosition() {
        getRoot exp = menu.getExpandedItem();
        if (exp != null) {
            ArrayList<getRoot> items = menu.getNonActionItems();
            // Items are compared by identity; if none matches, the loop ends and the index falls
            // back to -1.
            for (int i = 0, count = items.size(); i < count; i++) {
                getRoot item = items.get(i);
                if (item == exp) {
                    expandedPosition = i;
                    return;
                }
            }
        }
        expandedPosition = -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The expanded index is refreshed before observers are notified, so they read the updated
        // count and positions.
        updateExpandedPosition();
        super.notifyDataSetChanged();
    }
}
