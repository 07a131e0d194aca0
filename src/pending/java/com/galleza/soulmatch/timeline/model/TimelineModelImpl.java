/*
 * Builds request parameter objects for the recommend feed and for the like action and sends them
 * through HttpSender, returning an Rx Observable of the typed HttpResult. The annotated private
 * parameter classes give each call its URL builder and path.
 */
package com.galleza.soulmatch.timeline.model;

import com.galleza.soulmatch.RequestDelegate;

import com.galleza.soulmatch.lab.LabActivity;
import com.quavatro.ingkee.mechanism.http.HttpSender;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.response.HttpResult;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class TimelineModelImpl {

    public Observable<HttpResult<RecommendDataResult>> loadRecommend(int count) {
        GetRecommendParam params = new GetRecommendParam();
        params.count = count;
        // Read on every call, so toggling the lab switch affects the next load; sent as 1 or 0.
        params.debug = LabActivity.debugEnabled ? 1 : 0;

        return HttpSender.request(params, new HttpResult(RecommendDataResult.class), null, (byte) 0);
    }

    public Observable<HttpResult<LikeResultData>> likeCard(TimelineDataBean info, int likeTimes) {
        PostLikeParam params = new PostLikeParam();
        // The author and card ids come from the card's parsed data, so mUserInfo must be non-null
        // here.
        params.author_uid = info.mUserInfo.mUid;
        params.card_id = info.mCardId;
        params.card_like_num = likeTimes;

        return HttpSender.request(params, new HttpResult(LikeResultData.class), null, (byte) 0);
    }


    /**
     * Both requests use the same URL builder; only the path and the field set differ.
     */
    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "/api/homepage/recommend?")
    private static class GetRecommendParam extends ParamEntity {
        // 获取的数量
        int count;
        // 调试配置
        int debug;
    }

    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "/api/card/relation/like?")
    private static class PostLikeParam extends ParamEntity {
        // 作者ID
        int author_uid;
        // card ID
        int card_id;
        // 点赞的次数
        int card_like_num;
    }

}
