/*
 * Tests the HTTP-DNS layer against a local DevServer. setUp puts a ping listener on the
 * AppPingHelper singleton, which records each host=ip pair and counts down a latch when a round
 * completes. It then builds an OkHttpClient through InKeDnsOptimize, whose config URL points at
 * the server's time_getconfig path. Each test stores a link_config entry in the server's
 * app_config table and then calls InKeDnsOptimize.setEnable(true), after which the tests expect a
 * config fetch and a ping round. The listener and the host-IP map live on a singleton, so tearDown
 * removes both and the next test starts empty.
 */
package com.quavatro.ingkee.ikdnsoptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galleza.soulmatch.devserver.DevServer;
import com.google.gson.JsonParser;
import com.quavatro.ingkee.ikdnsoptimize.core.AppPingHelper;
import com.quavatro.ingkee.ikdnsoptimize.core.OnPingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP-DNS layer: the config fetched from the server names the hosts to ping, and while it
 * leaves HTTP-DNS on a client built here reaches a host on the IP its ping round chose.
 */
@RunWith(RobolectricTestRunner.class)
public class InKeDnsOptimizeTest {
    /**
     * A name under the reserved .test domain, so the system resolver cannot find it; a request to
     * it that succeeds shows that the host-IP map supplied the address.
     */
    private static final String HOST = "api.soulmatch.test";

    private DevServer server;
    private OkHttpClient client;
    /**
     * CopyOnWriteArrayList keeps the listener's adds visible to the test thread, whatever thread
     * the listener is called on.
     */
    private final List<String> pinged = new CopyOnWriteArrayList<>();
    /**
     * Holds one count, so the first completed ping round releases the waits in the tests.
     */
    private CountDownLatch roundDone = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, which baseUrl() then reports.
        server = DevServer.start(0);
        AppPingHelper.getInstance().setOnPingListener(new OnPingListener() {
            @Override
            public void onPing(String host, String ip, int result) {
                pinged.add(host + "=" + ip);
            }

            @Override
            public void onComplete() {
                roundDone.countDown();
            }
        });
        // The supplier builds the config URL from the server's real base URL, so it matches the
        // port picked at start.
        client = InKeDnsOptimize.build(RuntimeEnvironment.getApplication(), new OkHttpClient.Builder(),
                () -> server.baseUrl() + "/api/link/time_getconfig");
    }

    @After
    public void tearDown() {
        AppPingHelper.getInstance().setOnPingListener(null);
        // Without this clearing, the mapping put by one test would still resolve HOST in the next.
        AppPingHelper.getInstance().getHostIpMap().clear();
        server.stop();
    }

    private void storeConfig(boolean on) {
        server.table("app_config").put("link_config", JsonParser.parseString(
                "{\"httpdns_switch\":" + on + ",\"httpdns_refresh_timeout\":600,\"httpdns_buffer\":5,"
                        + "\"httpdns_hostnames\":[{\"hostname\":\"" + HOST + "\",\"ip\":[\"127.0.0.1\"]}]}")
                .getAsJsonObject());
    }

    private Response get() throws Exception {
        // The URL uses HOST but the server's port, so the call reaches the server only if HOST is
        // resolved to the server's address.
        int port = HttpUrl.get(server.baseUrl()).port();
        // A pooled connection would skip the lookup.
        client.connectionPool().evictAll();
        return client.newCall(new Request.Builder().url("http://" + HOST + ":" + port + "/api/common/app_hide").build()).execute();
    }

    @Test
    public void fetchedConfigHostsArePinged() throws Exception {
        storeConfig(true);
        InKeDnsOptimize.setEnable(true);

        // await returns false after 10 seconds, so a round that never completes fails the assert
        // instead of hanging the test.
        assertTrue(roundDone.await(10, TimeUnit.SECONDS));
        // On failure, the message lists what was pinged instead.
        assertTrue(pinged.toString(), pinged.contains(HOST + "=127.0.0.1"));
    }

    @Test
    public void mappedHostIsReachedOnItsIpUntilTheServerSwitchesHttpDnsOff() throws Exception {
        // The IP a ping round chose for the host.
        AppPingHelper.getInstance().getHostIpMap().put(HOST, "127.0.0.1");
        storeConfig(true);
        InKeDnsOptimize.setEnable(true);
        assertTrue(roundDone.await(10, TimeUnit.SECONDS));
        try (Response response = get()) {
            assertEquals(200, response.code());
        }

        // From here on, new config fetches read the switch as off.
        storeConfig(false);
        // Polls for up to 10 seconds, because the client sees the change only after a fetch that
        // started after storeConfig(false) completes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Fetches started before the change may still answer "on"; a new one reads "off".
            InKeDnsOptimize.setEnable(true);
            Thread.sleep(100);
            try (Response ignored = get()) {
                // still on
            } catch (UnknownHostException e) {
                // the system resolver does not know the host
                return;
            }
        }
        // Reached only if every request in the 10 seconds still resolved HOST.
        fail("the host kept resolving after the server switched HTTP-DNS off");
    }
}
