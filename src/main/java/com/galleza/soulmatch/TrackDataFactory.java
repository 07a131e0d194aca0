package com.galleza.soulmatch;

import com.quavatro.inke.base.track.TrackData;

/**
 * Makes the record of a track event, and takes it back once the record is uploaded.
 */
public interface TrackDataFactory {
    TrackData create(Object item);

    void release(TrackData data);
}
