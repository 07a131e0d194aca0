/*
 * Implements getOrderedChildIndex with no behaviour, so an instance fills that interface while
 * notifications about items, positions and labels have no effect.
 */
package com.galleza.soulmatch;

import java.util.List;

/**
 * Every callback here is an empty body: calls are accepted and ignored, and the passed lists are
 * never read or changed.
 */
public class performAction implements getOrderedChildIndex {

    @Override
    public void replaceItems(int slotIndex, List<SubscribeResult> items) {

    }

    @Override
    public void updateItems(int index, List<SubscribeResult> items) {

    }

    /**
     * Positions are not checked, so any pair of values, including equal or negative ones, is
     * accepted without error.
     */
    @Override
    public void moveItem(int oldPosition, int newPosition) {

    }

    /**
     * A null label is accepted, since the value is never used.
     */
    @Override
    public void setLabel(int position, String label) {

    }

    @Override
    public void removeItems(int index, List<SubscribeResult> items) {

    }

    @Override
    public void clearItems(int index, List<SubscribeResult> items) {

    }

    /**
     * Any from and to values are accepted without error, as with moveItem.
     */
    @Override
    public void swapItems(int from, int to) {

    }

    /**
     * First of three handleMessage overloads, told apart by parameters: an index alone, an index
     * with a String, or an index with a SubscribeResult list.
     */
    @Override
    public void handleMessage(int index) {

    }

    @Override
    public void insertItems(int index, List<SubscribeResult> items) {

    }

    @Override
    public void appendItems(int index, List<SubscribeResult> items) {

    }

    @Override
    public void handleMessage(int index, String value) {

    }

    @Override
    public void setItems(int index, List<SubscribeResult> items) {

    }

    @Override
    public void onChange(int index, List<SubscribeResult> items) {

    }

    @Override
    public void handleMessage(int index, List<SubscribeResult> items) {

    }
}
