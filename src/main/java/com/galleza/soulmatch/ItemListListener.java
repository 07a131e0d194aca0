/*
 * Callbacks for list refreshes, item movement with its scroll state, item selection and index
 * changes.
 */
package com.galleza.soulmatch;

import java.util.List;

public interface ItemListListener {

    void onListUpdated(List<ResultListener> items);


    void onItemChanged(int scrollPosition, float distanceMoved, int scrollState);


    void onItemSelected(int index);

    void onIndexChanged(int index);

}
