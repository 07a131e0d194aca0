package com.quavatro.ingkee.tracker;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galleza.soulmatch.TrackEvent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.ingkee.tracker.utils.TrackerLogger;
import com.quavatro.inke.base.track.LogType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The tracker: turns event objects into records (the event's fields under "info", its id as
 * md_eid, its kind as md_etype, and the common parameters of {@link TrackerAtomManager}), and
 * uploads them as a JSON array to {@link TrackerConfig#getUploadUrl()}. A real-time event is sent
 * at once with everything queued before it; the others wait until BATCH_SIZE records are queued or
 * the app goes to the background. A failed upload keeps its records queued for the next one.
 */
public class Trackers {
    static final int BATCH_SIZE = 20;
    static final int MAX_QUEUED = 1000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Trackers INSTANCE = new Trackers();

    private final Gson gson = new Gson();
    private final Object lock = new Object();
    private final List<JsonObject> queue = new ArrayList<>();
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private volatile TrackerConfig trackerConfig;
    private volatile OkHttpClient defaultClient;
    private Application application;
    private int startedActivities;

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (lock) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean background;
            synchronized (lock) {
                startedActivities = Math.max(0, startedActivities - 1);
                background = startedActivities == 0;
            }
            if (background) {
                flush();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static Trackers getInstance() {
        return INSTANCE;
    }

    private Trackers() {
    }

    /**
     * Takes the host's settings and starts following the app's activities; the common parameters
     * are read from the config from here on.
     */
    public void init(Application application, TrackerConfig config) {
        this.trackerConfig = config;
        synchronized (lock) {
            if (this.application != application) {
                if (this.application != null) {
                    this.application.unregisterActivityLifecycleCallbacks(lifecycle);
                }
                this.application = application;
                startedActivities = 0;
                application.registerActivityLifecycleCallbacks(lifecycle);
            }
        }
        TrackerAtomManager.getInstance().init(application);
    }

    public TrackerConfig getTrackerConfig() {
        return trackerConfig;
    }

    /** No activity of the app is started. */
    public boolean isBackground() {
        synchronized (lock) {
            return startedActivities == 0;
        }
    }

    /**
     * Sends an object whose class carries {@link TrackEvent}; id, kind and real-time flag come
     * from the annotation.
     */
    public void sendTrackData(Object data) {
        TrackEvent event = data.getClass().getAnnotation(TrackEvent.class);
        if (event == null) {
            throw new IllegalArgumentException(data.getClass().getName() + " has no @TrackEvent");
        }
        sendTrackData(data, TrackEvent.Values.eventId(event),
                LogType.getName(TrackEvent.Values.logType(event)), TrackEvent.Values.isRealtime(event));
    }

    public void sendTrackData(Object data, String eventId, String type) {
        sendTrackData(data, eventId, type, false);
    }

    public void sendTrackData(Object data, String eventId, String type, boolean realtime) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, String> entry : TrackerAtomManager.getInstance().getAtomMap().entrySet()) {
            record.addProperty(entry.getKey(), entry.getValue());
        }
        record.addProperty("md_eid", eventId);
        record.addProperty("md_etype", type);
        record.add("info", gson.toJsonTree(data));
        int queued;
        synchronized (lock) {
            queue.add(record);
            trim();
            queued = queue.size();
        }
        if (realtime || queued >= BATCH_SIZE) {
            flush();
        }
    }

    /**
     * The url with the common parameters added to its query, uid set to the given one.
     */
    public String makeUrl(String uid, String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : TrackerAtomManager.getInstance().getAtomMap().entrySet()) {
            if (!"uid".equals(entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        builder.appendQueryParameter("uid", uid == null ? "" : uid);
        return builder.build().toString();
    }

    /**
     * Uploads everything queued, on the upload thread; the queue is taken there, so a batch put
     * back after a failed upload goes with the next one.
     */
    void flush() {
        uploader.execute(new Runnable() {
            @Override
            public void run() {
                final List<JsonObject> batch;
                synchronized (lock) {
                    if (queue.isEmpty()) {
                        return;
                    }
                    batch = new ArrayList<>(queue);
                    queue.clear();
                }
                if (!upload(batch)) {
                    synchronized (lock) {
                        queue.addAll(0, batch);
                        trim();
                    }
                }
            }
        });
    }

    // the oldest records go first when too many wait
    private void trim() {
        while (queue.size() > MAX_QUEUED) {
            queue.remove(0);
        }
    }

    private boolean upload(List<JsonObject> batch) {
        TrackerConfig config = trackerConfig;
        String url = config == null ? null : config.getUploadUrl();
        if (TextUtils.isEmpty(url)) {
            TrackerLogger.e("no upload url");
            return false;
        }
        JsonArray body = new JsonArray();
        for (JsonObject record : batch) {
            body.add(record);
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = client(config).newCall(request).execute()) {
            if (!response.isSuccessful()) {
                TrackerLogger.e("upload failed: HTTP " + response.code());
                return false;
            }
            String text = response.body() == null ? "" : response.body().string();
            if (text.isEmpty()) {
                return true;
            }
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            boolean ok = !answer.has("dm_error") || answer.get("dm_error").getAsInt() == 0;
            if (!ok) {
                TrackerLogger.e("upload refused: " + text);
            }
            return ok;
        } catch (Exception e) {
            TrackerLogger.e("upload failed: " + e);
            return false;
        }
    }

    private OkHttpClient client(TrackerConfig config) {
        OkHttpClient client = config.getOkHttpClient();
        if (client != null) {
            return client;
        }
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }
}
