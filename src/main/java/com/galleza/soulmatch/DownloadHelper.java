/*
 * Runs a batch of download requests strictly in order with RxJava. Each request first gets its
 * target folder created. A fresh DownloadTaskExecutor then turns it into a download observable,
 * and concatMap subscribes to the next request only after the previous one completes. The optional
 * listener is shared by all requests, and any error stops the whole batch and is replaced by a
 * single null result.
 */
package com.galleza.soulmatch;

import android.util.Log;

import com.quavatro.ingkee.network.download.param.ReqDonwloadParam;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Downloads ReqDonwloadParam tasks one after another and emits each task's DownloadResult.
 */
public class DownloadHelper {

    /**
     * Same as downloadWithListener with a null listener, which is passed unchanged to every task.
     */
    public static Observable<DownloadResult> download(final ReqDonwloadParam... taskParams) {
        return downloadWithListener(null, taskParams);
    }

    /**
     * The returned chain is cold: no folder is created and nothing is downloaded until someone
     * subscribes, and every new subscription repeats the whole batch.
     */
    public static Observable<DownloadResult> downloadWithListener(final DownloadEventListener listener, final ReqDonwloadParam... taskParams) {
        // The lock only covers assembling the chain; folder creation and downloads happen later,
        // on subscription, outside it.
        synchronized (DownloadHelper.class) {
            return Observable.from(taskParams)
                    .doOnNext(new Action1<ReqDonwloadParam>() {
                        @Override
                        public void call(final ReqDonwloadParam taskParam) {
                            // This runs for each request before concatMap receives it, so the
                            // request's folder exists before its download is built. A null folder
                            // makes the File constructor throw, which ends the batch through
                            // onErrorReturn.
                            ensureFolder(taskParam);
                        }

                        private void ensureFolder(ReqDonwloadParam taskParam) {
                            prepareFolder(taskParam.folder);
                        }
                    })
                    .concatMap(new Func1<ReqDonwloadParam, Observable<DownloadResult>>() {

                        @Override
                        public Observable<DownloadResult> call(ReqDonwloadParam taskParam) {
                            return buildObservable(taskParam);
                        }

                        private Observable<DownloadResult> buildObservable(ReqDonwloadParam taskParam) {
                            final DownloadTaskExecutor worker = DownloadTaskExecutor.create();
                            return worker.buildDownloadObservable(taskParam, listener);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, DownloadResult>() {
                        @Override
                        public DownloadResult call(Throwable throwable) {
                            handleError(throwable);
                            // onErrorReturn emits this null as the last item and then completes,
                            // so the remaining requests are skipped and subscribers must accept a
                            // null DownloadResult.
                            return null;
                        }
                private void handleError(Throwable throwable) {
                            Log.d("DownloadHelper", "call: throwable" + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Returns its argument unchanged; downloadWithListener ignores the value and relies only on
     * the folder existing afterwards.
     */
    private static String prepareFolder(final String folder) {
                File file = new File(folder);

                if (!file.exists()) {
                    FileUtils.makeDirs(folder);
                }

                // fall back to mkdirs when the helper did not create the folder
                if (!file.exists()) {
                    file.mkdirs();
                }

                return folder;
            }
        }
