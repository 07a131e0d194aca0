/*
 * On binding, looks up a LivePreInfo by its id; when notified later, pushes that value to the
 * holder.
 */
package com.galleza.soulmatch;

/**
 * LivePreInfo Presenter
 *
 */

public class LivePreInfoPresenter extends BaseLivePresenter {

    private LivePreInfo livePreInfo;

    public LivePreInfoPresenter(String id, LivePreInfoUpdater holder) {
        super(id, holder);
    }

    @Override
    public void onBind() {
        livePreInfo = PreInfoFinder.get(mId, LivePreInfo.class);
    }

    @Override
    public void notifyPreInfo() {
        // Nothing is sent before onBind has found a value, or while no holder is set.
        if (livePreInfo != null && holder != null) {
            holder.updateLivePreInfo(this.livePreInfo);
        }
    }

}
