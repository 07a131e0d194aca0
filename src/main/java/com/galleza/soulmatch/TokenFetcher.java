/*
 * Fetches a WatchMan token as a one-shot Observable that emits a single string. Senior collection
 * is switched on at subscription and off again when the stream terminates or is unsubscribed.
 */
package com.galleza.soulmatch;

import com.netease.mobsec.WatchMan;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class TokenFetcher {
    public static Observable<String> fetchToken() {
        return Observable.<String>create(subscriber -> {
            WatchMan.getToken((code, msg, token) -> {
                // A null token is emitted as an empty string, so subscribers never receive null.
                subscriber.onNext(token != null ? token : "");
                subscriber.onCompleted();
            });
        }).doOnSubscribe(TokenFetcher::enableCollect)
                .doOnTerminate(() -> WatchMan.setSeniorCollectStatus(false))
                .doOnUnsubscribe(() -> WatchMan.setSeniorCollectStatus(false))
                .doOnError(throwable -> AppLog.errorWithTag("NetMobSecTokenUtil", throwable.getMessage()))
                .timeout(3000, TimeUnit.MILLISECONDS)
                .onErrorReturn(throwable -> "");
    }

    static void enableCollect() {
        WatchMan.setSeniorCollectStatus(true);
    }
}
