/*
 * Fans each player info event out to every listener held in the inherited listeners collection.
 */
package com.galleza.soulmatch;

import java.util.Iterator;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class InfoListenerDispatcher extends ListenerRegistry<IMediaPlayer.OnInfo2Listener>
        implements IMediaPlayer.OnInfo2Listener {
    public InfoListenerDispatcher() {
        super();
    }

    @Override
    public boolean onInfo(int i, int i2, int i3, Object obj) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((IMediaPlayer.OnInfo2Listener) it.next()).onInfo(i, i2, i3, obj);
        }
        // Returns false whatever the listeners return, so their results are ignored.
        return false;
    }
}
