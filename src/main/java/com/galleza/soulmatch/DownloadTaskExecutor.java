package com.galleza.soulmatch;

import com.quavatro.ingkee.network.download.NetworkService;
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

    public Observable<DownloadResult> buildDownloadObservable(final ReqDonwloadParam req, final DownloadContext viewContext) {

        // The client is fetched when the chain is built, not on subscription; init() then runs on
        // the provider's scheduler on every subscription.
        return Observable.just(NetworkService.getNetworkClient())
                .observeOn(SchedulerProvider.getScheduler())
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
                        return Observable.fromEmitter(new DownloadOnSubscribe(networkClient, req, viewContext), Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
