/*
 * Declares position-based edits for a list of ItemEntry values: moving, swapping and removing
 * single positions, setting a tag or label at a position, and bulk changes that apply a list of
 * entries from a given position.
 */
package com.galleza.soulmatch;

import java.util.List;

public interface ItemOperations {

    void moveItem(int fromPosition, int toPosition);

    void setTag(int position, String tag);

    void setLabel(int position, String label);

    void updateItems(int position, List<ItemEntry> items);

    void clearItems(int position, List<ItemEntry> items);

    void removeItem(int position);

    void setItems(int position, List<ItemEntry> items);

    void swapItems(int fromPosition, int toPosition);

    void refreshItems(int position, List<ItemEntry> items);

    void mergeItems(int position, List<ItemEntry> items);

    void removeItems(int startPosition, List<ItemEntry> items);

    void insertItems(int startPosition, List<ItemEntry> items);

    void appendItems(int startPosition, List<ItemEntry> items);

    void replaceItems(int startPosition, List<ItemEntry> items);
}
