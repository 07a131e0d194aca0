/*
 * Rx transformer that maps each raw response through a CacheMapper, which receives this object and
 * with it the loader, the result object and the parsed request.
 */
package com.galleza.soulmatch;

import rx.Observable;

class CacheTransformer<T extends ResponseResult> implements Observable.Transformer<RawResponse, T> {

    final RequestLoader outer;
    final ResponseResult size;
    final ParsedRequest delegate;

    CacheTransformer(RequestLoader outer, ResponseResult size, ParsedRequest delegate) {
        this.outer = outer;
        this.size = size;
        this.delegate = delegate;
    }

    @Override
    public Observable<T> call(Observable<RawResponse> observable) {
        return
                observable.map(new CacheMapper<T>(this));
    }
}
