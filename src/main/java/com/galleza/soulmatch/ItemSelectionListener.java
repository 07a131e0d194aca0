/*
 * Callback for a selected view id with its SelectionState, plus untyped state updates.
 */
package com.galleza.soulmatch;

public interface ItemSelectionListener {

    void onItemSelected(int viewId, SelectionState state);

    void updateState(Object state);
}
