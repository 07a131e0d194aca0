/*
 * Tests HttpSender against a local DevServer, whose URL is set as the ServerConfig base URL before
 * each test and cleared after it. A ParamEntity subclass names its path through RequestSpec and
 * carries its public fields as parameters, and FieldRule renames a field's key. HttpSender.get and
 * post return an rx Observable of the result object passed in, filled from the answer. The await
 * helpers subscribe with a TestSubscriber and pump the Robolectric main looper until a value
 * arrives, so that anything posted to that looper gets to run.
 */
package com.quavatro.ingkee.mechanism.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galleza.soulmatch.ApiResult;
import com.galleza.soulmatch.RequestDelegate;
import com.galleza.soulmatch.ServerConfig;
import com.galleza.soulmatch.devserver.DevServer;
import com.quavatro.ingkee.mechanism.http.build.InkeURLBuilder;
import com.quavatro.ingkee.network.http.HttpCallback;
import com.quavatro.ingkee.network.http.param.ParamEntity;
import com.quavatro.ingkee.network.http.response.HttpResult;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

/** A request described by a ParamEntity reaches the local server and its answer the subscriber. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {
    /**
     * FieldRule sends nickName under the key nick; the later search reads it back as User.nick.
     */
    @RequestDelegate.RequestSpec(path = "/api/user/update_info")
    public static class UpdateInfoParam extends ParamEntity {
        public int uid;
        @RequestDelegate.FieldRule(keys = "nick")
        public String nickName;
    }

    @RequestDelegate.RequestSpec(path = "/api/user/search_uid")
    public static class SearchParam extends ParamEntity {
        public String keyword;
        public int count = 20;
    }

    /** The app's own builder, which tries a request that found no server twice more. */
    @RequestDelegate.RequestSpec(builderClass = InkeURLBuilder.class, path = "/api/user/search_uid")
    public static class RetriedSearchParam extends ParamEntity {
        public String keyword = "Ad";
    }

    /**
     * User, Found and Item mirror the search's data: total, and a users list whose items each wrap
     * a user.
     */
    public static class User {
        public int id;
        public String nick;
    }

    public static class Found {
        public int total;
        public List<Item> users;
    }

    public static class Item {
        public User user;
    }

    private DevServer server;

    @Before
    public void setUp() throws Exception {
        server = DevServer.start(0);
        ServerConfig.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        ServerConfig.getInstance().setBaseUrl(null);
        server.stop();
    }

    /**
     * Blocks until the first value arrives or the wait in the overload below runs out.
     */
    private static <T> T await(rx.Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        return await(subscriber);
    }

    private static <T> T await(TestSubscriber<T> subscriber) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep plus a main-looper idle, so at least about 10
        // seconds; it stops as soon as one onNext has arrived.
        for (int i = 0; i < 1000 && subscriber.getOnNextEvents().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Any onError fails here; if no value came, get(0) throws IndexOutOfBoundsException, so a
        // timeout also fails the test.
        subscriber.assertNoErrors();
        return subscriber.getOnNextEvents().get(0);
    }

    @Test
    public void postedFieldsComeBackThroughASearch() throws Exception {
        UpdateInfoParam update = new UpdateInfoParam();
        update.uid = 7;
        update.nickName = "Ada";
        // The post has to succeed first, because the search reads back what it stored.
        assertTrue(await(HttpSender.post(update, new ApiResult<>(User.class), null, (byte) 0)).isSuccess());

        SearchParam search = new SearchParam();
        search.keyword = "Ad";
        HttpResult<Found> found = await(HttpSender.get(search, new HttpResult<>(Found.class), null, (byte) 0));

        assertTrue(found.isSuccess());
        // One user matched the keyword "Ad", and it is the user with uid 7 and nick Ada posted
        // above.
        assertEquals(1, found.getData().total);
        assertEquals(7, found.getData().users.get(0).user.id);
        assertEquals("Ada", found.getData().users.get(0).user.nick);
    }

    @Test
    public void httpFailureReachesTheCallbackAsAFailure() throws Exception {
        // This entity has no RequestSpec and gets its URL directly; no handler serves that path,
        // and the test expects a 404.
        ParamEntity missing = new ParamEntity().requestUrl("/api/no/such/path");
        // A one-element array lets the anonymous callback write the status code back to the test.
        final int[] failedWith = {0};
        HttpResult<User> result = await(HttpSender.get(missing, new HttpResult<>(User.class), new HttpCallback<HttpResult<User>>() {
            @Override
            public void onSuccess(HttpResult<User> r) {
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                failedWith[0] = statusCode;
            }
        }, (byte) 0));

        // The failure arrives as an onNext value whose isSuccess is false, not as onError, which
        // await would reject.
        assertFalse(result.isSuccess());
        assertEquals(404, failedWith[0]);
    }

    @Test
    public void aRequestThatFindsNoServerIsTriedAgainAfterAWait() throws Exception {
        // Stops the server and takes a port nobody listens on; closing the ServerSocket frees that
        // port, so the server can bind it again later.
        server.stop();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Requests now go to the closed port and fail to connect.
        ServerConfig.getInstance().setBaseUrl("http://127.0.0.1:" + port);
        long start = System.nanoTime();
        TestSubscriber<ApiResult<Found>> subscriber = new TestSubscriber<>();
        HttpSender.get(new RetriedSearchParam(), new ApiResult<>(Found.class), null, (byte) 0).subscribe(subscriber);
        Thread.sleep(500); // the first try has failed by now; the server comes up before the retry
        // Restarted on the same port, so the retry finds a server there.
        server = DevServer.start(port);

        assertTrue(await(subscriber).isSuccess());
        // At least 2,000,000,000 ns, or 2 s, passed, so the second try came after a wait and not
        // at once.
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
    }
}
