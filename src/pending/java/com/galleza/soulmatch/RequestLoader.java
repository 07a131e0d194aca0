/*
 * Builds Rx pipelines that turn a parameter entity into a typed result. The entity is parsed on
 * the computation scheduler and requests that fail to parse are dropped. The cache policy then
 * decides how network and cached raw responses are combined before CacheTransformer maps them.
 * Errors become the caller's own result object marked unsuccessful. The static ResultCallback sees
 * each result twice, first off the main thread and then on it. Method, policy and listener are
 * instance fields read only once the pipeline runs, so each loader should carry one request at a
 * time.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.network.http.param.IParamEntity;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class RequestLoader {


    private final String tag = RequestLoader.class.getSimpleName();

    private final byte methodGet;
    private final byte methodPost;
    private final byte methodPut;

    /**
     * Optional per-call listener; when set it is used to wrap POST and PUT bodies through
     * UploadProgressBodies and is given onError when the pipeline fails.
     */
    private RequestListener requestListener;
    // 0: GET, 1: POST, 2: PUT
    private byte requestMethod;
    /**
     * Set by every loadWithErrorHandler call and read by selectSource at subscription; 1, 2 and 3
     * pick a cache strategy and any other value means network only.
     */
    byte cachePolicy;
    private Context appContext;

    /**
     * Static, so one callback serves every loader; while it is null, results reach only the
     * subscriber.
     */
    private static ResultCallback resultCallback;

    public static interface ResultCallback {
        void deliver(ResponseResult t);

        void onSuccess(ResponseResult result);

        void onFailure(int code, String message);
    }

    public static void setResultCallback(ResultCallback resultCallback) {
        RequestLoader.resultCallback = resultCallback;
    }

    private RequestLoader(Context appContext) {
        methodGet = 0;
        methodPost = 1;
        methodPut = 2;
        this.appContext = appContext;
    }

    public static RequestLoader getInstance(Context appContext) {
        synchronized (RequestLoader.class) {
            // Creates a new loader on each call, so callers never share method, policy or listener
            // fields.
            return new RequestLoader(appContext);
        }
    }

    public <E> Observable<DataResult<E>> loadCachedWithDefaults(IParamEntity paramEntity, DataResult<E> size, ResultConverter<DataResult<E>> transform, byte cachePolicy) {
        // Zero selects GET. The flag is read lazily inside the pipeline, so it must not change on
        // this loader until the returned Observable has been subscribed and has started its
        // request.
        requestMethod = 0b0;
        return loadWithErrorHandler(paramEntity, size, transform, null, cachePolicy);
    }

    @Deprecated
    public <T extends ResponseResult> Observable<T> load(IParamEntity paramEntity, T size, ResultConverter<T> transform, byte cachePolicy) {
        requestMethod = 0b0;
        return loadWithErrorHandler(paramEntity, size, transform, null, cachePolicy);
    }

    @Deprecated
    public <T extends ResponseResult> Observable<T> loadAlternate(IParamEntity paramEntity, T size, ResultConverter<T> transform, byte cachePolicy) {
        // One selects POST, with the request parameters sent in the body.
        requestMethod = 0b1;
        return loadWithErrorHandler(paramEntity, size, transform, null, cachePolicy);
    }

    public <T extends ResponseResult> Observable<T> loadWithErrorHandler(IParamEntity paramEntity, final T size,
                                                                         ResultConverter<T> transform,
                                                                         RequestListener errorHandler,
                                                                         byte cachePolicy) {
        // Both fields are read only after subscription, by selectSource, request and the error
        // fallback, so they always reflect the most recent call on this loader.
        this.cachePolicy = cachePolicy;
        this.requestListener = errorHandler;
        // The caller's result object also serves as the error result, so the entity is attached
        // before anything can fail.
        size.setParamEntity(paramEntity);

        return Observable.just(paramEntity)
                .observeOn(Schedulers.computation())
                .map(new Func1<IParamEntity, ParsedRequest>() {

                    @Override
                    public ParsedRequest call(IParamEntity entity) {
                        return RequestParser.parse(entity);
                    }
                })
                .filter(new Func1<ParsedRequest, Boolean>() {

                    @Override
                    public Boolean call(ParsedRequest delegate) {
                        // A request that fails to parse is dropped, so the Observable completes
                        // with no item and no ResultCallback method runs.
                        return delegate.isParseSuccess();
                    }
                })
                .flatMap(new Func1<ParsedRequest, Observable<T>>() {

                    @Override
                    public Observable<T> call(ParsedRequest delegate) {
                        return selectSource(delegate, size);
                    }
                })
                .onErrorReturn(new ErrorReturnFunc<T>() {

                    @Override
                    public T fallback(Throwable throwable) {
                        // Any upstream error, including the IllegalArgumentException thrown by
                        // request, turns into this same size object. It gets error code -1, a
                        // detail built from the throwable's class name and message, and success
                        // set to false. The stream then completes normally.
                        size.errorMessage = throwable.getMessage();
                        size.setErrorCode(-1);
                        size.setErrorDetail(TextJoiner.withSeparator("::")
                                .nullText("NULL")
                                .join(throwable.getClass().getName(), throwable.getMessage()));
                        size.setSuccess(false);
                        if (requestListener != null) {
                            requestListener.onError(null, throwable);
                        }
                        return size;
                    }
                })
                .doOnNext(new Action1<T>() {

                    @Override
                    public void call(T t) {
                        if (resultCallback != null) {
                            // Runs on a computation thread before the main-thread hop, so deliver
                            // sees every result, success or failure, before onSuccess or
                            // onFailure.
                            resultCallback.deliver(t);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<T>() {

                    @Override
                    public void call(T t) {
                        if (resultCallback != null) {
                            // Failures reach onFailure with the same arguments whether or not the
                            // result came from the cache.
                            if (t.isSuccess()) {
                                resultCallback.onSuccess(t);
                            } else if (!t.isFromCache()) {
                                resultCallback.onFailure(t.getErrorCode(), t.errorMessage);
                            } else {
                                resultCallback.onFailure(t.getErrorCode(), t.errorMessage);
                            }
                        }
                    }
                });

    }

    // 缓存策略: 1 缓存与网络同时发出; 2 先网络, 失败再用缓存; 3 缓存未过期则用缓存, 否则网络; 其它仅网络
    private <T extends ResponseResult> Observable<T> selectSource(final ParsedRequest delegate, T size) {
        // Policy 1 merges both sources, so a subscriber can receive two results, cached and
        // network, in whichever order they arrive.
        return 0b01 == cachePolicy ?
                Observable.merge(
                        loadCached(delegate),
                        request(delegate))
                        .compose(createTransformer(size, delegate))
                : 0b10 == cachePolicy ?
                Observable.concat(
                        request(delegate),
                        loadCached(delegate))
                        .compose(createTransformer(size, delegate)).first(new Func1<T, Boolean>() {

                    @Override
                    public Boolean call(T t) {
                        // Policy 2 takes the first result that either succeeded or came from the
                        // cache, so a failed network result is skipped in favour of a cached one.
                        // If nothing passes, first() signals NoSuchElementException, which the
                        // error fallback turns into a failed result.
                        return t.isSuccess() || t.isFromCache();
                    }
                })
                : 0b11 == cachePolicy ?
                Observable.concat(
                        loadCached(delegate),
                        request(delegate))
                        .takeFirst(new Func1<RawResponse, Boolean>() {

                            @Override
                            public Boolean call(RawResponse r) {
                                // Policy 3 checks the cache first and accepts a response with a
                                // non-empty url whose age is below getCacheTimeout(); for example,
                                // an entry written 10000 ms ago passes a 60000 ms timeout. Because
                                // takeFirst stops at the first match, the network source is then
                                // never subscribed. A network response must pass the same test,
                                // otherwise the stream completes empty.
                                if (r != null
                                        && !TextUtils.isEmpty(r.url)
                                        && (System.currentTimeMillis() - r.timestamp)
                                        < delegate.getCacheTimeout()) {
                                    return true;
                                }
                                return false;
                            }
                        }).compose(createTransformer(size, delegate))
                : request(delegate).compose(createTransformer(size, delegate));

    }

    private <T extends ResponseResult> Observable.Transformer<RawResponse, T> createTransformer(T size, ParsedRequest pd) {
        return new CacheTransformer<T>(this, size, pd);
    }

    private <T extends ResponseResult> Observable<RawResponse> request(ParsedRequest delegate) {

        // GET puts the common and request parameters into the URL and sends no body; the full path
        // goes through urlEncryption first.
        if (0b0 == requestMethod) {
            String path = UrlBuilder.newInstance().appendParams(delegate.getUrl(),
                    delegate.getCommonParams(), delegate.getParams());
            // Only logs when a uid parameter is present; the request is still sent.
            if (delegate.getParams().containsKey("uid")) {
                Log.e("InvalidReq", "Found invalid req : " + delegate.getUrl());
            }
            return HttpRequests.get(delegate.urlEncryption(path),
                    delegate.getHeaderMap(), delegate.isReTry(), delegate.getRetryStrategy(),
                    delegate.getPriority()).observeOn(Schedulers.computation());
        }

        // The body encoding depends on getReqType(); types outside 0 to 7 leave body null.
        RequestBody body = null;
        if (1 == delegate.getReqType()) {
            body = SwipeRefreshLayout.K0(delegate.getParams());
        } else if (delegate.getReqType() == 0) {
            body = SwipeRefreshLayout.XI(delegate.getParams());
        } else if (2 == delegate.getReqType()) {
            body = SwipeRefreshLayout.kM(delegate.getParams());
        } else if (3 == delegate.getReqType()) {
            body = SwipeRefreshLayout.onChange(delegate.getParams());
        } else if (4 == delegate.getReqType()) {
            body = SwipeRefreshLayout.K0$XI(delegate.getParams());
        } else if (6 == delegate.getReqType()) {
            body = SwipeRefreshLayout.XI$K0$XI(delegate.getParams());
        } else if (5 == delegate.getReqType()) {
            body = SwipeRefreshLayout.handleMessage(delegate.getParams());
        } else if (7 == delegate.getReqType()) {
            // Type 7 sends an empty body with no content type.
            body = new RequestBody() {

                @Override
                public MediaType contentType() {
                    return null;
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {

                }
            };
        }

        if (requestListener != null) {
            body = UploadProgressBodies.create(body, requestListener);
        }

        // POST and PUT put only the common parameters in the URL; the request parameters travel in
        // the body built above.
        if (0b1 == requestMethod) {
            Log.d("IKNetwork", "call: body" + body.toString());
            return HttpRequests
                    .post2(delegate.urlEncryption(UrlBuilder.newInstance().appendCommonParams(delegate.getUrl(),
                            delegate.getCommonParams())),
                            body, delegate.getHeaderMap(),
                            delegate.isReTry(), delegate.getRetryStrategy(), delegate.getPriority())
                    .observeOn(Schedulers.computation());
        } else if (0b10 == requestMethod) {
            Log.d(tag, "call: body" + body.toString());
            return HttpRequests
                    .put2(delegate.urlEncryption(UrlBuilder.newInstance().appendCommonParams(delegate.getUrl(),
                            delegate.getCommonParams())),
                            body, delegate.getHeaderMap(),
                            delegate.isReTry(), delegate.getRetryStrategy(), delegate.getPriority())
                    .observeOn(Schedulers.computation());
        } else {
            // Reached for any method flag other than 0, 1 or 2. The exception is thrown inside
            // flatMap, so the error fallback turns it into a failed result.
            throw new IllegalArgumentException("不能识别的请求类型");
        }
    }

    /**
     * Writes jsonStr under the parsed request's cache key only when it is non-empty and the result
     * is marked successful. Storage errors are logged and swallowed, so a failed cache write never
     * fails the request.
     */
    final <T extends ResponseResult> void saveCache(T size, final ParsedRequest delegate, String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                if (size.isSuccess()) {
                    StaggeredGridLayoutManager.K0$XI(delegate.getCacheKey(), jsonStr);
                }
            } catch (Exception e) {
                Log.e(tag, "saveCache: " + e.getMessage());
            }
        }
    }

    private Observable<RawResponse> loadCached(final ParsedRequest delegate) {
        return
                Observable.fromCallable(new Callable<RawResponse>() {

                    @Override
                    public RawResponse call() throws Exception {
                        String cacheKey = delegate.getCacheKey();
                        return readCache(cacheKey);
                    }
                })
                        .filter(new Func1<RawResponse, Boolean>() {

                            @Override
                            public Boolean call(RawResponse custom) {
                                return custom != null && !TextUtils.isEmpty(custom.url);
                            }
                        });
    }

    private RawResponse readCache(String cacheKey) {
        RawResponse cache = CacheEntryParser.parseCacheEntry(StaggeredGridLayoutManager.K0(cacheKey));
        // Marks every entry read here as cache-sourced, which separates it from network responses
        // in the same merge or concat.
        cache.fromCache = true;
        return cache;
    }
}
