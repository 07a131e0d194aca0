/*
 * Sends a cheer to a chat group by POSTing the given map as a JSON body through the shared
 * NetworkRequester. The request runs on a new main coroutine scope, and every outcome is ignored.
 */
package com.galleza.soulmatch;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ChatGroupCheer {
    public static void send(final Map<String, Object> map) {
        final NetworkRequester requester = NetworkRequester.INSTANCE;
        // Adapts the call for the requester: given the created CheerApi and a continuation, it
        // invokes the suspend-style sendCheer with the caller's map.
        final Function2 function = (Function2<CheerApi, Continuation, Object>) (api, continuation) -> api.sendCheer(map, continuation);
        Function1 function2 = o -> Unit.INSTANCE;
        Function1 function3 = o -> Unit.INSTANCE;
        Function1 function4 = o -> Unit.INSTANCE;
        Function1 function5 = ChatGroupCheer::discard;
        final CoroutineScope mainScope = CoroutineScopeKt.MainScope();
        new ApiResult<>();
        // Runs the cheer request on the main scope; all result callbacks ignore their value
        requester.request(CheerApi.class, function, function2, function3, function4, function5, null, mainScope, "",
                ApiResult.class, null, false);
    }

    /**
     * Returns Unit so a method reference fits a Function1 callback slot.
     */
    static Unit discard(final Object o) {
        return Unit.INSTANCE;
    }

    /**
     * Retrofit interface; the trailing Continuation parameter makes sendCheer a Kotlin suspend
     * call that Retrofit can run.
     */
    public interface CheerApi {
        @Headers("Content-Type: application/json")
        @POST("api/chatgroup/cheer")
        Object sendCheer(@Body final Map<String, Object> body, final Continuation<Object> continuation);
    }
}
