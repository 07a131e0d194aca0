package com.galleza.soulmatch;

public interface ActionMenuPresenter {

    /**
     * Called with the selected view id and its state.
     */
    void onItemSelected(int viewId, ActionMenuPresenter$SavedState duration);

    void updateState(Object state);
}
