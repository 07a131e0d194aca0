/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the home screen's
 * Discover and Dates tabs. It answers from what the app stored: "users" (the profiles that login
 * and profile edits keep, by uid), "locations" (each user's last reported position), "keepalive"
 * (users whose app beats), and what these routes keep themselves: "discover_sessions" (how far
 * each list session has paged), "greets" ("from:to", a greeting sent by a voice or message date,
 * the one-tap greeting or a tease gift (MessageRoutes)), "appointments" ("uid:type", the time of
 * a user's last date of that type, and "uid:type:peer" for each peer it reached), "chatup_voices"
 * (each user's date voices), "fate_closed" (users who closed today's
 * one-tap greeting) and "date_messages" (the texts of message dates); the banners are what the
 * server side sets ("banners").
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeRoutes {
    /** Users in one page of a Discover list. */
    static final int PAGE = 20;
    /** Users offered for one voice or message date, and as many more behind an unlock. */
    static final int DATE_USERS = 5;
    /** After a date of one type, the next of that type waits this long. */
    static final int DATE_COOLDOWN_SECONDS = 30 * 60;

    private HomeRoutes() {
    }

    static void register(DevServer s) {
        // Discover: the recommended users, and the nearby users by distance from the caller.
        s.route("GET", "/api/user/recommend", r -> page(s, r, recommend(s, r, false)));
        s.route("GET", "/api/user/recommend_v2", r -> page(s, r, recommend(s, r, true)));
        // The search by keyword (id or nick), paged by start and count (read without "data").
        s.routeFlat("GET", "/api/user/search", r -> {
            List<JsonObject> hits = new ArrayList<>();
            String keyword = r.require("keyword");
            for (JsonObject u : users(s)) {
                if (u.get("id").getAsString().contains(keyword) || str(u, "nick").contains(keyword)) {
                    hits.add(u);
                }
            }
            return searchPage(hits, r.intParam("start", 0), r.intParam("count", 50));
        });

        // Dates: the caller's cooldowns, the users offered, the news line and a sent date.
        s.route("GET", "/api/user/appointment_state", r -> {
            String uid = uid(r);
            JsonObject state = new JsonObject();
            int message = leftSeconds(s, uid, 1);
            int voice = leftSeconds(s, uid, 0);
            state.addProperty("online_appointment_state", message > 0 ? 1 : 0);
            state.addProperty("online_appointment_left_seconds", message);
            state.addProperty("audio_appointment_state", voice > 0 ? 1 : 0);
            state.addProperty("audio_appointment_left_seconds", voice);
            return state;
        });
        s.route("GET", "/api/user/appointment_user_list", r -> dateUsers(s, uid(r), r.intParam("appointment_type", 0)));
        s.route("GET", "/api/user/appointment_carousel_info", r -> {
            String suffix = ":" + r.intParam("appointment_type", 0) + ":";
            JsonArray lines = new JsonArray();
            for (Map.Entry<String, JsonObject> e : s.table("appointments").entrySet()) {
                if (e.getKey().contains(suffix) && lines.size() < 10) {
                    JsonObject sender = s.table("users").get(e.getKey().split(":")[0]);
                    JsonObject peer = s.table("users").get(e.getKey().split(":")[2]);
                    lines.add(nick(sender) + " 向 " + nick(peer) + " 发出了约会");
                }
            }
            JsonObject data = new JsonObject();
            data.add("carousel_info", lines);
            return data;
        });
        s.route("POST", "/api/user/appointment_upload", r -> {
            String uid = uid(r);
            int type = r.intParam("appointment_type", 0);
            JsonArray peers = ids(r, "uids");
            if (peers.size() == 0) {
                throw new DevServer.ApiError(499, "no users");
            }
            reach(s, uid, type, peers);
            return null;
        });

        // The caller's date voices: kept, listed, renamed, deleted and sent as a greeting.
        s.route("GET", "/api/chatup_voice/list", r -> {
            JsonObject data = new JsonObject();
            data.add("list", voices(s, uid(r)));
            return data;
        });
        s.route("POST", "/api/chatup_voice/add", r -> {
            JsonArray list = voices(s, uid(r));
            JsonObject voice = new JsonObject();
            voice.addProperty("chatup_vid", list.size() == 0 ? 1
                    : list.get(list.size() - 1).getAsJsonObject().get("chatup_vid").getAsLong() + 1);
            voice.addProperty("url", r.require("url"));
            voice.addProperty("duration", r.intParam("duration", 0));
            voice.addProperty("status", 1);
            voice.addProperty("mark", r.param("mark") == null ? "" : r.param("mark"));
            list.add(voice);
            return voice;
        });
        s.route("POST", "/api/chatup_voice/update", r -> {
            JsonObject voice = voice(s, r);
            voice.addProperty("mark", r.require("mark"));
            return voice;
        });
        s.route("POST", "/api/chatup_voice/del", r -> {
            voices(s, uid(r)).remove(voice(s, r));
            return null;
        });
        s.route("POST", "/api/chatup_voice/send", r -> {
            String uid = uid(r);
            if (voices(s, uid).size() == 0) {
                throw new DevServer.ApiError(1, "请先录制约会语音");
            }
            JsonArray peers = ids(r, "peer_ids");
            JsonObject data = greet(s, uid, peers);
            reach(s, uid, 0, peers);
            return data;
        });
        // What the recorder suggests to say, as the server side sets it ("app_config" table).
        s.route("GET", "/api/audio_appointment/copywriting", r -> {
            JsonObject stored = s.table("app_config").get("audio_copywriting");
            JsonObject data = new JsonObject();
            data.add("text_list", stored != null && stored.has("text_list") ? stored.get("text_list") : new JsonArray());
            return data;
        });
        // A voice file as it came; the answer is the URL that serves it back.
        s.routeFlat("POST", "/upload/voice", r -> {
            if (r.raw.length == 0) {
                throw new DevServer.ApiError(499, "empty upload");
            }
            String path = "/files/voice/" + Integer.toHexString(java.util.Arrays.hashCode(r.raw)) + ".mp3";
            s.putFile(path, r.raw);
            JsonObject data = new JsonObject();
            data.addProperty("url", "http://" + r.headers.get("host") + path);
            return data;
        });

        // A message date (date_text) or the one-tap greeting to several users at once.
        s.route("POST", "/api/v2/message/batchsend", r -> {
            String uid = uid(r);
            JsonArray peers = ids(r, "peer_ids");
            String text = r.param("date_text");
            if (text != null && !text.isEmpty()) {
                for (JsonElement peer : peers) {
                    JsonObject message = new JsonObject();
                    message.addProperty("from", uid);
                    message.addProperty("to", peer.getAsInt());
                    message.addProperty("text", text);
                    s.table("date_messages").put(uid + ":" + peer.getAsInt(), message);
                }
            }
            if (r.intParam("female_date", 0) == 1) {
                reach(s, uid, 1, peers);
            }
            JsonObject data = greet(s, uid, peers);
            data.addProperty("send_gift_animate", "");
            s.table("fate_closed").put(uid, today());
            return data;
        });
        // The one-tap greeting closed without sending: not offered again today.
        s.route("POST", "/api/v2/message/batch_pop_close", r -> {
            s.table("fate_closed").put(uid(r), today());
            return null;
        });
        // Today's one-tap greeting: users of the other gender not yet greeted, while not closed.
        s.route("GET", "/api/user/fatelist", r -> {
            String uid = uid(r);
            JsonArray users = new JsonArray();
            for (JsonObject u : others(s, uid)) {
                if (users.size() < 6 && !s.table("greets").containsKey(uid + ":" + u.get("id").getAsString())) {
                    users.add(u);
                }
            }
            JsonObject closed = s.table("fate_closed").get(uid);
            JsonObject data = new JsonObject();
            data.addProperty("need_pop", users.size() > 0 && !today().equals(closed) ? 1 : 0);
            data.add("users", users);
            data.add("user_list", users);
            return data;
        });

        // The banners of one place (type: 7 the message list, 10 and 11 the top-up pages...), as
        // the server side sets them ("banners" table: type, id, name, pic, jmp_url), by id.
        s.routeFlat("POST", "/api/activity/banner_list", r -> {
            int type = r.intParam("type", -1);
            List<JsonObject> banners = new ArrayList<>();
            for (JsonObject b : s.table("banners").values()) {
                if (intOf(b, "type") == type) {
                    banners.add(b);
                }
            }
            banners.sort(Comparator.comparingInt(b -> intOf(b, "id")));
            JsonArray list = new JsonArray();
            banners.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("banner_list", list);
            return data;
        });
    }

    /**
     * The users a list offers the caller: every stored user but the caller, of the asked gender
     * (0 or 1; any other value keeps all). The nearby list keeps only users with a known position,
     * nearest first, with their distance in km from the asked position (or the caller's own).
     */
    private static List<JsonObject> recommend(DevServer s, DevServer.Request r, boolean nearby) throws DevServer.ApiError {
        String uid = uid(r);
        int gender = r.intParam("gender", -1);
        double[] from = position(s, uid, r.param("latitude"), r.param("longitude"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stored : users(s)) {
            String id = stored.get("id").getAsString();
            if (id.equals(uid) || (gender == 0 || gender == 1) && intOf(stored, "gender") != gender) {
                continue;
            }
            JsonObject u = stored.deepCopy();
            u.addProperty("is_online", s.table("keepalive").containsKey(id) ? 1 : 0);
            u.addProperty("has_greet", s.table("greets").containsKey(uid + ":" + id) ? 1 : 0);
            double[] at = position(s, id, null, null);
            if (nearby) {
                if (at == null || from == null) {
                    continue;
                }
                u.addProperty("distance", Math.round(km(from, at) * 100) / 100.0);
            }
            list.add(u);
        }
        if (nearby) {
            list.sort(Comparator.comparingDouble(u -> u.get("distance").getAsDouble()));
        }
        return list;
    }

    /**
     * The next page of a list session: each call with the same session_id goes on where the last
     * one stopped; a new session_id (the app makes one on a refresh) starts from the top.
     */
    private static JsonObject page(DevServer s, DevServer.Request r, List<JsonObject> list) throws DevServer.ApiError {
        String session = r.path + "|" + r.require("session_id");
        JsonObject cursor = s.table("discover_sessions").computeIfAbsent(session, k -> new JsonObject());
        JsonArray users = new JsonArray();
        synchronized (cursor) {
            int start = cursor.has("next") ? cursor.get("next").getAsInt() : 0;
            for (int i = start; i < Math.min(start + PAGE, list.size()); i++) {
                users.add(list.get(i));
            }
            cursor.addProperty("next", start + users.size());
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    /** The search envelope: total, start and each user wrapped as {"user": ...}. */
    static JsonObject searchPage(List<JsonObject> hits, int start, int count) {
        hits.sort(Comparator.comparingInt(u -> u.get("id").getAsInt()));
        JsonArray users = new JsonArray();
        for (int i = Math.max(start, 0); i < Math.min(start + count, hits.size()); i++) {
            JsonObject item = new JsonObject();
            item.add("user", hits.get(i));
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", hits.size());
        data.addProperty("start", start);
        data.add("users", users);
        return data;
    }

    /**
     * The users offered for a date of one type: users of the other gender whom the caller has not
     * reached with this type, the first five to pick from, the next five behind the unlock of a
     * verified caller (status 1 when verified, else the condition to meet).
     */
    private static JsonObject dateUsers(DevServer s, String uid, int type) {
        JsonArray users = new JsonArray();
        JsonArray extend = new JsonArray();
        JsonObject me = s.table("users").get(uid);
        boolean verified = me != null && intOf(me, "authentication") == 1;
        for (JsonObject u : others(s, uid)) {
            if (s.table("appointments").containsKey(uid + ":" + type + ":" + u.get("id").getAsString())) {
                continue;
            }
            if (users.size() < DATE_USERS) {
                users.add(u);
            } else if (extend.size() < DATE_USERS) {
                JsonObject item = new JsonObject();
                item.addProperty("text", verified ? "" : "完成真人认证解锁更多用户");
                item.addProperty("high_light", verified ? "" : "真人认证");
                item.addProperty("status", verified ? 1 : 0);
                item.add("user", u);
                extend.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("user_list", users);
        data.add("extend_user_list", extend);
        return data;
    }

    /** A date of type that reached peers: the cooldown starts, and they are not offered again. */
    private static void reach(DevServer s, String uid, int type, JsonArray peers) {
        JsonObject last = new JsonObject();
        last.addProperty("time", System.currentTimeMillis());
        s.table("appointments").put(uid + ":" + type, last);
        for (JsonElement peer : peers) {
            s.table("appointments").put(uid + ":" + type + ":" + peer.getAsInt(), last);
        }
    }

    private static int leftSeconds(DevServer s, String uid, int type) {
        JsonObject last = s.table("appointments").get(uid + ":" + type);
        if (last == null) {
            return 0;
        }
        long passed = (System.currentTimeMillis() - last.get("time").getAsLong()) / 1000;
        return (int) Math.max(0, DATE_COOLDOWN_SECONDS - passed);
    }

    private static JsonObject greet(DevServer s, String uid, JsonArray peers) throws DevServer.ApiError {
        if (peers.size() == 0) {
            throw new DevServer.ApiError(499, "no users");
        }
        for (JsonElement peer : peers) {
            JsonObject g = new JsonObject();
            g.addProperty("time", System.currentTimeMillis());
            s.table("greets").put(uid + ":" + peer.getAsInt(), g);
        }
        JsonObject data = new JsonObject();
        data.add("peer_ids", peers);
        return data;
    }

    private static JsonArray voices(DevServer s, String uid) {
        JsonObject box = s.table("chatup_voices").computeIfAbsent(uid, k -> new JsonObject());
        if (!box.has("list")) {
            box.add("list", new JsonArray());
        }
        return box.getAsJsonArray("list");
    }

    private static JsonObject voice(DevServer s, DevServer.Request r) throws DevServer.ApiError {
        long vid = Long.parseLong(r.require("chatup_vid"));
        for (JsonElement v : voices(s, uid(r))) {
            if (v.getAsJsonObject().get("chatup_vid").getAsLong() == vid) {
                return v.getAsJsonObject();
            }
        }
        throw new DevServer.ApiError(404, "no voice " + vid);
    }

    /** Users of the other gender than uid's (all others while uid's gender is unknown), by id. */
    private static List<JsonObject> others(DevServer s, String uid) {
        JsonObject me = s.table("users").get(uid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users(s)) {
            if (!u.get("id").getAsString().equals(uid)
                    && (me == null || !me.has("gender") || intOf(u, "gender") != intOf(me, "gender"))) {
                list.add(u);
            }
        }
        return list;
    }

    private static List<JsonObject> users(DevServer s) {
        List<JsonObject> list = new ArrayList<>(s.table("users").values());
        list.sort(Comparator.comparingInt(u -> u.get("id").getAsInt()));
        return list;
    }

    /** The asked position, else the one stored for uid; null when neither is known. */
    private static double[] position(DevServer s, String uid, String latitude, String longitude) {
        if (latitude != null && longitude != null && Double.parseDouble(latitude) != 0 && Double.parseDouble(longitude) != 0) {
            return new double[]{Double.parseDouble(latitude), Double.parseDouble(longitude)};
        }
        JsonObject stored = s.table("locations").get(uid);
        return stored == null || !stored.has("latitude") || str(stored, "latitude").isEmpty() ? null
                : new double[]{stored.get("latitude").getAsDouble(), stored.get("longitude").getAsDouble()};
    }

    /** The great-circle distance in km. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static JsonArray ids(DevServer.Request r, String name) throws DevServer.ApiError {
        JsonElement parsed = JsonParser.parseString(r.require(name));
        return parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject today() {
        JsonObject day = new JsonObject();
        day.addProperty("day", LocalDate.now().toString());
        return day;
    }

    private static String uid(DevServer.Request r) throws DevServer.ApiError {
        return r.require("uid");
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty() ? o.get(key).getAsInt() : -1;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String nick(JsonObject u) {
        return u == null ? "" : str(u, "nick");
    }
}
