/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the user's page and its
 * relations. It answers from what the app stored: "users" (profile fields by uid, as
 * update_info / update_profile keep them), "photos" (each user's album), "follows" and "blocks"
 * (keyed "from:to"), "visits" (keyed "visitor:visited"), "reports", "new_fans" and "guardians"
 * (keyed "guardian:user", with value and point, which the gift side fills).
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(DevServer s) {
        // A user's profile with the asking user's relation to them (self, mutual, following,
        // befollow or null) and their fan and following counts.
        s.route("GET", "/api/user/info", r -> {
            String id = r.require("id");
            JsonObject user = s.table("users").get(id);
            if (user == null) {
                throw new DevServer.ApiError(1002, "no user " + id);
            }
            JsonObject answer = complete(user.deepCopy());
            answer.addProperty("relation", relation(s, r.param("uid"), id));
            answer.addProperty("fans_num", count(s, "follows", null, id));
            answer.addProperty("follow_num", count(s, "follows", id, null));
            return answer;
        });
        // The caller's own profile fields; a taken nick is refused as update_info refuses it. The
        // Retrofit editor POSTs and reads the user as data; UserInfoCtrl GETs and reads user at
        // the top (HttpResult).
        DevServer.Handler update = r -> {
            String uid = r.require("uid");
            String nick = r.param("nick");
            if (nick != null) {
                for (Map.Entry<String, JsonObject> e : s.table("users").entrySet()) {
                    JsonObject u = e.getValue();
                    if (!e.getKey().equals(uid) && u.has("nick") && nick.equals(u.get("nick").getAsString())) {
                        throw new DevServer.ApiError(1001, "nick " + nick + " is taken");
                    }
                }
            }
            JsonObject user = s.table("users").computeIfAbsent(uid, k -> {
                JsonObject u = new JsonObject();
                u.addProperty("id", Integer.parseInt(k));
                return u;
            });
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!e.getKey().equals("uid")) {
                    user.add(e.getKey(), typed(r, e.getKey(), e.getValue()));
                }
            }
            return user;
        };
        s.route("POST", "/api/user/update_profile", update);
        s.routeFlat("GET", "/api/user/update_profile", r -> {
            JsonObject answer = new JsonObject();
            answer.add("user", (JsonObject) update.handle(r));
            return answer;
        });

        // The gift wall (UserGiftWallActivity): each gift other_uid received (MineRoutes'
        // "gifts_sent"), once, with the number received as num.
        s.route("GET", "/api/gift/user_statistic", r -> {
            String to = r.require("other_uid");
            Map<Integer, JsonObject> byGift = new java.util.TreeMap<>();
            for (JsonObject sent : s.table("gifts_sent").values()) {
                JsonObject gift = s.table("gifts").get(sent.get("gift_id").getAsString());
                if (gift != null && sent.get("to").getAsString().equals(to)) {
                    JsonObject row = byGift.computeIfAbsent(sent.get("gift_id").getAsInt(), k -> gift.deepCopy());
                    row.addProperty("num", (row.has("num") ? row.get("num").getAsInt() : 0) + sent.get("num").getAsInt());
                }
            }
            JsonArray gifts = new JsonArray();
            byGift.values().forEach(gifts::add);
            JsonObject data = new JsonObject();
            data.add("gift", gifts);
            return data;
        });
        // Account cancellation (UserCancellationActivity): the caller's profile, follows and
        // blocks go.
        s.route("GET", "/user/account/unregister", r -> {
            String uid = r.require("uid");
            s.table("users").remove(uid);
            for (String kind : new String[]{"follows", "blocks"}) {
                s.table(kind).keySet().removeIf(k -> k.startsWith(uid + ":") || k.endsWith(":" + uid));
            }
            return null;
        });

        // /upload/image: LoginRoutes (it keeps the uploads that verification requests name).
        s.route("GET", "/api/user/get_photo", r -> {
            JsonObject data = new JsonObject();
            data.add("photo_info", album(s, r.require("id")));
            return data;
        });
        // New photos go to the end of the caller's album, each under a key of its own.
        s.route("POST", "/api/user/add_photo", r -> {
            JsonArray album = album(s, r.require("uid"));
            JsonArray urls = r.body == null ? null : r.body.getAsJsonArray("url");
            if (urls == null || urls.size() == 0) {
                throw new DevServer.ApiError(499, "missing parameter url");
            }
            synchronized (album) {
                for (JsonElement url : urls) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("url", url.getAsString());
                    photo.addProperty("state", 1);
                    photo.addProperty("key", r.param("uid") + "-" + (s.table("photo_keys").size() + 1));
                    s.table("photo_keys").put(photo.get("key").getAsString(), photo);
                    album.add(photo);
                }
                renumber(album);
            }
            return null;
        });
        s.route("POST", "/api/user/del_photo", r -> {
            JsonArray album = album(s, r.require("uid"));
            int pos = r.intParam("pos", -1);
            synchronized (album) {
                if (pos < 0 || pos >= album.size()) {
                    throw new DevServer.ApiError(1004, "no photo at " + pos);
                }
                album.remove(pos);
                renumber(album);
            }
            return null;
        });
        // The album in the order of the keys given; every key must be one of the album's.
        s.route("POST", "/api/user/update_photo_pos", r -> {
            JsonArray album = album(s, r.require("uid"));
            JsonArray keys = r.body == null ? null : r.body.getAsJsonArray("key");
            synchronized (album) {
                if (keys == null || keys.size() != album.size()) {
                    throw new DevServer.ApiError(1005, "the keys do not match the album");
                }
                JsonArray ordered = new JsonArray();
                for (JsonElement key : keys) {
                    JsonObject photo = null;
                    for (JsonElement p : album) {
                        if (p.getAsJsonObject().get("key").getAsString().equals(key.getAsString())) {
                            photo = p.getAsJsonObject();
                        }
                    }
                    if (photo == null) {
                        throw new DevServer.ApiError(1005, "no photo " + key.getAsString());
                    }
                    ordered.add(photo);
                }
                while (album.size() > 0) {
                    album.remove(0);
                }
                album.addAll(ordered);
                renumber(album);
            }
            return null;
        });

        // The user's guardians, highest point first.
        s.route("GET", "/api/user/guardians", r -> {
            String peer = r.require("peer_uid");
            List<JsonObject> rank = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : s.table("guardians").entrySet()) {
                String[] pair = e.getKey().split(":");
                if (pair[1].equals(peer)) {
                    JsonObject entry = e.getValue().deepCopy();
                    entry.add("user", userOrId(s, pair[0]));
                    rank.add(entry);
                }
            }
            rank.sort((a, b) -> Integer.compare(b.get("point").getAsInt(), a.get("point").getAsInt()));
            JsonObject data = new JsonObject();
            data.addProperty("total", rank.size());
            JsonArray list = new JsonArray();
            rank.forEach(list::add);
            data.add("rank", list);
            return data;
        });
        // /api/user/authentication/status: LoginRoutes, from the verification requests it keeps.
        // The page's extras (signature, family, gifts, ...): those the user's record holds.
        s.route("GET", "/api/user/info/aggregation", r -> {
            JsonObject user = s.table("users").get(r.require("peer_uid"));
            JsonObject data = new JsonObject();
            if (user != null && user.has("signature")) {
                data.add("signature", JsonParser.parseString(user.get("signature").getAsString()));
            }
            JsonObject gift = new JsonObject();
            gift.addProperty("total", s.table("gifts_sent").values().stream()
                    .filter(g -> g.get("to").getAsString().equals(r.param("peer_uid"))).mapToInt(g -> g.get("num").getAsInt()).sum());
            data.add("gift", gift);
            return data;
        });

        // A visit of uid to peer_id's page, counted.
        s.route("GET", "/api/user/access/upload", r -> {
            String visitor = r.require("uid");
            String visited = r.require("peer_id");
            if (visitor.equals(visited)) {
                return null;
            }
            JsonObject visit = s.table("visits").computeIfAbsent(visitor + ":" + visited, k -> new JsonObject());
            synchronized (visit) {
                visit.addProperty("times", visit.has("times") ? visit.get("times").getAsInt() + 1 : 1);
                visit.addProperty("last", System.currentTimeMillis());
                visit.addProperty("seen", false);
            }
            return visit;
        });
        // Who visited uid, the latest first, paged by start / count.
        s.route("GET", "/api/user/access/list", r -> {
            String uid = r.require("uid");
            int start = r.intParam("start", 0);
            int count = r.intParam("count", 10);
            List<Map.Entry<String, JsonObject>> visits = visitsOf(s, uid);
            visits.sort((a, b) -> Long.compare(b.getValue().get("last").getAsLong(), a.getValue().get("last").getAsLong()));
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonObject> e : visits.subList(Math.min(start, visits.size()), Math.min(start + count, visits.size()))) {
                JsonObject item = new JsonObject();
                item.add("user", userOrId(s, e.getKey().split(":")[0]));
                item.addProperty("times", e.getValue().get("times").getAsInt());
                item.addProperty("last_access_time", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(e.getValue().get("last").getAsLong())));
                e.getValue().addProperty("seen", true);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("has_more", start + count < visits.size() ? 1 : 0);
            data.add("access_list", list);
            return data;
        });
        // The visitors uid has not seen in the list since their last visit.
        s.route("GET", "/api/user/access/times", r -> {
            List<Map.Entry<String, JsonObject>> visits = visitsOf(s, r.require("uid"));
            JsonObject data = new JsonObject();
            data.addProperty("times", visits.stream().filter(e -> !e.getValue().get("seen").getAsBoolean()).count());
            data.addProperty("is_new_access", visits.stream().anyMatch(e -> !e.getValue().get("seen").getAsBoolean()) ? 1 : 0);
            return data;
        });

        // check_id follows id; neither may have blocked the other.
        s.route("GET", "/api/user/relation/follow", r -> {
            String from = r.require("check_id");
            String to = r.require("id");
            if (from.equals(to)) {
                throw new DevServer.ApiError(1006, "can not follow oneself");
            }
            if (s.table("blocks").containsKey(from + ":" + to) || s.table("blocks").containsKey(to + ":" + from)) {
                throw new DevServer.ApiError(1003, "blocked");
            }
            if (s.table("follows").putIfAbsent(from + ":" + to, new JsonObject()) == null) {
                JsonObject fans = s.table("new_fans").computeIfAbsent(to, k -> new JsonObject());
                synchronized (fans) {
                    fans.addProperty("count", fans.has("count") ? fans.get("count").getAsInt() + 1 : 1);
                }
            }
            return null;
        });
        s.route("GET", "/api/user/relation/unfollow", r -> {
            s.table("follows").remove(r.require("check_id") + ":" + r.require("id"));
            return null;
        });
        s.route("GET", "/api/user/relation/new_fansnum", r -> {
            JsonObject fans = s.table("new_fans").get(r.require("uid"));
            JsonObject data = new JsonObject();
            data.addProperty("count", fans != null && fans.has("count") ? fans.get("count").getAsInt() : 0);
            return data;
        });
        s.route("GET", "/api/user/relation/reset_newfansnum", r -> {
            s.table("new_fans").remove(r.require("uid"));
            return null;
        });

        // Blocking ends the follows both ways.
        s.route("POST", "/api/user/black", r -> {
            String uid = r.require("uid");
            for (String id : ids(r, "id")) {
                s.table("blocks").put(uid + ":" + id, new JsonObject());
                s.table("follows").remove(uid + ":" + id);
                s.table("follows").remove(id + ":" + uid);
            }
            return null;
        });
        s.route("POST", "/api/user/delblack", r -> {
            String uid = r.require("uid");
            for (String id : ids(r, "id")) {
                s.table("blocks").remove(uid + ":" + id);
            }
            return null;
        });
        s.route("POST", "/api/user/blackstat", r -> {
            String uid = r.require("uid");
            JsonArray users = new JsonArray();
            for (String id : ids(r, "ids")) {
                JsonObject stat = new JsonObject();
                stat.addProperty("id", Integer.parseInt(id));
                stat.addProperty("stat", s.table("blocks").containsKey(uid + ":" + id) ? "blacklist" : "normal");
                users.add(stat);
            }
            JsonObject data = new JsonObject();
            data.add("user", users);
            return data;
        });
        // The users uid blocked, paged by start / count.
        s.route("GET", "/api/user/blacklist", r -> {
            String uid = r.require("uid");
            List<JsonObject> blocked = new ArrayList<>();
            for (String key : s.table("blocks").keySet()) {
                String[] pair = key.split(":");
                if (pair[0].equals(uid)) {
                    blocked.add(userOrId(s, pair[1]));
                }
            }
            int start = r.intParam("start", 0);
            JsonArray users = new JsonArray();
            blocked.subList(Math.min(start, blocked.size()), Math.min(start + r.intParam("count", 21), blocked.size())).forEach(users::add);
            JsonObject data = new JsonObject();
            data.add("user", users);
            return data;
        });
        s.route("POST", "/api/common/report", r -> {
            JsonObject report = new JsonObject();
            report.addProperty("uid", r.require("uid"));
            report.addProperty("relate_uid", r.require("relate_uid"));
            report.addProperty("reason", r.require("reason"));
            Map<String, JsonObject> reports = s.table("reports");
            synchronized (reports) {
                reports.put(String.valueOf(reports.size() + 1), report);
            }
            return report;
        });
    }

    /**
     * A profile field with the type the app gives it: a JSON body's own; in a query, gender,
     * verified and timbre (Integer in the app's update params, int in its UserModel) are numbers.
     */
    static JsonElement typed(DevServer.Request r, String key, String value) {
        if (r.body != null && r.body.has(key)) {
            return r.body.get(key);
        }
        return java.util.Set.of("gender", "verified", "timbre").contains(key) ? new JsonPrimitive(Integer.parseInt(value)) : new JsonPrimitive(value);
    }

    /** The relation of uid to id as the page reads it. */
    private static String relation(DevServer s, String uid, String id) {
        if (uid == null || uid.isEmpty()) {
            return "null";
        }
        if (uid.equals(id)) {
            return "self";
        }
        boolean following = s.table("follows").containsKey(uid + ":" + id);
        boolean followed = s.table("follows").containsKey(id + ":" + uid);
        return following && followed ? "mutual" : following ? "following" : followed ? "befollow" : "null";
    }

    /** The pairs of table "from:to" with this from (or any, when null) and this to (or any). */
    private static int count(DevServer s, String table, String from, String to) {
        int n = 0;
        for (String key : s.table(table).keySet()) {
            String[] pair = key.split(":");
            if ((from == null || pair[0].equals(from)) && (to == null || pair[1].equals(to))) {
                n++;
            }
        }
        return n;
    }

    private static JsonArray album(DevServer s, String uid) {
        JsonObject holder = s.table("photos").computeIfAbsent(uid, k -> {
            JsonObject h = new JsonObject();
            h.add("list", new JsonArray());
            return h;
        });
        return holder.getAsJsonArray("list");
    }

    private static void renumber(JsonArray album) {
        for (int i = 0; i < album.size(); i++) {
            album.get(i).getAsJsonObject().addProperty("pos", i);
        }
    }

    private static List<Map.Entry<String, JsonObject>> visitsOf(DevServer s, String uid) {
        List<Map.Entry<String, JsonObject>> visits = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.table("visits").entrySet()) {
            if (e.getKey().split(":")[1].equals(uid)) {
                visits.add(e);
            }
        }
        return visits;
    }

    private static JsonObject userOrId(DevServer s, String id) {
        JsonObject user = s.table("users").get(id);
        if (user != null) {
            return complete(user.deepCopy());
        }
        JsonObject bare = new JsonObject();
        bare.addProperty("id", Integer.parseInt(id));
        return complete(bare);
    }

    /** A user's text fields that the record doesn't hold are sent empty, as the app reads them. */
    private static JsonObject complete(JsonObject user) {
        for (String field : new String[]{"nick", "portrait", "birth", "hometown", "description", "location",
                "dy_head_frame_url", "head_frame_url", "medal_url"}) {
            if (!user.has(field)) {
                user.addProperty(field, "");
            }
        }
        return user;
    }

    private static List<String> ids(DevServer.Request r, String name) throws DevServer.ApiError {
        JsonArray ids = r.body == null ? null : r.body.getAsJsonArray(name);
        if (ids == null) {
            throw new DevServer.ApiError(499, "missing parameter " + name);
        }
        List<String> list = new ArrayList<>();
        ids.forEach(id -> list.add(id.getAsString()));
        return list;
    }
}
