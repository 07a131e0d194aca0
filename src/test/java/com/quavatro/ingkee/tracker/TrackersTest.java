package com.quavatro.ingkee.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.robolectric.RuntimeEnvironment;

import com.galleza.soulmatch.EventBatcher;
import com.galleza.soulmatch.TrackEvent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.inke.base.track.LogType;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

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
    private final List<JsonObject> records = new ArrayList<>();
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

    /** The next upload's records, the app's own tracks of its start left out. */
    private List<String> nextUpload() throws InterruptedException {
        String body = bodies.poll(10, TimeUnit.SECONDS);
        if (body == null) {
            return null;
        }
        records.clear();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            String id = e.getAsJsonObject().get("md_eid").getAsString();
            if (id.equals("link_quality") || id.equals("first") || id.equals("second")) {
                ids.add(id);
                records.add(e.getAsJsonObject());
            }
        }
        return ids;
    }

    @Test
    public void realtimeEventIsSentWithTheAnnotationsIdAndKind() throws Exception {
        Trackers.getInstance().sendTrackData(new QualityEvent(120));

        assertEquals(Arrays.asList("link_quality"), nextUpload());
        JsonObject record = records.get(0);
        assertEquals("quality", record.get("md_etype").getAsString());
        assertEquals(120, record.getAsJsonObject("info").get("rtt").getAsInt());
        assertEquals("42", record.get("uid").getAsString());
    }

    @Test
    public void refusedBatchIsSentAgainWithTheNextOne() throws Exception {
        answers.add("{\"dm_error\":500,\"error_msg\":\"busy\"}");
        Trackers.getInstance().sendTrackData(new Object(), "first", "action", true);
        assertEquals(Arrays.asList("first"), nextUpload());
        Trackers.getInstance().uploader.submit(() -> { }).get(); // the refusal is handled

        Trackers.getInstance().sendTrackData(new Object(), "second", "action", true);
        assertEquals(Arrays.asList("first", "second"), nextUpload());
    }

    @Test(expected = IllegalArgumentException.class)
    public void objectWithoutTrackEventIsRejected() {
        Trackers.getInstance().sendTrackData(new PlainObject());
    }

    @Test
    public void otherEventsWaitForTheNextTimedBatch() throws Exception {
        EventBatcher.maxAgeMillis = -1; // past the first seconds, in which every event goes at once
        try {
            Trackers.getInstance().sendTrackData(new Object(), "first", "click", false);
            Trackers.getInstance().sendTrackData(new Object(), "second", "click", false);
            assertNull(bodies.poll(500, TimeUnit.MILLISECONDS));

            ShadowSystemClock.advanceBy(Duration.ofMillis(Trackers.UPLOAD_INTERVAL_MS));
            assertEquals(Arrays.asList("first", "second"), nextUpload());
        } finally {
            EventBatcher.maxAgeMillis = TimeUnit.SECONDS.toMillis(15);
        }
    }
}
