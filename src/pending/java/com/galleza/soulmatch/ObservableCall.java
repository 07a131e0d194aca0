/*
 * Wraps an OkHttp call as an RxJava 1 Observable of CallResult, with optional retries spaced out
 * by a Backoff. The setters return this for chaining. retryEnabled and backoff are read when the
 * returned Observable is subscribed, not when toObservable is called.
 */
package com.galleza.soulmatch;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ObservableCall {
    private OkHttpClient client;
    private Call call;
    private Backoff backoff;
    private boolean retryEnabled = false;

    public ObservableCall(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    public static ObservableCall create(OkHttpClient client, Call call) {
        return new ObservableCall(client, call);
    }

    public ObservableCall setRetryEnabled(boolean enable) {
        this.retryEnabled = enable;
        return this;
    }

    public ObservableCall setBackoff(Backoff backoff) {
        this.backoff = backoff;
        return this;
    }

    public Observable<CallResult> toObservable() {
        return Observable
                .fromEmitter(new CallEmitterAction(client, call), Emitter.BackpressureMode.BUFFER)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return retryWhenConfigured(observable);
                    }

                    // when retry is enabled, resubscribe after each backoff delay
                    private Observable<?> retryWhenConfigured(Observable<? extends Throwable> observable) {
                        // Without retries, each error is passed straight through, so the first
                        // failure ends the stream with that error.
                        if (!retryEnabled || backoff == null) {
                            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                                @Override
                                public Observable<?> call(Throwable throwable) {
                                    return Observable.error(throwable);
                                }
                            });
                        }
                        return observable
                                .zipWith(Observable.range(1, backoff.size()), new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer integer) {
                                        return integer;
                                    }
                                })
                                .flatMap(new Func1<Integer, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Integer attempt) {
                                        // Each timer emission resubscribes the call after
                                        // durationAt(attempt) milliseconds.
                                        return Observable.timer(backoff.durationAt(attempt), TimeUnit.MILLISECONDS);
                                    }
                                });
                    }
                });
    }
}
