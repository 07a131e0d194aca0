/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): calls, random match,
 * video dates and the beauty settings. Every answer is computed from the request and the tables:
 * "users" (gender, nick, portrait, birth, "verified" 1 for a verified user), "wallets" (gold, by
 * uid), "voice_cards" (entries with "uid"), "calls" (by liveid: caller, callee, type, price, state
 * waiting / linking / ended, start), "match_pool" (by uid: kind voice or video), "video_appointments"
 * (a user's video date settings and status), "evaluations" (tags users gave each other after a
 * date), "beauty" (a user's filter and face settings) and "app_config" (the "beauty" list, the
 * "copywriting" texts, the date "clause" and "evaluate_tags").
 * A call's signals go to the users over the long connection (push): a call that comes in as a
 * pass-through push of type "call", the room's messages as {"liveid", "userid", "b": {"ev"},
 * "ms": [{"tp", ...}]}, which the app's PortReceiver reads.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class CallsRoutes {
    /** Call types: a voice call, a video call, a voice match, a video match, a video date. */
    static final int VOICE = 0, VIDEO = 1, VOICE_MATCH = 2, VIDEO_MATCH = 3, DATE = 4;
    /** Gold a man needs to start a random match. */
    static final int MATCH_GOLD = 10;
    /** The time a call that is no date may last, in seconds. */
    static final int CALL_SECONDS = 30 * 60;
    static final int[] DATE_PRICES = {10, 20, 30, 50};

    private CallsRoutes() {
    }

    static void register(DevServer s) {
        registerCalls(s);
        registerMatch(s);
        registerDates(s);
        registerBeauty(s);
    }

    // ---------------------------------------------------------------- calls

    private static void registerCalls(DevServer s) {
        s.routeFlat("GET", "/api/calling/call", r -> call(s, r, r.intParam("call_type", VOICE) == 1 ? VIDEO : VOICE));
        s.routeFlat("GET", "/api/matching/do_match_call", r -> call(s, r, VOICE_MATCH));
        s.routeFlat("GET", "/api/matching/do_video_match_call", r -> call(s, r, VIDEO_MATCH));
        // The chat's call sheet: each kind of call to peer_uid with its price by the minute, which
        // the caller pays (a video call costs what the peer asks for a date while she takes dates).
        s.route("GET", "/api/calling/fi_info", r -> {
            String peer = r.require("peer_uid");
            JsonArray types = new JsonArray();
            for (int type : new int[]{VOICE, VIDEO}) {
                JsonObject item = new JsonObject();
                item.addProperty("name", type == VIDEO ? "视频通话" : "语音通话");
                item.addProperty("call_type", type);
                item.addProperty("is_payer", 1);
                item.addProperty("cost", price(s, peer, type));
                types.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("type_list", types);
            return body;
        });
        // The call that waits for this user's answer, with its caller.
        s.routeFlat("GET", "/api/calling/check_wait_status", r -> {
            JsonObject call = find(s, "callee", uid(r), "waiting");
            JsonObject body = new JsonObject();
            body.addProperty("has_call", call == null ? 0 : 1);
            body.add("target_user", userSimple(s, call == null ? "0" : call.get("caller").getAsString()));
            body.addProperty("call_type", call == null ? -1 : call.get("type").getAsInt());
            return body;
        });
        // The callee answers (resp_code 0) or refuses the call that waits for it.
        s.routeFlat("GET", "/api/calling/resp_call", r -> {
            JsonObject call = find(s, "callee", r.require("resp_uid"), "waiting");
            if (call == null) {
                return failMsg(1, "通话已结束");
            }
            boolean video = isVideo(call);
            String caller = call.get("caller").getAsString();
            if (r.intParam("resp_code", 1) != 0) {
                call.addProperty("state", "ended");
                push(s, caller, roomMessage(call, caller, "s.m", video ? "video.call.reject" : "call.reject"));
                return failMsg(0, "");
            }
            call.addProperty("state", "linking");
            call.addProperty("start", System.currentTimeMillis());
            for (String uid : new String[]{caller, call.get("callee").getAsString()}) {
                push(s, uid, callInfo(s, call, uid));
                JsonObject linked = roomMessage(call, uid, "s.m", video ? "video.call.linked" : "call.linked");
                first(linked).addProperty("remaining_time", remainingSeconds(s, call));
                push(s, uid, linked);
            }
            return failMsg(0, "");
        });
        // The caller withdraws the call that nobody answered yet.
        s.routeFlat("GET", "/api/calling/stop_call", r -> {
            JsonObject call = find(s, "caller", uid(r), "waiting");
            if (call != null) {
                call.addProperty("state", "ended");
                String callee = call.get("callee").getAsString();
                push(s, callee, roomMessage(call, callee, "s.m", isVideo(call) ? "video.call.cancel" : "call.cancel"));
            }
            return new JsonObject();
        });
        // Either user ends the call of the room: the other one is told; a paid call is paid by the
        // minute begun.
        s.routeFlat("GET", "/api/room/action/hangup", r -> {
            String uid = uid(r);
            JsonObject call = s.table("calls").get(r.require("liveId"));
            if (call == null || !"linking".equals(call.get("state").getAsString()) || !inCall(call, uid)) {
                throw new DevServer.ApiError(2609, "通话已结束");
            }
            call.addProperty("state", "ended");
            long seconds = (System.currentTimeMillis() - call.get("start").getAsLong() + 999) / 1000;
            if (call.has("price")) {
                int cost = (int) ((seconds + 59) / 60) * call.get("price").getAsInt();
                JsonObject wallet = wallet(s, call.get("caller").getAsString());
                wallet.addProperty("gold", Math.max(0, wallet.get("gold").getAsInt() - cost));
                call.addProperty("cost", cost);
            }
            String other = other(call, uid);
            JsonObject end = roomMessage(call, other, "s.d", isVideo(call) ? "video.call" : "call");
            first(end).addProperty("from", "hangup");
            push(s, other, end);
            JsonObject body = new JsonObject();
            body.addProperty("duration", seconds);
            return body;
        });
        // A beat of a user in a call: the call must still be on.
        s.routeFlat("GET", "/api/room/link/keepalive_http", r -> {
            JsonObject call = s.table("calls").get(r.require("liveid"));
            if (call == null || !"linking".equals(call.get("state").getAsString())) {
                throw new DevServer.ApiError(2609, "通话已结束");
            }
            JsonObject body = new JsonObject();
            body.addProperty("peer_net", 0);
            return body;
        });
    }

    /**
     * A call from the caller to target_uid. A user who is in a call, or has one waiting, is busy;
     * the callee hears of it by a "call" push and the caller gets the room.
     */
    private static JsonObject call(DevServer s, DevServer.Request r, int type) throws DevServer.ApiError {
        String caller = uid(r);
        String callee = r.require("target_uid");
        if (caller.equals(callee) || !s.table("users").containsKey(callee)) {
            return failMsg(1, "用户不存在");
        }
        for (JsonObject other : s.table("calls").values()) {
            if (!"ended".equals(other.get("state").getAsString())
                    && (inCall(other, callee) || inCall(other, caller))) {
                return failMsg(1, inCall(other, caller) ? "你正在通话中" : "对方正忙，请稍后再试");
            }
        }
        int price = type == DATE ? s.table("video_appointments").get(callee).get("price").getAsInt() : price(s, callee, type);
        if (price > 0 && wallet(s, caller).get("gold").getAsInt() < price) {
            return failMsg(5, "金币不足，请先充值");
        }
        Map<String, JsonObject> calls = s.table("calls");
        JsonObject call = new JsonObject();
        synchronized (calls) {
            call.addProperty("liveid", "link-" + (calls.size() + 1));
            calls.put(call.get("liveid").getAsString(), call);
        }
        call.addProperty("caller", caller);
        call.addProperty("callee", callee);
        call.addProperty("type", type);
        call.addProperty("state", "waiting");
        if (price > 0) {
            call.addProperty("price", price);
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("type", "call");
        invite.addProperty("taskid", call.get("liveid").getAsString());
        invite.addProperty("sender", Integer.parseInt(caller));
        JsonObject alert = new JsonObject();
        alert.addProperty("title", nick(s, caller) + (isVideo(call) ? " 邀请你视频通话" : " 邀请你语音通话"));
        invite.add("alert", alert);
        push(s, callee, invite);
        push(s, caller, callInfo(s, call, caller));
        return failMsg(0, "");
    }

    /** The room and both users, as "call.info" (or "video.call.info") for uid. */
    private static JsonObject callInfo(DevServer s, JsonObject call, String uid) {
        JsonObject info = roomMessage(call, uid, "s.m", isVideo(call) ? "video.call.info" : "call.info");
        JsonObject m = first(info);
        m.addProperty("slot", 1);
        m.addProperty("remaining_time", remainingSeconds(s, call));
        JsonArray users = new JsonArray();
        int slot = 1;
        for (String member : new String[]{call.get("caller").getAsString(), call.get("callee").getAsString()}) {
            JsonObject link = new JsonObject();
            link.addProperty("pladr_uid", Integer.parseInt(member));
            link.addProperty("slt", slot++);
            link.addProperty("pladdr", "");
            link.addProperty("pull_addr", "");
            link.addProperty("pull_cdn", "");
            link.addProperty("mute", 0);
            link.addProperty("start_time", call.has("start") ? call.get("start").getAsLong() : 0);
            link.add("u", userSimple(s, member));
            users.add(link);
        }
        m.add("link_users", users);
        return info;
    }

    /**
     * The gold a minute of a call of type to callee costs: a video call, the price of the
     * callee's video dates while she takes them; else nothing.
     */
    private static int price(DevServer s, String callee, int type) {
        JsonObject appointment = s.table("video_appointments").get(callee);
        return type == VIDEO && appointment != null && appointment.get("status").getAsInt() == 1
                ? appointment.get("price").getAsInt() : 0;
    }

    /** The seconds the call may last: for a paid call, what the caller's gold buys at the price. */
    static int remainingSeconds(DevServer s, JsonObject call) {
        if (!call.has("price")) {
            return CALL_SECONDS;
        }
        return wallet(s, call.get("caller").getAsString()).get("gold").getAsInt() / call.get("price").getAsInt() * 60;
    }

    /** {"liveid", "userid", "b": {"ev": event}, "ms": [{"tp": type, "liveid"}]}, addressed to uid. */
    private static JsonObject roomMessage(JsonObject call, String uid, String event, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("liveid", call.get("liveid").getAsString());
        message.addProperty("userid", Integer.parseInt(uid));
        JsonObject b = new JsonObject();
        b.addProperty("ev", event);
        message.add("b", b);
        JsonObject m = new JsonObject();
        m.addProperty("tp", type);
        m.addProperty("liveid", call.get("liveid").getAsString());
        JsonArray ms = new JsonArray();
        ms.add(m);
        message.add("ms", ms);
        return message;
    }

    /** A gift in a call (live_id names its room) shows to both users ("c.match.gift.effect"). */
    static void giftInCall(DevServer s, String liveId, String from, String to, JsonObject gift) {
        JsonObject call = liveId == null ? null : s.table("calls").get(liveId);
        if (call == null || !inCall(call, from) || !inCall(call, to)) {
            return;
        }
        for (String uid : new String[]{from, to}) {
            JsonObject effect = roomMessage(call, uid, "s.m", "c.match.gift.effect");
            first(effect).add("sendUser", userSimple(s, from));
            first(effect).add("receiveUser", userSimple(s, to));
            first(effect).add("gift", gift);
            push(s, uid, effect);
        }
    }

    private static JsonObject first(JsonObject message) {
        return message.getAsJsonArray("ms").get(0).getAsJsonObject();
    }

    private static JsonObject find(DevServer s, String role, String uid, String state) {
        for (JsonObject call : s.table("calls").values()) {
            if (uid.equals(call.get(role).getAsString()) && state.equals(call.get("state").getAsString())) {
                return call;
            }
        }
        return null;
    }

    private static boolean inCall(JsonObject call, String uid) {
        return uid.equals(call.get("caller").getAsString()) || uid.equals(call.get("callee").getAsString());
    }

    private static String other(JsonObject call, String uid) {
        String caller = call.get("caller").getAsString();
        return uid.equals(caller) ? call.get("callee").getAsString() : caller;
    }

    private static boolean isVideo(JsonObject call) {
        int type = call.get("type").getAsInt();
        return type == VIDEO || type == VIDEO_MATCH || type == DATE;
    }

    private static JsonObject failMsg(int success, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("fail_msg", message);
        return body;
    }

    // ---------------------------------------------------------------- random match

    private static void registerMatch(DevServer s) {
        // A woman matches once she has recorded a voice, a man once he holds the gold of a call.
        s.route("GET", "/api/matching/do_match_check", r -> {
            String uid = uid(r);
            if (gender(s, uid) == 0 && !hasVoice(s, uid)) {
                throw new DevServer.ApiError(10002, "请先录制一段语音");
            }
            checkGold(s, uid);
            return null;
        });
        // A video match needs a verified woman, or a man with the gold.
        s.route("GET", "/api/matching/do_video_match_check", r -> {
            String uid = uid(r);
            if (gender(s, uid) == 0 && !isVerified(s, uid)) {
                throw new DevServer.ApiError(5003, "请先完成真人认证");
            }
            checkGold(s, uid);
            return null;
        });
        s.route("GET", "/api/matching/do_match", r -> match(s, uid(r), "voice"));
        s.route("GET", "/api/matching/do_video_match", r -> match(s, uid(r), "video"));
        s.route("GET", "/api/matching/stop", r -> s.table("match_pool").remove(uid(r)));
        s.route("GET", "/api/matching/stop_video_match", r -> s.table("match_pool").remove(uid(r)));
        // The pairs that matched, newest first, paged.
        s.route("GET", "/api/matching/match_active_user", r -> matchedPairs(s, r, "voice"));
        s.route("GET", "/api/matching/list_video_match_history", r -> matchedPairs(s, r, "video"));
        s.route("GET", "/api/matching/copywriting", r -> config(s, "copywriting"));
    }

    private static void checkGold(DevServer s, String uid) throws DevServer.ApiError {
        if (gender(s, uid) == 1 && wallet(s, uid).get("gold").getAsInt() < MATCH_GOLD) {
            throw new DevServer.ApiError(10001, "金币不足，请先充值");
        }
    }

    /**
     * The user waits in the pool of its kind; one of the other gender who waits there already is
     * matched with it: both hear of it, the man as the one who calls.
     */
    private static Object match(DevServer s, String uid, String kind) {
        Map<String, JsonObject> pool = s.table("match_pool");
        String partner = null;
        synchronized (pool) {
            for (JsonObject waiting : pool.values()) {
                String other = waiting.get("uid").getAsString();
                if (kind.equals(waiting.get("kind").getAsString()) && gender(s, other) != gender(s, uid)) {
                    partner = other;
                    break;
                }
            }
            if (partner == null) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", uid);
                entry.addProperty("kind", kind);
                pool.put(uid, entry);
                return entry;
            }
            pool.remove(partner);
        }
        String man = gender(s, uid) == 1 ? uid : partner;
        String woman = man.equals(uid) ? partner : uid;
        JsonObject pair = new JsonObject();
        pair.addProperty("kind", kind);
        pair.add("male", matchUser(s, man));
        pair.add("female", matchUser(s, woman));
        Map<String, JsonObject> pairs = s.table("match_pairs");
        synchronized (pairs) {
            pairs.put(String.valueOf(pairs.size() + 1), pair);
        }
        for (String member : new String[]{man, woman}) {
            JsonObject message = new JsonObject();
            message.addProperty("liveid", "0");
            message.addProperty("userid", Integer.parseInt(member));
            JsonObject b = new JsonObject();
            b.addProperty("ev", "s.m");
            message.add("b", b);
            JsonObject m = new JsonObject();
            m.addProperty("tp", "video".equals(kind) ? "c.video.match.succ" : "c.match.succ");
            m.add("sendUser", matchUser(s, man));
            m.add("receiveUser", matchUser(s, woman));
            JsonArray ms = new JsonArray();
            ms.add(m);
            message.add("ms", ms);
            push(s, member, message);
        }
        return pair;
    }

    private static JsonObject matchedPairs(DevServer s, DevServer.Request r, String kind) throws DevServer.ApiError {
        int page = r.intParam("page", 1);
        int size = r.intParam("page_num", 20);
        List<JsonObject> pairs = new ArrayList<>();
        for (JsonObject pair : new TreeMap<>(s.table("match_pairs")).descendingMap().values()) {
            if (kind.equals(pair.get("kind").getAsString())) {
                pairs.add(pair);
            }
        }
        JsonArray users = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(pairs.size(), page * size); i++) {
            users.add(pairs.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    private static JsonObject matchUser(DevServer s, String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Integer.parseInt(uid));
        user.addProperty("nick", nick(s, uid));
        user.addProperty("gender", gender(s, uid));
        user.addProperty("portrait", field(s, uid, "portrait"));
        return user;
    }

    // ---------------------------------------------------------------- video dates

    private static void registerDates(DevServer s) {
        s.route("GET", "/api/video_appointment/protoc", r -> {
            JsonObject clause = s.table("app_config").get("clause");
            return clause == null ? null : clause;
        });
        // Only a woman offers video dates.
        s.route("GET", "/api/video_appointment/precheck", r -> {
            if (gender(s, uid(r)) != 0) {
                throw new DevServer.ApiError(1, "仅女性用户可以设置视频约会");
            }
            return null;
        });
        s.route("GET", "/api/video_appointment/info", r -> settingInfo(appointment(s, uid(r))));
        // New media wait for review (status 2); the price must be one of the prices offered.
        s.route("POST", "/api/video_appointment/update", r -> {
            JsonObject appointment = appointment(s, uid(r));
            int price = r.intParam("price", appointment.get("price").getAsInt());
            if (!isPrice(price)) {
                throw new DevServer.ApiError(2, "价格不在可选范围内");
            }
            appointment.addProperty("price", price);
            for (String[] media : new String[][]{{"video", "video_status"}, {"cover", "cover_status"}}) {
                String value = r.param(media[0]);
                if (value != null && !value.isEmpty() && !value.equals(str(appointment, media[0]))) {
                    appointment.addProperty(media[0], value);
                    appointment.addProperty(media[1], 2);
                }
            }
            if (r.param("video_cover") != null) {
                appointment.addProperty("video_cover", r.param("video_cover"));
            }
            return null;
        });
        s.route("GET", "/api/video_appointment/check_status", r -> dateStatus(appointment(s, uid(r))));
        // type 1 starts taking dates, which needs a video and a cover that passed review
        // (101002 sends the user to the settings); type 0 stops.
        s.route("POST", "/api/video_appointment/apply", r -> {
            JsonObject appointment = appointment(s, uid(r));
            if (r.intParam("type", 0) == 1) {
                if (str(appointment, "video").isEmpty() || str(appointment, "cover").isEmpty()
                        || appointment.get("video_status").getAsInt() != 1 || appointment.get("cover_status").getAsInt() != 1) {
                    throw new DevServer.ApiError(101002, "请先设置约会视频和封面");
                }
                appointment.addProperty("status", 1);
            } else {
                appointment.addProperty("status", 2);
            }
            return dateStatus(appointment);
        });
        // The women who take dates now, by age and (action 1 or 3 with province 1) the caller's
        // province.
        s.route("GET", "/api/video_appointment/query", r -> {
            int from = r.intParam("age_from", 0);
            int to = r.intParam("age_to", 200);
            String province = r.intParam("province", 0) == 1 ? field(s, uid(r), "location") : null;
            JsonArray users = new JsonArray();
            for (Map.Entry<String, JsonObject> e : new TreeMap<>(s.table("video_appointments")).entrySet()) {
                JsonObject appointment = e.getValue();
                int age = age(s, e.getKey());
                if (appointment.get("status").getAsInt() != 1 || age < from || age > to
                        || province != null && !province.equals(field(s, e.getKey(), "location"))) {
                    continue;
                }
                JsonObject user = new JsonObject();
                user.addProperty("status", 1);
                user.addProperty("uid", Integer.parseInt(e.getKey()));
                user.add("user", userModel(s, e.getKey()));
                user.addProperty("video", str(appointment, "video"));
                user.addProperty("cover", str(appointment, "cover"));
                user.addProperty("price", appointment.get("price").getAsInt());
                user.addProperty("age", age);
                users.add(user);
            }
            JsonObject data = new JsonObject();
            data.add("users", users);
            data.addProperty("has_more", 0);
            return data;
        });
        // A date: the woman must take dates now, and the caller hold the gold of a minute.
        s.route("POST", "/api/matching/do_video_appointment_call", r -> {
            String target = r.require("target_uid");
            JsonObject appointment = s.table("video_appointments").get(target);
            if (appointment == null || appointment.get("status").getAsInt() != 1) {
                return failMsg(2, "对方暂未开启视频约会");
            }
            if (wallet(s, uid(r)).get("gold").getAsInt() < appointment.get("price").getAsInt()) {
                return failMsg(5, "金币不足，请先充值");
            }
            return call(s, r, DATE);
        });
        // The tags the user was given, by name with their counts, the like or dislike ones.
        s.route("GET", "/api/video_appointment/get_barrage_list", r -> {
            JsonObject data = new JsonObject();
            data.add("tags", tags(s, r.require("target_uid"), 1));
            return data;
        });
        s.route("GET", "/api/video_appointment/get_evaluate_tags", r -> {
            String uid = uid(r);
            JsonArray all = tags(s, uid, r.intParam("like_type", 1));
            int start = r.intParam("start", 0);
            int limit = r.intParam("limit", 10);
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(all.size(), start + limit); i++) {
                page.add(all.get(i));
            }
            boolean more = start + limit < all.size();
            JsonObject data = new JsonObject();
            data.addProperty("like_count", count(tags(s, uid, 1)));
            data.addProperty("dislike_count", count(tags(s, uid, 0)));
            data.addProperty("next_start", more ? start + limit : 0);
            data.addProperty("has_more", more ? 1 : 0);
            data.add("tags", page);
            return data;
        });
        s.route("GET", "/api/video_appointment/get_evaluate_info", r -> {
            JsonObject tags = config(s, "evaluate_tags");
            JsonObject data = new JsonObject();
            data.add("user", userModel(s, r.require("target_uid")));
            data.add("like_tags", tags.has("like") ? tags.get("like") : new JsonArray());
            data.add("dislike_tags", tags.has("dislike") ? tags.get("dislike") : new JsonArray());
            return data;
        });
        // Only a user of the date's call may rate the other one, once.
        s.route("POST", "/api/video_appointment/add_evaluate", r -> {
            String uid = uid(r);
            String target = r.require("target_uid");
            JsonObject call = s.table("calls").get(r.require("liveid"));
            if (call == null || call.get("type").getAsInt() != DATE || !inCall(call, uid) || !inCall(call, target)) {
                throw new DevServer.ApiError(3, "没有这次约会");
            }
            String name = r.param("name") != null ? r.param("name") : r.param("name_udef");
            if (name == null || name.isEmpty()) {
                throw new DevServer.ApiError(499, "missing parameter name");
            }
            Map<String, JsonObject> evaluations = s.table("evaluations");
            synchronized (evaluations) {
                for (JsonObject e : evaluations.values()) {
                    if (uid.equals(str(e, "from")) && r.param("liveid").equals(str(e, "liveid"))) {
                        throw new DevServer.ApiError(4, "已经评价过了");
                    }
                }
                JsonObject e = new JsonObject();
                e.addProperty("from", uid);
                e.addProperty("to", target);
                e.addProperty("liveid", r.param("liveid"));
                e.addProperty("like_type", r.intParam("like_type", 1));
                e.addProperty("name", name);
                evaluations.put(String.valueOf(evaluations.size() + 1), e);
            }
            return null;
        });
        // The user drops tags it was given (ids as get_evaluate_tags lists them).
        s.route("POST", "/api/video_appointment/del_evaluate", r -> {
            String uid = uid(r);
            JsonArray ids = r.body != null && r.body.has("ids") ? r.body.getAsJsonArray("ids") : new JsonArray();
            for (JsonElement id : ids) {
                for (int likeType = 0; likeType < 2; likeType++) {
                    for (JsonElement tag : tags(s, uid, likeType)) {
                        if (tag.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                            String name = tag.getAsJsonObject().get("name").getAsString();
                            int type = likeType;
                            s.table("evaluations").values().removeIf(e -> uid.equals(str(e, "to"))
                                    && name.equals(str(e, "name")) && e.get("like_type").getAsInt() == type);
                        }
                    }
                }
            }
            return null;
        });
    }

    private static JsonObject appointment(DevServer s, String uid) {
        return s.table("video_appointments").computeIfAbsent(uid, k -> {
            JsonObject a = new JsonObject();
            a.addProperty("id", Integer.parseInt(k));
            a.addProperty("video_status", 1);
            a.addProperty("cover_status", 1);
            a.addProperty("price", DATE_PRICES[0]);
            a.addProperty("status", 2);
            return a;
        });
    }

    private static JsonObject settingInfo(JsonObject appointment) {
        JsonObject info = appointment.deepCopy();
        JsonArray prices = new JsonArray();
        for (int price : DATE_PRICES) {
            JsonObject p = new JsonObject();
            p.addProperty("text", price + "金币/分钟");
            p.addProperty("price", price);
            prices.add(p);
        }
        info.add("price_list", prices);
        return info;
    }

    private static JsonObject dateStatus(JsonObject appointment) {
        JsonObject data = new JsonObject();
        int status = appointment.get("status").getAsInt();
        data.addProperty("status", status);
        data.addProperty("hint", status == 1 ? "暂停约会" : "开始约会"); // the Dates tab's switch label
        return data;
    }

    private static boolean isPrice(int price) {
        for (int p : DATE_PRICES) {
            if (p == price) {
                return true;
            }
        }
        return false;
    }

    /** The tags that uid was given with like_type, one per name with its count, by name. */
    private static JsonArray tags(DevServer s, String uid, int likeType) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject e : s.table("evaluations").values()) {
            if (uid.equals(str(e, "to")) && e.get("like_type").getAsInt() == likeType) {
                counts.merge(str(e, "name"), 1, Integer::sum);
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", Math.abs(c.getKey().hashCode()) % 100000 * 2 + likeType);
            tag.addProperty("name", c.getKey());
            tag.addProperty("count", c.getValue());
            tags.add(tag);
        }
        return tags;
    }

    private static int count(JsonArray tags) {
        int n = 0;
        for (JsonElement tag : tags) {
            n += tag.getAsJsonObject().get("count").getAsInt();
        }
        return n;
    }

    // ---------------------------------------------------------------- beauty

    private static void registerBeauty(DevServer s) {
        s.route("GET", "/api/calling/sys_beauty_config", r -> config(s, "beauty"));
        // The user's own settings; the filter is one of the offered filters, the first at start.
        s.route("GET", "/api/calling/get_beauty_config", r -> beauty(s, uid(r)));
        s.route("POST", "/api/calling/set_filter_config", r -> {
            JsonObject beauty = beauty(s, uid(r));
            int id = r.intParam("id", -1);
            for (JsonElement filter : config(s, "beauty").getAsJsonArray("filter")) {
                if (filter.getAsJsonObject().get("id").getAsInt() == id) {
                    JsonObject chosen = filter.getAsJsonObject().deepCopy();
                    chosen.addProperty("value", Float.parseFloat(r.require("value")));
                    beauty.add("filter", chosen);
                    return null;
                }
            }
            throw new DevServer.ApiError(2, "no filter " + id);
        });
        s.route("POST", "/api/calling/set_beauty_config", r -> {
            JsonObject face = new JsonObject();
            for (String key : new String[]{"level", "white", "smooth", "eye_enlarge", "face_thin"}) {
                face.addProperty(key, Float.parseFloat(r.require(key)));
            }
            face.addProperty("level", (int) face.get("level").getAsFloat());
            beauty(s, uid(r)).add("beauty", face);
            return null;
        });
    }

    private static JsonObject beauty(DevServer s, String uid) {
        return s.table("beauty").computeIfAbsent(uid, k -> {
            JsonObject sys = config(s, "beauty");
            JsonObject b = new JsonObject();
            if (sys.has("beauty") && sys.getAsJsonArray("beauty").size() > 0) {
                b.add("beauty", sys.getAsJsonArray("beauty").get(0).deepCopy());
            }
            if (sys.has("filter") && sys.getAsJsonArray("filter").size() > 0) {
                b.add("filter", sys.getAsJsonArray("filter").get(0).deepCopy());
            }
            return b;
        });
    }

    // ---------------------------------------------------------------- users and helpers

    /** Hands message to uid over the long connection; each is kept under "pushes". */
    static void push(DevServer s, String uid, JsonObject message) {
        LongConnServer.of(s).push(Long.parseLong(uid), message);
        Map<String, JsonObject> pushes = s.table("pushes");
        synchronized (pushes) {
            JsonObject sent = new JsonObject();
            sent.addProperty("to", uid);
            sent.add("message", message);
            pushes.put(String.valueOf(pushes.size() + 1), sent);
        }
    }

    private static JsonObject config(DevServer s, String name) {
        JsonObject stored = s.table("app_config").get(name);
        return stored != null ? stored : new JsonObject();
    }

    private static JsonObject wallet(DevServer s, String uid) {
        return s.table("wallets").computeIfAbsent(uid, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("gold", 0);
            return w;
        });
    }

    private static boolean hasVoice(DevServer s, String uid) {
        for (JsonObject card : s.table("voice_cards").values()) {
            if (uid.equals(str(card, "uid"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVerified(DevServer s, String uid) {
        return "1".equals(field(s, uid, "verified"));
    }

    private static int gender(DevServer s, String uid) {
        String g = field(s, uid, "gender");
        return g.isEmpty() ? 1 : (int) Double.parseDouble(g);
    }

    /** Whole years since the user's birth (yyyy-MM-dd); 0 without one. */
    private static int age(DevServer s, String uid) {
        String birth = field(s, uid, "birth");
        if (birth.length() < 10) {
            return 0;
        }
        return java.time.Period.between(java.time.LocalDate.parse(birth.substring(0, 10)), java.time.LocalDate.now()).getYears();
    }

    private static String nick(DevServer s, String uid) {
        return field(s, uid, "nick");
    }

    private static String field(DevServer s, String uid, String name) {
        JsonObject user = s.table("users").get(uid);
        return user == null ? "" : str(user, name);
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonObject userSimple(DevServer s, String uid) {
        JsonObject user = new JsonObject();
        user.addProperty("id", Integer.parseInt(uid));
        user.addProperty("nick", nick(s, uid));
        user.addProperty("portrait", field(s, uid, "portrait"));
        user.addProperty("gender", gender(s, uid));
        user.addProperty("birth", field(s, uid, "birth"));
        return user;
    }

    private static JsonObject userModel(DevServer s, String uid) {
        JsonObject user = userSimple(s, uid);
        user.addProperty("location", field(s, uid, "location"));
        return user;
    }

    /** The caller's uid from the common parameters. */
    private static String uid(DevServer.Request r) throws DevServer.ApiError {
        return r.require("uid");
    }
}
