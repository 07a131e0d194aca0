/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the calls that the
 * start-up components make (MiddleGroundComponent, ImComponent, LocationComponent,
 * GiftResourceManager, PrivilegeResourceManager). Each answer is computed from the request and
 * what the server stores; the tables "gifts", "gift_resources", "gift_badges", "vehicles" and
 * "join_effects" hold what the server offers and are filled through DevServer.table().
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ComponentRoutes {

    private ComponentRoutes() {
    }

    static void register(DevServer s) {
        // A batch of behavior records ({"data": [...]}); each is kept under "behaviors". The
        // answer counts the batch and everything kept so far.
        s.route("POST", "/api/user/behavior_upload", r -> {
            if (r.body == null || !r.body.has("data") || !r.body.get("data").isJsonArray()) {
                throw new DevServer.ApiError(499, "missing parameter data");
            }
            Map<String, JsonObject> behaviors = s.table("behaviors");
            JsonArray batch = r.body.getAsJsonArray("data");
            synchronized (behaviors) {
                for (JsonElement record : batch) {
                    behaviors.put(String.valueOf(behaviors.size() + 1), record.getAsJsonObject());
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("stored", batch.size());
            data.addProperty("total", behaviors.size());
            return data;
        });
        // One keep-alive beat of a user: the server keeps the latest position and mode and counts
        // the beats.
        s.route("GET", "/api/daily/keepalive", r -> {
            String uid = uid(r);
            JsonObject beat = s.table("keepalive").computeIfAbsent(uid, k -> new JsonObject());
            synchronized (beat) {
                beat.addProperty("uid", uid);
                beat.addProperty("beats", beat.has("beats") ? beat.get("beats").getAsInt() + 1 : 1);
                for (String key : new String[]{"l_long", "l_lati", "liveid", "mod"}) {
                    if (r.param(key) != null) {
                        beat.addProperty(key, r.param(key));
                    }
                }
            }
            return beat;
        });
        // A user is ready to receive messages from strangers: kept under "standby".
        s.route("GET", "/api/v2/message/recv_strangers", r -> {
            String id = r.require("id");
            JsonObject standby = s.table("standby").computeIfAbsent(id, k -> new JsonObject());
            standby.addProperty("id", id);
            return standby;
        });
        // The user's position; the latest one is kept under "locations" and sent back.
        s.route("POST", "/api/user/location", r -> {
            String uid = uid(r);
            JsonObject location = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                location.addProperty(e.getKey(), e.getValue());
            }
            s.table("locations").put(uid, location);
            return location;
        });
        // A log id per user, made on the first request and kept under "logids".
        s.route("GET", "/api/user/logid/get", r -> {
            String id = r.require("id");
            Map<String, JsonObject> logIds = s.table("logids");
            JsonObject entry;
            synchronized (logIds) {
                entry = logIds.computeIfAbsent(id, k -> {
                    JsonObject e = new JsonObject();
                    e.addProperty("logid", k + "-" + (logIds.size() + 1));
                    return e;
                });
            }
            JsonObject data = new JsonObject();
            data.add("data", entry);
            return data;
        });
        // The gifts of one group (bz_type, 1 when absent), by id, with the dearest gift's gold.
        s.routeFlat("GET", "/api/resource/user_gifts", r -> {
            int type = r.intParam("bz_type", 1);
            List<JsonObject> gifts = new ArrayList<>();
            for (JsonObject gift : s.table("gifts").values()) {
                int giftType = gift.has("bz_type") ? gift.get("bz_type").getAsInt() : 1;
                if (giftType == type) {
                    gifts.add(gift);
                }
            }
            gifts.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
            JsonObject body = new JsonObject();
            JsonArray list = new JsonArray();
            int maxGold = 0;
            for (JsonObject gift : gifts) {
                list.add(gift);
                maxGold = Math.max(maxGold, gift.has("gold") ? gift.get("gold").getAsInt() : 0);
            }
            body.add("gifts", list);
            body.addProperty("max_gold", maxGold);
            body.addProperty("dft_select", gifts.isEmpty() ? 0 : gifts.get(0).get("id").getAsInt());
            return body;
        });
        // The gift animation archives, split by their "kind" (spine or threed).
        s.routeFlat("GET", "/api/resource/gift", r -> {
            JsonArray spine = new JsonArray();
            JsonArray threed = new JsonArray();
            for (JsonObject res : s.table("gift_resources").values()) {
                ("threed".equals(res.has("kind") ? res.get("kind").getAsString() : "") ? threed : spine).add(res);
            }
            JsonObject body = new JsonObject();
            body.add("spine_resource", spine);
            body.add("threed_resource", threed);
            return body;
        });
        s.routeFlat("POST", "/api/resource/gift_icon", r -> {
            JsonArray icons = new JsonArray();
            for (JsonObject badge : s.table("gift_badges").values()) {
                icons.add(badge);
            }
            JsonObject body = new JsonObject();
            body.add("icon_info", icons);
            return body;
        });
        // Vehicles and join effects. The version is the number of resources held; a client that
        // already has this version gets empty lists.
        s.route("GET", "/api/resource/privilege", r -> {
            Map<String, JsonObject> vehicles = s.table("vehicles");
            Map<String, JsonObject> effects = s.table("join_effects");
            String version = String.valueOf(vehicles.size() + effects.size());
            boolean current = version.equals(r.param("version"));
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            data.add("vehicle", listOf(current ? List.of() : vehicles.values()));
            data.add("joineffect", listOf(current ? List.of() : effects.values()));
            return data;
        });
    }

    private static JsonObject listOf(Iterable<JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("list", list);
        return wrapper;
    }

    /** The caller's uid from the common parameters, else the request's id, else "0". */
    private static String uid(DevServer.Request r) {
        String uid = r.param("uid");
        if (uid == null || uid.isEmpty()) {
            uid = r.param("id");
        }
        return uid == null || uid.isEmpty() ? "0" : uid;
    }
}
