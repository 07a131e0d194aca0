package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 下载任务执行器
 */
@Deprecated
public class DownloadTaskExecutor {

    /**
     * Each call makes a new executor, so no state is shared between downloads.
     */
    public static DownloadTaskExecutor create() {
        return new DownloadTaskExecutor();
    }

    public Observable<DownloadResult> buildDownloadObservable(final ReqDonwloadParam req, final DownloadEventListener listener) {

        // The client is fetched when the chain is built, not on subscription; init() then runs on
        // the background scheduler on every subscription. (NetworkService, which would also start
        // the download service, waits on its Downloader and is not used here.)
        return Observable.just(NetworkClient.getInstance())
                .observeOn(SchedulerHolder.getScheduler())
                .doOnNext(new Action1<NetworkClient>() {
                    @Override
                    public void call(NetworkClient networkClient) {
                        initClient(networkClient);
                    }

                    private void initClient(NetworkClient networkClient) {
                        networkClient.init();
                    }
                })
                .concatMap(new Func1<NetworkClient, Observable<DownloadResult>>() {
                    @Override
                    public Observable<DownloadResult> call(NetworkClient networkClient) {
                        return createObservable(networkClient);
                    }
                    private Observable<DownloadResult> createObservable(final NetworkClient networkClient) {
                        // BUFFER keeps every event until the subscriber requests it, so nothing is
                        // dropped under backpressure.
                        return Observable.create(new DownloadOnSubscribe(networkClient, req, listener), Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
