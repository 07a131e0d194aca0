/*
 * Uploads one batch of track records: the records are joined, encoded into bytes and posted
 * through HttpSender, and the outcome is reported back through the two callbacks supplied by the
 * batch source. The nested params class ties the request to TrackUrlBuilder and the
 * CLIENT_LOG_UPLOAD path, and the same key is looked up in ServiceConfigManager to decide whether
 * an upload is possible at all. Exactly one callback runs per batch except when encoding yields
 * nothing, in which case neither runs.
 */
package com.quavatro.ingkee.mechanism.track;

import com.quavatro.ingkee.mechanism.http.HttpSender;

import com.quavatro.ingkee.network.http.response.HttpResult;

import com.galleza.soulmatch.RequestDelegate;

import android.text.TextUtils;

import com.galleza.soulmatch.NetworkStatus;
import com.galleza.soulmatch.ServiceConfigManager;
import com.galleza.soulmatch.TrackBatchHandler;
import com.galleza.soulmatch.TrackDataEncoder;
import com.galleza.soulmatch.TrackDataJoiner;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.ingkee.mechanism.helper.CrashReportAction1;
import com.quavatro.ingkee.network.http.param.ParamByteEntity;
import com.quavatro.inke.base.track.TrackData;

import java.util.List;

import rx.functions.Action1;

class TrackDataUploader implements TrackBatchHandler {
    @Override
    public void onTrackBatch(List<TrackData> trackDataList, final Runnable onSuccess, final Runnable onFailure) {
        // Null entries are dropped before joining; getBytes() with no argument uses the platform
        // default charset, and the encoded bytes become the request body.
        byte[] trackData = TrackDataEncoder.encode(TrackDataJoiner.joinNonNull(trackDataList).getBytes());
        // Returning here calls neither onSuccess nor onFailure, so an empty or unencodable batch
        // gets no completion signal.
        if (trackData == null || trackData.length == 0)
            return;

        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = trackData;
        // In the test environment the batch is reported as delivered without any network call, so
        // the caller treats it as done.
        if (InkeConfig.useTestEnv()) {
            // 测试环境不上传
            onSuccess.run();
            return;
        }
        // Offline batches fail immediately instead of attempting a request.
        if (!NetworkStatus.getInstance().isConnected()) {
            onFailure.run();
            return;
        }
        String trackUrl = ServiceConfigManager.getInstance().getUrl("CLIENT_LOG_UPLOAD");
        // Any configured value starting with "http" passes, which includes https URLs; an empty or
        // non-http value fails the batch before sending.
        if (TextUtils.isEmpty(trackUrl) || !trackUrl.startsWith("http")) {
            onFailure.run();
            return;
        }
        // The error handler below only signals failure, and in RxJava 1 the error still travels on
        // to CrashReportAction1 as the subscriber's error action.
        HttpSender.request(params, new HttpResult<>(BaseModel.class), null, (byte) 0)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        onFailure.run();
                    }
                })
                .subscribe(new Action1<HttpResult<BaseModel>>() {
                               @Override
                               public void call(HttpResult<BaseModel> baseModelResult) {
                                   onResponse(baseModelResult);
                               }

                               public void onResponse(HttpResult<BaseModel> baseModelResult) {
                                   // A response that arrives but is not marked successful also
                                   // counts as a failed batch.
                                   if (baseModelResult.isSuccess()) {
                                       onSuccess.run();
                                   } else {
                                       onFailure.run();
                                   }
                               }
                           },

                        new CrashReportAction1("Json协议埋点系统数据上传"));
    }

    /**
     * The path here matches the key read from ServiceConfigManager above, and TrackUrlBuilder
     * supplies the URL parameters and request type 4.
     */
    @RequestDelegate.RequestSpec(builderClass = TrackUrlBuilder.class, path = "CLIENT_LOG_UPLOAD")
    static class TrackDataUploadParams extends ParamByteEntity {
        /**
         * The private constructor limits creation to the enclosing uploader.
         */
        private TrackDataUploadParams() {
        }
    }
}
