package com.quavatro.ingkee.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import com.galleza.soulmatch.TrackEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.inke.base.track.LogType;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tracker turns an annotated event into an uploaded record, and keeps what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class TrackersTest {
    @TrackEvent(eventName = "link_quality", logType = LogType.Quality, immediate = true)
    static class QualityEvent {
        final int rtt;

        QualityEvent(int rtt) {
            this.rtt = rtt;
        }
    }

    static class PlainObject {
    }

    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answers.isEmpty() ? "{\"dm_error\":0}" : answers.poll();
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        Trackers.getInstance().init(RuntimeEnvironment.getApplication(), new TrackerConfig() {
            public String getCv() { return "1.0"; }
            public String getLc() { return "lc"; }
            public String getUid() { return "42"; }
            public String getCC() { return "cc"; }
            public String getSmid() { return ""; }
            public String getDevi() { return ""; }
            public String getOaid() { return ""; }
            public String getUploadUrl() { return url; }
        });
    }

    @After
    public void stopServer() {
        server.stop(1); // lets the last answer reach the tracker before the next test
    }

    private JsonArray nextUpload() throws InterruptedException {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        return body == null ? null : JsonParser.parseString(body).getAsJsonArray();
    }

    @Test
    public void realtimeEventIsSentWithTheAnnotationsIdAndKind() throws Exception {
        Trackers.getInstance().sendTrackData(new QualityEvent(120));

        JsonArray upload = nextUpload();
        assertEquals(1, upload.size());
        JsonObject record = upload.get(0).getAsJsonObject();
        assertEquals("link_quality", record.get("md_eid").getAsString());
        assertEquals("quality", record.get("md_etype").getAsString());
        assertEquals(120, record.getAsJsonObject("info").get("rtt").getAsInt());
        assertEquals("42", record.get("uid").getAsString());
    }

    @Test
    public void refusedBatchIsSentAgainWithTheNextOne() throws Exception {
        answers.add("{\"dm_error\":500,\"error_msg\":\"busy\"}");
        Trackers.getInstance().sendTrackData(new Object(), "first", "action", true);
        assertEquals(1, nextUpload().size());

        Trackers.getInstance().sendTrackData(new Object(), "second", "action", true);
        JsonArray retry = nextUpload();
        assertEquals(2, retry.size());
        assertEquals("first", retry.get(0).getAsJsonObject().get("md_eid").getAsString());
        assertEquals("second", retry.get(1).getAsJsonObject().get("md_eid").getAsString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void objectWithoutTrackEventIsRejected() {
        Trackers.getInstance().sendTrackData(new PlainObject());
    }

    @Test
    public void nonRealtimeEventWaitsForTheBatch() throws Exception {
        Trackers.getInstance().sendTrackData(new Object(), "later", "click", false);
        assertNull(bodies.poll(500, TimeUnit.MILLISECONDS));
        for (int i = 1; i < Trackers.BATCH_SIZE; i++) {
            Trackers.getInstance().sendTrackData(new Object(), "later", "click", false);
        }
        JsonArray upload = nextUpload();
        assertTrue(upload.size() >= Trackers.BATCH_SIZE);
    }
}
