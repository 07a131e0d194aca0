/*
 * Process-wide singleton that fans server pushes out to registered subscriptions. dispatch parses
 * the push text as JSON and applies the caller's predicate. If the predicate passes, it takes the
 * event name from the "ev" field of the "b" object and the "ms" array, then hands both, with the
 * full JSON, to every subscription. A rejected push is only logged.
 */
package com.galleza.soulmatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private List<PushSubscription> listeners;

    private MessageCenter() {
        // Copy-on-write lets register and unregister run while dispatch is iterating, because each
        // loop walks a snapshot.
        listeners = new CopyOnWriteArrayList<>();
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void register(String type, String pid, MessageConsumer consumer) {
        listeners.add(new PushSubscription(type, pid, consumer));
    }

    public void unregister(MessageConsumer consumer) {
        // Removing inside the loop is allowed on this snapshot iterator; every subscription whose
        // consumer is this exact instance is removed.
        for (PushSubscription listener: listeners) {
            if (listener.loader == consumer) {
                listeners.remove(listener);
            }
        }
    }

    public final void dispatch(ProtocolMessage serverPush, Predicate<JSONObject> check) {
        ConnectionUtils.parseJson(serverPush.text,
                json -> verifyAndDispatch(check, json));
    }

    private void verifyAndDispatch(Predicate<JSONObject> check, JSONObject json) {
        if (check.test(json)){
            dispatchToListeners(json);
        } else {
            AppLog.debugWithTag("MsgCenter", "发现gid不一致的消息");
        }
    }

    private void dispatchToListeners(JSONObject json) {
        String event = extractEvent(json);
        // optJSONArray yields null when "ms" is absent, so subscriptions can receive a null pid
        // list.
        JSONArray pidList = json.optJSONArray("ms");
        for (PushSubscription listener: listeners) {
            listener.dispatch(event, pidList, json);
        }
    }

    private static String extractEvent(JSONObject information) {
        JSONObject payload = information.optJSONObject("b");
        if (payload == null) {
            // With no "b" object the event is empty, and optString also gives an empty string when
            // "ev" is missing.
            return "";
        }
        return payload.optString("ev");
    }

}
