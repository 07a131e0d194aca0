/*
 * Static shortcuts that fetch the RequestLoader singleton for the application context and pass all
 * four arguments straight to one of its methods, returning the rx Observable it gives back.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.network.http.param.IParamEntity;

import rx.Observable;

public class HttpRequests {

    /**
     * Forwards to load; the result type is the same T as outSize.
     */
    public static <T extends BaseResponseModel> Observable<T> fetchSized(IParamEntity inputSize,
                                                                 T outSize,
                                                                 ResponseProcessor<T> paraOverride,
                                                                 byte flags) {
        return RequestLoader
                .getInstance(GlobalContext.getAppContext())
                .load(inputSize, outSize, paraOverride, flags);
    }

    /**
     * Forwards to loadCachedWithDefaults; unlike the other two, the output is a ResultWrapper of
     * any E rather than a BaseResponseModel subtype.
     */
    public static <E> Observable<ResultWrapper<E>> fetchDistance(IParamEntity input,
                                                                             ResultWrapper<E> output,
                                                                             ResponseProcessor<ResultWrapper<E>> override,
                                                                             byte flags) {
        return RequestLoader
                .getInstance(GlobalContext.getAppContext())
                .loadCachedWithDefaults(input, output, override, flags);
    }

    /**
     * Forwards to loadAlternate with the same argument order as fetchSized.
     */
    public static <T extends BaseResponseModel> Observable<T> fetchSizedAlternate(IParamEntity inputSize,
                                                                 T outputSize,
                                                                 ResponseProcessor<T> paraOverride,
                                                                 byte flags) {
        return RequestLoader
                .getInstance(GlobalContext.getAppContext())
                .loadAlternate(inputSize, outputSize, paraOverride, flags);
    }
}
