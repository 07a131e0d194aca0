/*
 * Callback that is handed a ViewStateHolder through onLoadMore; implementers decide what loading
 * more means.
 */
package com.galleza.soulmatch;

public interface LoadMoreListener {
    void onLoadMore(ViewStateHolder viewStateHolder);
}
