/*
 * Turns an object whose class carries @TrackEvent into a filled TrackData. create takes a record
 * from TrackDataPool and stamps it with session, time, mode, event id, log type, path, user and
 * sequence, then asks the provider for a checksum. The TrackInfoProvider supplies the per-app
 * values. The sequence counter is static, so every instance shares it, and the class lock guards
 * it. release resets a record and returns it to the pool that create draws from.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackData;

import java.lang.annotation.Annotation;

public class AnnotatedTrackDataFactory implements TrackDataFactory {
    /**
     * Last sequence number handed out; lastUserId holds the user it was counted for, and both
     * start at 0.
     */
    private static int sequence;
    private static int lastUserId;
    private TrackInfoProvider provider;

    public AnnotatedTrackDataFactory(TrackInfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public TrackData create(Object item) {
        if (!item.getClass().isAnnotationPresent(TrackEvent.class)) {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }
        TrackData data = TrackDataPool.obtain();
        data.info = item;
        data.session = TrackSession.getSession();
        data.when = String.valueOf(System.currentTimeMillis());
        data.mod = TrackSession.isRealMode() ? "1" : "0";
        TrackEvent Track = findAnnotation(item, TrackEvent.class);
        final String eventPrefix = provider.getEventPrefix();
        // With prefix "a" and event id "b" the id is "a_b"; an empty or null prefix leaves just
        // "b".
        data.eventId = TextUtils.isEmpty(eventPrefix) ? TrackEvent.Values.eventId(Track) : (eventPrefix + "_" + TrackEvent.Values.eventId(Track));
        data.type = LogType.getName(TrackEvent.Values.logType(Track));
        data.logId = provider.getLogId();
        data.path = Track.withPath() ? provider.getPath() : "";

        int userId = provider.getUserId();
        data.userId = String.valueOf(userId).intern();
        // A change of user restarts the count at 1. Calls for user 7 give 1, 2, 3; then user 9
        // gives 1, and user 7 again gives 1, not 4.
        int seq = nextSequence(userId);
        data.seq = String.valueOf(seq);

        // Called after every other field is set, so whatever part of data the provider reads is
        // already final.
        String chk = provider.buildChecksum(data);
        data.chk = chk;

        return data;
    }

    @Override
    public void release(TrackData data) {
        data.recycle();
        //noinspection unchecked
        TrackDataPool.recycle(data);
    }

    private static <T extends Annotation> T findAnnotation(Object item, Class<T> annotationClass) {
        return item.getClass().getAnnotation(annotationClass);
    }

    // 同一用户内的递增序号
    private static int nextSequence(int userId) {
        synchronized (AnnotatedTrackDataFactory.class) {
            int next = sequence + 1;
            if (userId != lastUserId) {
                //用户不同的时候sequence从1开始
                next = 1;
            } else if (next <= 0) {
                //seq 溢出时从1重新开始
                next = 1;
            }
            lastUserId = userId;
            sequence = next;
            return next;
        }
    }


    public interface TrackInfoProvider {

        int getUserId();

        String getEventPrefix();

        String buildChecksum(TrackData data);

        String getPath();

        String getLogId();
    }
}
