/*
 * Gathers event and exception records in memory and sends them to the server in batches. Every
 * mutation and flush runs on one scheduled single-thread executor, so adding, saving and flushing
 * never overlap. A flush first merges the records stored on disk, sends exceptions to exceptionUrl
 * and events to url, then writes the batches that failed back to disk through EventStorage. The
 * request, url and exceptionUrl fields must be assigned before the first flush that has records to
 * send.
 */
package com.jl.common.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.jl.common.consent.ToolsConsent;
import com.jl.common.encrypt.EncryptApi;
import com.jl.common.interfaces.NetworkCallback;
import com.jl.common.tools.Logger;
import com.jl.common.tools.NetworkUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
final class EventQueue {

    /**
     * A flush starts once the in-memory count goes above this number, that is on the 51st record.
     */
    private static final int EVENTS_TRY_POST_NUM = 50;
    /**
     * INIT_DELAY and EVENT_POST_PERIOD are in minutes: the first scheduled flush comes after 1
     * minute and then every 5 minutes.
     */
    private static final long INIT_DELAY = 1;
    private static final long EVENT_POST_PERIOD = 5;
    private static final ScheduledExecutorService singleThreadExecutor =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Replaced after each successful save or flush; only the executor thread replaces it.
     */
    private static volatile EventCollection collection = new EventCollection();


    /**
     * Reused for every send; sendToServer refreshes it and overwrites its data field each time.
     */
    static EventRequest request;
    static String url;
    static String exceptionUrl;

    /**
     * Each call adds another periodic task, so calling it twice doubles the flush rate.
     */
    static void schedulePost(final Context context) {
        singleThreadExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.info("JL_EVENTS", "Scheduled flush Event start, " +
                        "post events to service if we have, otherwise do nothing");
                EventQueue.flushEvent(context);
            }
        }, INIT_DELAY, EVENT_POST_PERIOD, TimeUnit.MINUTES);
    }

    static void add(final Context context, final FiledTools event) {
        // A null record is ignored before anything is queued.
        if (event == null) {
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (event instanceof EventFiled) {
                    Logger.info("JL_EVENTS", "Add one event: %s, current count: %d, Data: %s",
                            ((EventFiled) event).event, collection.size(),
                            ((EventFiled) event).data.toString());
                } else if (event instanceof ExceptionFiled) {
                    Logger.info("JL_EVENTS", "Add one exception: %s, current count: %d ",
                            ((ExceptionFiled) event).name, collection.size());
                }
                collection.add(event);
                // With a null context the record is only kept; it waits for a later flush.
                if (context != null && collection.size() > EVENTS_TRY_POST_NUM) {
                    flushEvent(context);
                }
            }
        });
    }

    static void save(final Context context) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The in-memory list is cleared only if the disk write reports success; otherwise
                // the records stay in memory.
                if (EventStorage.saveEventToDisk(context, collection)) {
                    collection = new EventCollection();
                }
            }
        });
    }

    /**
     * Asks for an immediate flush, queued behind any adds already waiting on the executor.
     */
    static void post(final Context context) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                flushEvent(context);
            }
        });
    }

    private static void flushEvent(Context context) {
        // Records saved by an earlier save or a failed flush are pulled from disk and joined to
        // the in-memory ones.
        EventCollection storedCollection = EventStorage.readAndClearStore(context);
        collection.add(storedCollection);
        if (collection.isEmpty()) {
            return;
        }
        Logger.info("JL_EVENTS", "start flush events and exceptions...");
        EventCollection events = new EventCollection();
        EventCollection exceptions = new EventCollection();
        //we just need the number of filed to send, and filed collection will be replaced
        for (int i = 0; i < collection.eventsList.size(); i++) {
            FiledTools filed = collection.eventsList.get(i);
            // Records are routed by their type string; a record whose type is neither "event" nor
            // "exception" joins neither batch and is dropped when the collection is replaced.
            if ("event".equals(filed.type)) {
                events.add(filed);
            } else if ("exception".equals(filed.type)) {
                exceptions.add(filed);
            }
        }
        // Collects whichever batches fail; it is written to disk even when empty.
        EventCollection unSentFiledCollection = new EventCollection();
        //add filed that need send to a new filed collection, we manipulate it simultaneous
        //so the collection need to be new one
        // we send exception first
        if (!exceptions.isEmpty()) {
            //put un sent filed to a new collection
            if (!EventQueue.sendToServer(context, exceptions, exceptionUrl)) {
                unSentFiledCollection.add(exceptions);
            }
        }
        //then event
        if (!events.isEmpty()) {
            // Events are sent after exceptions, in a separate request to url.
            if (!EventQueue.sendToServer(context, events, url)) {
                unSentFiledCollection.add(events);
            }
        }
        //put un sent filed back to disk
        EventStorage.saveEventToDisk(context, unSentFiledCollection);
        // The in-memory list is dropped because every record was either sent, written back to disk
        // or discarded.
        collection = new EventCollection();
    }

    /**
     * Returns the result of NetworkUtils.post; the callbacks only log, so that return value alone
     * decides whether the batch is kept for a retry.
     */
    private static boolean sendToServer(final Context context, EventCollection filedCollection, String url) {
        // A missing URL counts as a failure, so that batch goes back to disk rather than being
        // lost.
        if (TextUtils.isEmpty(url)) {
            Logger.error("JL_SDK_ERROR", "Events haven't set server url, can not send events to server");
            return false;
        }
        String eventArray = filedCollection.toJsonArray().toString();
        Logger.info("JL_EVENTS", "Trying to send events to server, Event Array: %s", eventArray);
        // fresh runs before data is set, so any value it gives data is replaced by the batch JSON.
        request.fresh(context);
        request.data = eventArray; //eventData
        // On success the response's "data" field is AES-decrypted through EncryptApi only so it
        // can be written to the log.
        return NetworkUtils.post(url, request.toPostParam(context), new NetworkCallback() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                try {
                    JSONObject respond = new JSONObject(new String(responseBody, ToolsConsent.UTF_8));
                    Logger.info("JL_EVENTS", "Send Event to Server Success, " +
                            "return code %d, api return data: %s",
                            respond.optInt("code"), EncryptApi.aesDecrypt(context, respond.optString("data")));
                } catch (JSONException e) {
                    Logger.error("JL_SDK_EXCEPTION", "Request Send Event or Exception " +
                            "api %s respond is not Json", url, e);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                Logger.error("JL_SDK_ERROR", "Send Event or Exception to Server fail, " +
                        "code: %d, message: %s", statusCode, message);
            }
        });
    }
}
