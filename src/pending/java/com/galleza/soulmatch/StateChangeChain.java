/*
 * Fluent contract for a paged component: every setter and the move, skip, reset, finish and
 * advance calls return the chain. setState takes a SmartRefreshLayout RefreshState, and getState
 * and getObserver expose a ViewStateHolder and a PagerObserver.
 */
package com.galleza.soulmatch;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface StateChangeChain {
    ViewStateHolder getState();

    StateChangeChain setState(RefreshState state);

    PagerObserver getObserver();

    StateChangeChain setActive(boolean active);

    StateChangeChain setIndex(int index);

    StateChangeChain setOffset(int offset);

    StateChangeChain setLoading(boolean active);

    StateChangeChain move(int index, boolean animated);

    StateChangeChain skip(int count);

    StateChangeChain reset();

    StateChangeChain finish();

    StateChangeChain setLocked(boolean locked);

    StateChangeChain advance();
}
