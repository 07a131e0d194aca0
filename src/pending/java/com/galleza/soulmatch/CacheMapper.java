/*
 * Maps each RawResponse onto the result object held by its CacheTransformer, copying headers, body
 * and cache flag on success or the body as error message on failure, then saves successful network
 * results through the loader when its cache policy is not 0.
 */
package com.galleza.soulmatch;

import rx.functions.Func1;

class CacheMapper<T extends ResponseResult> implements Func1<RawResponse, T> {

    final CacheTransformer<T> transformer;

    CacheMapper(CacheTransformer<T> transformer) {
        this.transformer = transformer;
    }

    @Override
    public T call(RawResponse r) {
        return mapResponse(r);
    }

    public T mapResponse(RawResponse r) {
        // No new result is made; every call mutates and returns this same object.
        T size = (T) transformer.size;

        // A failed response keeps any content set earlier and stores the raw body as the error
        // message.
        if (!r.success) {
            size.success = false;
            size.errorMessage = r.body;
        } else {
            size.setHeaders(r.headers);
            size.setContent(r.body);
            size.setFromCache(r.fromCache);
            size.setHeaders(r.headers);
        }

        // 仅缓存来自网络的成功结果
        if (!r.fromCache && size.isSuccess() && 0b0 != transformer.outer.cachePolicy) {
            transformer.outer.saveCache(size, transformer.delegate, r.url);
        }

        return size;
    }
}
