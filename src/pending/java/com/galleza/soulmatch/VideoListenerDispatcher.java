/*
 * Fans out each IjkVideoView.kM callback to every listener in the inherited listeners collection,
 * in its iteration order and with the same argument; with none registered a call does nothing.
 * Because it implements the interface itself, it can stand wherever a single listener is expected.
 */
package com.galleza.soulmatch;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

public class VideoListenerDispatcher extends ListenerRegistry<IjkVideoView.kM> implements IjkVideoView.kM {
    @Override
    public void handleMessage() {
        for (IjkVideoView.kM listener : this.listeners) {
            listener.handleMessage();
        }

    }

    @Override
    public void K0$XI() {
        for (IjkVideoView.kM listener : this.listeners) {
            listener.K0$XI();
        }

    }

    @Override
    public void kM(int value) {
        for (IjkVideoView.kM listener : this.listeners) {
            listener.kM(value);
        }

    }

    @Override
    public void XI() {
        for (IjkVideoView.kM listener : this.listeners) {
            listener.XI();
        }

    }

    @Override
    public void kM() {
        for (IjkVideoView.kM listener : this.listeners) {
            listener.kM();
        }

    }
}
