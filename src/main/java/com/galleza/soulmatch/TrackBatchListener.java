package com.galleza.soulmatch;

import com.quavatro.inke.base.track.TrackData;

import java.util.List;

/**
 * 数据列表监听
 *
 */

public interface TrackBatchListener {

    /**
     * 数据列表回调
     * @param trackDataList 数据列表
     * @param success 成功时执行
     * @param failure 失败时执行
     */
    void onTrackBatch(List<TrackData> trackDataList, Runnable success, Runnable failure);

}
