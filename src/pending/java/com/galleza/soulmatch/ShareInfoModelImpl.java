/*
 * Fetches share info with a GET request whose endpoint comes from the RequestSpec annotation on an
 * empty parameter class, decoding the reply into an ApiResult of ShareInfoResult delivered as an
 * rx Observable.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import com.galleza.soulmatch.bean.ShareInfoResult;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class ShareInfoModelImpl {

    @RequestDelegate.RequestSpec(builderClass = InkeDefineUrlBuilder.class, path = "/api/voice_card/share_info?")
    static class GetShareParam extends ParamEntity {
        private GetShareParam() {}
    }

    public Observable<ApiResult<ShareInfoResult>> getShareInfo() {
        return HttpSender
                .get(new GetShareParam(),
                        new ApiResult<>(ShareInfoResult.class),
                        null, (byte) 0);
    }
}
