package com.quavatro.ingkee.tracker;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galleza.soulmatch.AnnotatedTrackDataFactory;
import com.galleza.soulmatch.EventBatcher;
import com.galleza.soulmatch.TrackDataPool;
import com.galleza.soulmatch.TrackEvent;
import com.galleza.soulmatch.TrackSession;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.ingkee.tracker.model.TrackerMd5Utils;
import com.quavatro.ingkee.tracker.utils.TrackerLogger;
import com.quavatro.inke.base.track.TrackData;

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
 * The tracker: hands each event to the app's {@link EventBatcher}, which makes its record through
 * {@link AnnotatedTrackDataFactory} (the event's fields under "info", its id and kind from
 * {@link TrackEvent}), sends real-time events at once and the others in batches every 15 seconds,
 * and puts a batch that failed back ahead of newer events. Each batch is uploaded as a JSON array
 * of records, with the common parameters of {@link TrackerAtomManager} (md_eid for the id,
 * md_etype for the kind), to {@link TrackerConfig#getUploadUrl()}.
 */
public class Trackers {
    static final long UPLOAD_INTERVAL_MS = 15_000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Trackers INSTANCE = new Trackers();

    private final Gson gson = new Gson();
    private final Object lock = new Object();
    final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private volatile TrackerConfig trackerConfig;
    private volatile OkHttpClient defaultClient;
    private EventBatcher batcher;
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
            synchronized (lock) {
                startedActivities = Math.max(0, startedActivities - 1);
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
        batcher().track(data);
    }

    public void sendTrackData(Object data, String eventId, String type) {
        sendTrackData(data, eventId, type, false);
    }

    /** Sends an object without {@link TrackEvent} under the given id and kind. */
    public void sendTrackData(Object data, String eventId, String type, boolean realtime) {
        TrackData record = TrackDataPool.obtain();
        record.info = data;
        record.eventId = eventId;
        record.type = type;
        record.session = TrackSession.getSession();
        record.when = String.valueOf(System.currentTimeMillis());
        record.userId = String.valueOf(infoProvider.getUserId());
        batcher().enqueue(record, realtime);
    }

    /** Made on first use, so events sent before init wait for the config in its queue. */
    private EventBatcher batcher() {
        synchronized (lock) {
            if (batcher == null) {
                batcher = new EventBatcher(UPLOAD_INTERVAL_MS, this::upload, new AnnotatedTrackDataFactory(infoProvider));
            }
            return batcher;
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

    /** What the record factory reads: the config's uid; no event prefix, path or log id. */
    private final AnnotatedTrackDataFactory.TrackInfoProvider infoProvider = new AnnotatedTrackDataFactory.TrackInfoProvider() {
        @Override
        public int getUserId() {
            TrackerConfig config = trackerConfig;
            try {
                return config == null ? 0 : Integer.parseInt(config.getUid());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getEventPrefix() {
            return "";
        }

        @Override
        public String buildChecksum(TrackData data) {
            return TrackerMd5Utils.encode((data.when + data.userId + data.session + data.seq).getBytes());
        }

        @Override
        public String getPath() {
            return "";
        }

        @Override
        public String getLogId() {
            return "";
        }
    };

    /** The batcher's upload: on the upload thread, then success or failure as the server answers. */
    private void upload(List<TrackData> batch, Runnable success, Runnable failure) {
        uploader.execute(() -> (post(batch) ? success : failure).run());
    }

    private boolean post(List<TrackData> batch) {
        TrackerConfig config = trackerConfig;
        String url = config == null ? null : config.getUploadUrl();
        if (TextUtils.isEmpty(url)) {
            TrackerLogger.e("no upload url");
            return false;
        }
        JsonArray body = new JsonArray();
        for (TrackData data : batch) {
            JsonObject record = gson.toJsonTree(data).getAsJsonObject();
            for (Map.Entry<String, String> entry : TrackerAtomManager.getInstance().getAtomMap().entrySet()) {
                record.addProperty(entry.getKey(), entry.getValue());
            }
            record.addProperty("md_eid", data.eventId);
            record.addProperty("md_etype", data.type);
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
