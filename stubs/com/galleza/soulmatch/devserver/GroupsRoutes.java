/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): chat groups and families
 * (ChatGroupApi, ChatGroupFamilyService, ChatGroupRedPackService). A family is a chat group of
 * type "family" that the app creates (api/chatgroup/add); every answer is computed from what the
 * app stored in these tables:
 * - "chat_groups" by liveid: type, uid (the owner), title, cover, notice, slot, member_limit,
 *   auto_pass (1: applications pass on their own), forbid_all (the whole family muted);
 * - "chat_members" by "liveid:uid": role (1 owner, 2 deputy, 3 elder, 127 member), forbid_until
 *   (seconds), join_time; "chat_applies" and "chat_blacks" by "liveid:uid";
 * - "chat_msgs" by msgid (the room's messages, content as the app sent it), "chat_contribs" (each
 *   sign-in or red packet counts to its family's and member's contribution, by time), "redpacks"
 *   by msgid (its shares and who took them; the gold moves between the "wallets" of the users,
 *   the table the Mine part's routes keep).
 * Room events (new messages, mutes, applications) go to the room's members over the long
 * connection (LongConnServer). The caller is the uid of the app's common parameters. Roles rule who may approve, forbid, set
 * roles and remove members: only owner, deputy and elder, and only over a lower role.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

final class GroupsRoutes {
    static final int OWNER = 1;
    static final int DEPUTY = 2;
    static final int ELDER = 3;
    static final int MEMBER = 127;
    private static final int NO_PERMISSION = 403;
    private static final int DAY = 86400;

    private final DevServer s;
    private final AtomicLong nextId = new AtomicLong(1000);
    private final Random random = new Random();

    private GroupsRoutes(DevServer s) {
        this.s = s;
    }

    static void register(DevServer s) {
        GroupsRoutes g = new GroupsRoutes(s);
        g.familyRoutes();
        g.membership();
        g.room();
        g.redPackets();
    }

    // ---- families: create, edit, find, rank ----

    private void familyRoutes() {
        s.route("GET", "/api/chatgroup/add_manual", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("text", "A family has one owner, who may name deputies and elders; they approve "
                    + "applications, mute and remove members. Each user belongs to one family.");
            return o;
        });
        // Whether the caller may create a family: not while they are in one.
        s.route("GET", "/api/chatgroup/add_check", r -> {
            if (familyOf(uid(r)) != null) {
                throw new DevServer.ApiError(1, "You are already in a family");
            }
            return null;
        });
        s.route("POST", "/api/chatgroup/add", r -> {
            int uid = uid(r);
            String title = r.param("title") == null ? "" : r.param("title").trim();
            if (title.isEmpty()) {
                throw new DevServer.ApiError(1, "The family name must not be empty");
            }
            if (familyOf(uid) != null) {
                throw new DevServer.ApiError(1, "You are already in a family");
            }
            for (JsonObject other : s.table("chat_groups").values()) {
                if (title.equals(str(other, "title"))) {
                    throw new DevServer.ApiError(1, "That family name is taken");
                }
            }
            int liveid = (int) nextId.incrementAndGet();
            JsonObject group = new JsonObject();
            group.addProperty("liveid", liveid);
            group.addProperty("type", r.param("type") == null ? "family" : r.param("type"));
            group.addProperty("uid", uid);
            group.addProperty("title", title);
            group.addProperty("cover", r.param("cover") == null ? "" : r.param("cover"));
            group.addProperty("notice", r.param("notice") == null ? "" : r.param("notice"));
            group.addProperty("slot", 1);
            group.addProperty("member_limit", 50);
            group.addProperty("auto_pass", 0);
            group.addProperty("forbid_all", 0);
            s.table("chat_groups").put(String.valueOf(liveid), group);
            addMember(liveid, uid, OWNER);
            JsonObject data = new JsonObject();
            data.addProperty("liveid", liveid);
            return data;
        });
        // The owner edits all; a deputy the notice only.
        s.route("POST", "/api/chatgroup/update", r -> {
            JsonObject group = group(r);
            int role = role(group, uid(r));
            if (role != OWNER && role != DEPUTY) {
                throw new DevServer.ApiError(NO_PERMISSION, "Only the owner may edit the family");
            }
            if (role == OWNER) {
                String title = r.param("title") == null ? "" : r.param("title").trim();
                if (title.isEmpty()) {
                    throw new DevServer.ApiError(1, "The family name must not be empty");
                }
                group.addProperty("title", title);
                group.addProperty("cover", r.param("cover") == null ? str(group, "cover") : r.param("cover"));
            }
            group.addProperty("notice", r.param("notice") == null ? "" : r.param("notice"));
            return null;
        });
        s.route("POST", "/api/chatgroup/delete", r -> {
            JsonObject group = group(r);
            if (role(group, uid(r)) != OWNER) {
                throw new DevServer.ApiError(NO_PERMISSION, "Only the owner may dissolve the family");
            }
            String liveid = str(group, "liveid");
            s.table("chat_groups").remove(liveid);
            s.table("chat_members").keySet().removeIf(k -> k.startsWith(liveid + ":"));
            s.table("chat_applies").keySet().removeIf(k -> k.startsWith(liveid + ":"));
            return null;
        });
        s.route("GET", "/api/chatgroup/my_family", r -> {
            JsonObject group = familyOf(uid(r));
            JsonObject data = new JsonObject();
            if (group != null) {
                JsonObject simple = simpleFamily(group);
                data.add("chatgroup", simple);
                data.add("creator", simple.get("creator"));
                data.add("member_count", simple.get("member_count"));
                data.add("day_contribution", simple.get("day_contribution"));
                data.add("week_contribution", simple.get("week_contribution"));
                data.add("total_contribution", simple.get("total_contribution"));
            }
            return data;
        });
        s.route("GET", "/api/chatgroup/family_info", r -> familyInfo(group(r), uid(r)));
        s.route("GET", "/api/chatgroup/family_base_info", r -> {
            JsonObject group = group(r);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"liveid", "uid", "title", "notice", "cover"}) {
                o.add(k, group.get(k));
            }
            o.addProperty("is_deleted", 0);
            return o;
        });
        // Families by day (0), week (1) or all-time (2) contribution, paged.
        s.route("GET", "/api/family/rank", r -> {
            int type = r.intParam("type", 0);
            List<JsonObject> ranked = ranked(type == 0 ? DAY : type == 1 ? 7 * DAY : 0);
            return page(ranked, r.intParam("start", 0), r.intParam("count", 20), "familys", false);
        });
        // Families whose name holds the keyword, or whose id it is.
        s.route("GET", "/api/family/search", r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject group : families()) {
                if (!keyword.isEmpty() && (str(group, "title").contains(keyword) || str(group, "liveid").equals(keyword))) {
                    hits.add(simpleFamily(group));
                }
            }
            return page(hits, r.intParam("start", 0), r.intParam("count", 20), "familys", true);
        });
        s.route("GET", "/api/chatgroup/family_entrance", r -> {
            JsonObject o = new JsonObject();
            List<JsonObject> all = families();
            o.addProperty("count", String.valueOf(all.size()));
            JsonArray texts = new JsonArray();
            for (JsonObject group : all) {
                texts.add(str(group, "title"));
            }
            o.add("text", texts);
            return o;
        });
        s.route("GET", "/api/chatgroup/share_info", r -> {
            JsonObject group = group(r);
            JsonObject o = new JsonObject();
            o.addProperty("url", "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/family?liveid=" + str(group, "liveid"));
            o.addProperty("title", str(group, "title"));
            o.addProperty("slogan", str(group, "notice"));
            o.addProperty("icon", str(group, "cover"));
            return o;
        });
        // The user's family as the Messages tab lists it, with its newest message.
        s.route("GET", "/api/chatgroup/family_chat", r -> {
            int uid = uid(r);
            JsonObject group = familyOf(uid);
            JsonObject o = new JsonObject();
            o.addProperty("has_family", group == null ? 0 : 1);
            if (group != null) {
                o.add("family_info", simpleFamily(group));
                List<JsonObject> msgs = messages(group, m -> true);
                if (!msgs.isEmpty()) {
                    JsonObject last = view(msgs.get(msgs.size() - 1), uid);
                    o.add("last_msg", last);
                    o.add("sort_key", last.get("msgid"));
                }
                long since = r.intParam("version_id", 0);
                o.addProperty("new_msg_num", (int) msgs.stream().filter(m -> m.get("msgid").getAsLong() > since).count());
                o.addProperty("contact_type", 4);
            }
            return o;
        });
    }

    // ---- membership: join, applications, roles, mute, remove, quit, blacklist, sign-in ----

    private void membership() {
        s.route("POST", "/api/chatgroup/family_apply", r -> {
            int uid = uid(r);
            JsonObject group = group(r);
            String liveid = str(group, "liveid");
            if (familyOf(uid) != null) {
                throw new DevServer.ApiError(1, "You are already in a family");
            }
            if (s.table("chat_blacks").containsKey(liveid + ":" + uid)) {
                throw new DevServer.ApiError(1, "You can not join this family");
            }
            checkRoom(group);
            if (group.get("auto_pass").getAsInt() == 1) {
                addMember(group.get("liveid").getAsInt(), uid, MEMBER);
                return null;
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("uid", uid);
            apply.addProperty("reason", r.param("reason") == null ? "" : r.param("reason"));
            apply.addProperty("version", nextId.incrementAndGet());
            s.table("chat_applies").put(liveid + ":" + uid, apply);
            roomPush(group, "chatgroup.newapply", new JsonObject(), uid, 0);
            return null;
        });
        s.route("GET", "/api/chatgroup/family_apply_list", r -> {
            JsonObject group = group(r);
            int role = admin(group, uid(r));
            long after = Long.parseLong(r.param("version_id") == null || r.param("version_id").isEmpty() ? "0" : r.param("version_id"));
            List<JsonObject> applies = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : s.table("chat_applies").entrySet()) {
                if (e.getKey().startsWith(str(group, "liveid") + ":") && e.getValue().get("version").getAsLong() > after) {
                    applies.add(e.getValue());
                }
            }
            applies.sort(Comparator.comparingLong(a -> a.get("version").getAsLong()));
            JsonArray list = new JsonArray();
            long next = after;
            for (JsonObject a : applies.subList(0, Math.min(20, applies.size()))) {
                JsonObject item = new JsonObject();
                item.add("user", member(group, a.get("uid").getAsInt()));
                item.add("reason", a.get("reason"));
                list.add(item);
                next = a.get("version").getAsLong();
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("next_version_id", next);
            o.addProperty("has_more", applies.size() > 20 ? 1 : 0);
            o.addProperty("role", role);
            o.add("state", group.get("auto_pass"));
            return o;
        });
        // type 1 approves, 2 rejects the applicants named in uids (all of them when none is).
        s.route("POST", "/api/chatgroup/family_apply_audit", r -> {
            JsonObject group = group(r);
            admin(group, uid(r));
            String liveid = str(group, "liveid");
            List<Integer> uids = new ArrayList<>();
            JsonElement named = r.body == null ? null : r.body.get("uids");
            if (named != null && named.isJsonArray() && named.getAsJsonArray().size() > 0) {
                named.getAsJsonArray().forEach(e -> uids.add(e.getAsInt()));
            } else {
                for (String key : s.table("chat_applies").keySet()) {
                    if (key.startsWith(liveid + ":")) {
                        uids.add(Integer.parseInt(key.substring(liveid.length() + 1)));
                    }
                }
            }
            boolean approve = r.intParam("type", 0) == 1;
            for (int applicant : uids) {
                if (approve && familyOf(applicant) == null) {
                    checkRoom(group);
                    addMember(group.get("liveid").getAsInt(), applicant, MEMBER);
                }
                s.table("chat_applies").remove(liveid + ":" + applicant);
            }
            return null;
        });
        s.route("POST", "/api/chatgroup/audit_auto_pass", r -> {
            JsonObject group = group(r);
            admin(group, uid(r));
            group.addProperty("auto_pass", r.intParam("state", 0) == 1 ? 1 : 0);
            JsonObject o = new JsonObject();
            o.add("state", group.get("auto_pass"));
            return o;
        });
        s.route("POST", "/api/chatgroup/quit", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            int role = role(group, uid);
            if (role == 0) {
                throw new DevServer.ApiError(1, "You are not in this family");
            }
            if (role == OWNER) {
                throw new DevServer.ApiError(1, "The owner can not quit; dissolve the family instead");
            }
            s.table("chat_members").remove(str(group, "liveid") + ":" + uid);
            return null;
        });
        // peer_uid -1 mutes (is_forbidden 1) or unmutes the whole family, else that member.
        s.route("POST", "/api/chatgroup/forbidden", r -> {
            JsonObject group = group(r);
            int role = admin(group, uid(r));
            int peer = r.intParam("peer_uid", 0);
            boolean forbid = r.intParam("is_forbidden", 0) == 1;
            if (peer == -1) {
                if (role == ELDER) {
                    throw new DevServer.ApiError(NO_PERMISSION, "Only the owner and deputies may mute the family");
                }
                group.addProperty("forbid_all", forbid ? 1 : 0);
                JsonObject push = new JsonObject();
                push.addProperty("forbid_type", 1);
                roomPush(group, forbid ? "chatgroup.forbid" : "chatgroup.cancelforbid", push, 0, 0);
                return null;
            }
            JsonObject member = outranked(group, role, peer);
            member.addProperty("forbid_until", forbid ? now() + DAY : 0);
            JsonObject push = new JsonObject();
            push.addProperty("forbid_type", 0);
            push.addProperty("countdown_timestamp", forbid ? DAY : 0);
            roomPush(group, forbid ? "chatgroup.forbid" : "chatgroup.cancelforbid", push, 0, peer);
            return null;
        });
        s.route("POST", "/api/chatgroup/set_role", r -> {
            JsonObject group = group(r);
            int role = admin(group, uid(r));
            int newRole = r.intParam("role", MEMBER);
            JsonObject member = outranked(group, role, r.intParam("peer_uid", 0));
            if (newRole != DEPUTY && newRole != ELDER && newRole != MEMBER || newRole <= role) {
                throw new DevServer.ApiError(NO_PERMISSION, "You can not give this role");
            }
            member.addProperty("role", newRole);
            return null;
        });
        s.route("POST", "/api/chatgroup/family_del_member", r -> {
            JsonObject group = group(r);
            int role = admin(group, uid(r));
            int peer = r.intParam("peer_uid", 0);
            outranked(group, role, peer);
            String key = str(group, "liveid") + ":" + peer;
            s.table("chat_members").remove(key);
            if (r.intParam("is_pull_black", 0) == 1) {
                JsonObject black = new JsonObject();
                black.addProperty("uid", peer);
                black.addProperty("black_time", now());
                s.table("chat_blacks").put(key, black);
            }
            return null;
        });
        s.route("GET", "/api/chatgroup/black_list", r -> {
            JsonObject group = group(r);
            admin(group, uid(r));
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : s.table("chat_blacks").entrySet()) {
                if (e.getKey().startsWith(str(group, "liveid") + ":")) {
                    JsonObject u = user(e.getValue().get("uid").getAsInt());
                    u.add("black_time", e.getValue().get("black_time"));
                    list.add(u);
                }
            }
            list.sort(Comparator.comparingLong(u -> -u.get("black_time").getAsLong()));
            return page(list, r.intParam("start", 0), r.intParam("count", 10), "list", false);
        });
        s.route("GET", "/api/chatgroup/cancel_pull_black", r -> {
            JsonObject group = group(r);
            admin(group, uid(r));
            s.table("chat_blacks").remove(str(group, "liveid") + ":" + r.intParam("peer_uid", 0));
            return null;
        });
        // An invitation to the caller's family, kept for the invited user.
        s.route("POST", "/api/chatgroup/invite", r -> {
            int uid = uid(r);
            JsonObject group = familyOf(uid);
            if (group == null) {
                throw new DevServer.ApiError(1, "You are not in a family");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("from", uid);
            invite.add("liveid", group.get("liveid"));
            s.table("chat_invites").put(group.get("liveid") + ":" + r.intParam("peer_uid", 0), invite);
            return null;
        });
        // One sign-in a day, which counts 10 to the member's contribution.
        s.route("GET", "/api/family/signin", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            if (role(group, uid) == 0) {
                throw new DevServer.ApiError(1, "You are not in this family");
            }
            if (signedIn(group, uid)) {
                throw new DevServer.ApiError(1, "Already signed in today");
            }
            contribute(group, uid, 10, "signin");
            return null;
        });
        // Page 1 holds the owner, deputies and elders; every page a part of the plain members.
        s.route("GET", "/api/chatgroup/members", r -> {
            JsonObject group = group(r);
            int page = Math.max(1, r.intParam("page", 1));
            int size = r.intParam("pagesize", 20);
            JsonObject o = new JsonObject();
            JsonArray deputies = new JsonArray();
            JsonArray elders = new JsonArray();
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject m : members(group)) {
                int role = m.get("role").getAsInt();
                int uid = m.get("uid").getAsInt();
                if (role == OWNER) {
                    o.add("creator", member(group, uid));
                } else if (role == DEPUTY) {
                    deputies.add(member(group, uid));
                } else if (role == ELDER) {
                    elders.add(member(group, uid));
                } else {
                    members.add(member(group, uid));
                }
            }
            o.add("deputies", page == 1 ? deputies : new JsonArray());
            o.add("elders", page == 1 ? elders : new JsonArray());
            int from = Math.min((page - 1) * size, members.size());
            int to = Math.min(from + size, members.size());
            JsonArray list = new JsonArray();
            members.subList(from, to).forEach(list::add);
            o.add("members", list);
            o.addProperty("has_more", to < members.size() ? 1 : 0);
            return o;
        });
        s.route("GET", "/api/family_member/search", r -> {
            JsonObject group = group(r, "family_id");
            String keyword = r.param("keyword") == null ? "" : r.param("keyword");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject m : members(group)) {
                JsonObject member = member(group, m.get("uid").getAsInt());
                if (str(member, "nick").contains(keyword) || str(member, "id").equals(keyword)) {
                    hits.add(member);
                }
            }
            return page(hits, r.intParam("start", 0), r.intParam("count", 20), "members", true);
        });
        s.route("GET", "/api/family/members_rank", r -> {
            JsonObject group = group(r);
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject m : members(group)) {
                ranked.add(member(group, m.get("uid").getAsInt()));
            }
            ranked.sort(Comparator.comparingInt(m -> -m.get("contribution").getAsInt()));
            JsonObject o = page(ranked, r.intParam("start", 0), r.intParam("count", 1), "rank", false);
            o.remove("has_more");
            return o;
        });
        s.route("POST", "/api/chatgroup/member_permission", r -> {
            JsonObject group = group(r);
            JsonObject o = new JsonObject();
            o.addProperty("tid", str(group, "liveid"));
            o.add("user_permission", permission(group, uid(r)));
            o.add("peer_permission", permission(group, r.intParam("peer_uid", 0)));
            return o;
        });
    }

    // ---- the chat room: enter, messages, mutes, who is there ----

    private void room() {
        s.route("GET", "/api/chatgroup/groups_info", r -> {
            JsonArray groups = new JsonArray();
            List<JsonObject> all = new ArrayList<>(s.table("chat_groups").values());
            all.sort(Comparator.comparingInt(g -> g.get("liveid").getAsInt()));
            all.forEach(g -> groups.add(chatInfo(g)));
            JsonObject o = new JsonObject();
            o.add("groups", groups);
            o.addProperty("send_interval", 1);
            return o;
        });
        s.route("GET", "/api/chatgroup/family_group_info", r -> {
            JsonObject o = new JsonObject();
            o.add("info", chatInfo(group(r)));
            o.addProperty("send_interval", 1);
            return o;
        });
        // A family's room is for its members; a blacklisted user enters no room.
        s.route("GET", "/api/chatgroup/jr_check", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            if (s.table("chat_blacks").containsKey(str(group, "liveid") + ":" + uid)
                    || "family".equals(str(group, "type")) && role(group, uid) == 0) {
                throw new DevServer.ApiError(NO_PERMISSION, "Join the family to enter its room");
            }
            return null;
        });
        s.route("GET", "/api/chatgroup/forbid_status", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            JsonObject m = s.table("chat_members").get(str(group, "liveid") + ":" + uid);
            long left = m == null ? 0 : m.get("forbid_until").getAsLong() - now();
            int role = role(group, uid);
            JsonObject o = new JsonObject();
            o.addProperty("status", left > 0 ? 1 : 0);
            o.addProperty("countdown_timestamp", left > 0 ? left : -1);
            o.add("family_forbid_status", group.get("forbid_all"));
            o.addProperty("is_admin", role >= OWNER && role <= ELDER ? 1 : 0);
            return o;
        });
        s.route("POST", "/api/chatgroup/keepalive_http", r -> {
            JsonObject seen = new JsonObject();
            seen.addProperty("time", System.currentTimeMillis());
            s.table("chat_online").put(str(group(r), "liveid") + ":" + uid(r), seen);
            return null;
        });
        // Who kept the room alive in the last minute (type: gender 1 or 2, 0 all), newest first.
        s.route("POST", "/api/chatgroup/online_users", r -> {
            JsonObject group = group(r);
            int gender = r.intParam("type", 0);
            List<JsonObject> online = new ArrayList<>();
            for (Map.Entry<String, JsonObject> e : s.table("chat_online").entrySet()) {
                if (e.getKey().startsWith(str(group, "liveid") + ":")
                        && e.getValue().get("time").getAsLong() > System.currentTimeMillis() - 60000) {
                    JsonObject u = user(Integer.parseInt(e.getKey().substring(e.getKey().indexOf(':') + 1)));
                    if (gender == 0 || u.has("gender") && u.get("gender").getAsInt() == gender) {
                        JsonObject item = new JsonObject();
                        item.add("user", u);
                        item.addProperty("is_greet", 0);
                        online.add(item);
                    }
                }
            }
            JsonObject o = page(online, r.intParam("version_id", 0), 20, "list", false);
            o.addProperty("version_id", Math.min(online.size(), r.intParam("version_id", 0) + 20));
            return o;
        });
        s.route("POST", "/api/chatgroup/send", r -> send(r, group(r), uid(r)));
        // The newest count messages, or those older than version_id, newest first.
        s.route("POST", "/api/chatgroup/fetch", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            long before = Long.parseLong(r.param("version_id") == null ? "0" : r.param("version_id"));
            int count = r.intParam("count", 0) > 0 ? r.intParam("count", 0) : 20;
            List<JsonObject> msgs = messages(group, m -> before <= 0 || m.get("msgid").getAsLong() < before);
            return history(msgs, count, uid);
        });
        // Messages whose refs name the caller (the @ list); "forword" pages to older ones.
        s.route("POST", "/api/chatgroup/fetch_ref", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            long before = Long.parseLong(r.param("version_id") == null ? "0" : r.param("version_id"));
            List<JsonObject> msgs = messages(group, m -> mentions(m, uid) && (before <= 0 || m.get("msgid").getAsLong() < before));
            JsonObject seen = s.table("chat_ref_seen").computeIfAbsent(str(group, "liveid") + ":" + uid, k -> new JsonObject());
            seen.addProperty("msgid", nextId.get());
            return history(msgs, 20, uid);
        });
        s.route("GET", "/api/chatgroup/newref_count", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            JsonObject seen = s.table("chat_ref_seen").get(str(group, "liveid") + ":" + uid);
            long after = seen == null ? 0 : seen.get("msgid").getAsLong();
            JsonObject o = new JsonObject();
            o.addProperty("count", messages(group, m -> mentions(m, uid) && m.get("msgid").getAsLong() > after).size());
            return o;
        });
    }

    // ---- red packets ----

    private void redPackets() {
        s.route("GET", "/api/chatgroup/send_redpack_config", r -> {
            group(r);
            JsonObject o = new JsonObject();
            o.addProperty("max_golds", 10000);
            o.addProperty("max_num", 50);
            o.addProperty("max_single_golds", 200);
            o.addProperty("least_single_golds", 1);
            return o;
        });
        // Takes a share (the first taker of the last share takes what is left); the sender's room
        // hears it as a red-packet tip.
        s.route("POST", "/api/chatgroup/open_redpack", r -> {
            JsonObject group = group(r);
            int uid = uid(r);
            if (role(group, uid) == 0 && "family".equals(str(group, "type"))) {
                throw new DevServer.ApiError(NO_PERMISSION, "Only members may open the family's red packets");
            }
            JsonObject pack = redPack(r);
            synchronized (pack) {
                JsonObject takers = pack.getAsJsonObject("takers");
                if (takers.has(String.valueOf(uid))) {
                    throw new DevServer.ApiError(1, "You have opened this red packet");
                }
                JsonArray shares = pack.getAsJsonArray("shares");
                if (shares.size() == 0) {
                    throw new DevServer.ApiError(1, "The red packet is empty");
                }
                int gold = shares.remove(0).getAsInt();
                takers.addProperty(String.valueOf(uid), gold);
                JsonObject taker = new JsonObject();
                taker.addProperty("uid", uid);
                taker.addProperty("gold", gold);
                taker.addProperty("time", now());
                pack.getAsJsonArray("order").add(taker);
                JsonObject wallet = wallet(uid);
                synchronized (wallet) {
                    wallet.addProperty("gold", wallet.get("gold").getAsInt() + gold);
                }
            }
            return null;
        });
        s.route("POST", "/api/chatgroup/redpack_info", r -> {
            group(r);
            int uid = uid(r);
            JsonObject pack = redPack(r);
            JsonObject msg = s.table("chat_msgs").get(r.require("msgid"));
            JsonObject o = new JsonObject();
            o.add("redpack_content", redPackContent(pack, JsonParser.parseString(str(msg, "content")).getAsJsonObject(), uid));
            JsonArray list = new JsonArray();
            int best = -1;
            for (JsonElement e : pack.getAsJsonArray("order")) {
                best = Math.max(best, e.getAsJsonObject().get("gold").getAsInt());
            }
            for (JsonElement e : pack.getAsJsonArray("order")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject draw = new JsonObject();
                draw.add("user", user(t.get("uid").getAsInt()));
                draw.addProperty("rec_time", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(t.get("time").getAsLong() * 1000)));
                draw.add("earn_golds", t.get("gold"));
                draw.addProperty("is_best", pack.getAsJsonArray("shares").size() == 0 && t.get("gold").getAsInt() == best ? 1 : 0);
                list.add(draw);
            }
            o.add("rec_list", list);
            o.addProperty("rec_desc", pack.getAsJsonArray("order").size() + "/" + pack.get("num").getAsInt() + " opened");
            o.add("extra_comment", new JsonArray());
            return o;
        });
    }

    // ---- messages ----

    /** Stores a message of the caller in the room; a red packet takes its gold from the sender. */
    private JsonObject send(DevServer.Request r, JsonObject group, int uid) throws DevServer.ApiError {
        int role = role(group, uid);
        boolean family = "family".equals(str(group, "type"));
        if (family && role == 0) {
            throw new DevServer.ApiError(NO_PERMISSION, "Join the family to speak in its room");
        }
        JsonObject member = s.table("chat_members").get(str(group, "liveid") + ":" + uid);
        if (member != null && member.get("forbid_until").getAsLong() > now()) {
            throw new DevServer.ApiError(1, "You are muted");
        }
        if (group.get("forbid_all").getAsInt() == 1 && (role == 0 || role == MEMBER)) {
            throw new DevServer.ApiError(1, "The family is muted");
        }
        JsonObject content = r.body != null && r.body.get("content") != null && r.body.get("content").isJsonObject()
                ? r.body.getAsJsonObject("content") : new JsonObject();
        int type = r.intParam("type", 1);
        long msgid = nextId.incrementAndGet();
        if (type == 18) {
            JsonObject pack = content.getAsJsonObject("redpack_content");
            int golds = pack == null ? -1 : pack.get("golds").getAsInt();
            int num = pack == null ? -1 : pack.get("num").getAsInt();
            if (golds < num || num < 1 || num > 50 || golds > 10000) {
                throw new DevServer.ApiError(1, "Give between 1 and 50 shares of at least 1 gold");
            }
            JsonObject wallet = wallet(uid);
            synchronized (wallet) {
                if (wallet.get("gold").getAsInt() < golds) {
                    throw new DevServer.ApiError(5005, "Not enough gold for this red packet");
                }
                wallet.addProperty("gold", wallet.get("gold").getAsInt() - golds);
            }
            s.table("redpacks").put(String.valueOf(msgid), newRedPack(golds, num));
            contribute(group, uid, golds, "redpack");
        }
        if (r.body != null && r.body.get("refs") != null) {
            content.add("refs", r.body.get("refs"));
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("msgid", msgid);
        msg.add("liveid", group.get("liveid"));
        msg.addProperty("type", type);
        msg.addProperty("sender", uid);
        msg.addProperty("content", content.toString());
        msg.addProperty("create_time", now());
        s.table("chat_msgs").put(String.valueOf(msgid), msg);
        JsonObject push = new JsonObject();
        push.addProperty("msg", view(msg, 0).toString());
        roomPush(group, "chatgroup.newmsg", push, uid, 0);
        JsonObject o = new JsonObject();
        o.add("msg", view(msg, uid));
        return o;
    }

    private JsonObject history(List<JsonObject> msgs, int count, int uid) {
        JsonArray out = new JsonArray();
        long version = 0;
        for (int i = msgs.size() - 1; i >= 0 && out.size() < count; i--) {
            out.add(view(msgs.get(i), uid));
            version = msgs.get(i).get("msgid").getAsLong();
        }
        JsonObject o = new JsonObject();
        o.add("msgs", out);
        o.addProperty("version_id", version);
        o.addProperty("count", out.size());
        o.addProperty("has_more", msgs.size() > count ? 1 : 0);
        return o;
    }

    /**
     * The message as viewer sees it: sender, whether they sent it, a red packet's state for them;
     * its content is a JSON object (the app's GroupChatBean reads it raw).
     */
    private JsonObject view(JsonObject msg, int viewer) {
        JsonObject v = new JsonObject();
        int sender = msg.get("sender").getAsInt();
        v.add("msgid", msg.get("msgid"));
        v.add("type", msg.get("type"));
        v.addProperty("is_sender", sender == viewer ? 1 : 0);
        v.add("user", user(sender));
        v.add("create_time", msg.get("create_time"));
        v.add("version_id", msg.get("msgid"));
        JsonObject content = JsonParser.parseString(str(msg, "content")).getAsJsonObject();
        JsonObject pack = s.table("redpacks").get(str(msg, "msgid"));
        if (pack != null) {
            content.add("redpack_content", redPackContent(pack, content, viewer));
        }
        v.add("content", content);
        return v;
    }

    private List<JsonObject> messages(JsonObject group, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> msgs = new ArrayList<>();
        for (JsonObject m : s.table("chat_msgs").values()) {
            if (m.get("liveid").getAsInt() == group.get("liveid").getAsInt() && filter.test(m)) {
                msgs.add(m);
            }
        }
        msgs.sort(Comparator.comparingLong(m -> m.get("msgid").getAsLong()));
        return msgs;
    }

    private static boolean mentions(JsonObject msg, int uid) {
        JsonElement refs = JsonParser.parseString(str(msg, "content")).getAsJsonObject().get("refs");
        if (refs != null && refs.isJsonArray()) {
            for (JsonElement ref : refs.getAsJsonArray()) {
                if (ref.getAsJsonObject().get("uid").getAsInt() == uid) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells the room's members over the long connection (LongConnServer): a push of event "s.m"
     * whose one entry is fields with tp type, for the room but except, or for user to alone.
     */
    private void roomPush(JsonObject group, String type, JsonObject fields, int except, int to) {
        JsonObject b = new JsonObject();
        b.addProperty("ev", "s.m");
        fields.addProperty("tp", type);
        JsonArray ms = new JsonArray();
        ms.add(fields);
        JsonObject push = new JsonObject();
        push.addProperty("liveid", str(group, "liveid"));
        push.addProperty("userid", to);
        push.add("b", b);
        push.add("ms", ms);
        LongConnServer conn = LongConnServer.of(s);
        if (conn != null) {
            conn.pushRoom(str(group, "liveid"), push, except);
        }
    }

    // ---- red packet helpers ----

    /** num shares of golds in all, each at least 1, in random sizes. */
    private JsonObject newRedPack(int golds, int num) {
        JsonArray shares = new JsonArray();
        int left = golds;
        for (int i = num; i > 1; i--) {
            int max = Math.min(200, left - (i - 1));
            int share = 1 + random.nextInt(Math.max(1, Math.min(max, 2 * left / i)));
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        JsonObject pack = new JsonObject();
        pack.addProperty("golds", golds);
        pack.addProperty("num", num);
        pack.add("shares", shares);
        pack.add("takers", new JsonObject());
        pack.add("order", new JsonArray());
        pack.addProperty("create_time", now());
        return pack;
    }

    private JsonObject redPack(DevServer.Request r) throws DevServer.ApiError {
        JsonObject pack = s.table("redpacks").get(r.require("msgid"));
        if (pack == null) {
            throw new DevServer.ApiError(1, "No such red packet");
        }
        return pack;
    }

    /** status 1 empty, 2 past its day, 0 open; rec_status 1 when viewer has taken a share. */
    private static JsonObject redPackContent(JsonObject pack, JsonObject content, int viewer) {
        JsonObject sent = content.has("redpack_content") ? content.getAsJsonObject("redpack_content") : new JsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("title", sent.has("title") ? sent.get("title").getAsString() : "");
        c.addProperty("desc", sent.has("desc") ? sent.get("desc").getAsString() : "");
        c.add("golds", pack.get("golds"));
        c.add("num", pack.get("num"));
        int taken = 0;
        for (JsonElement e : pack.getAsJsonArray("order")) {
            taken += e.getAsJsonObject().get("gold").getAsInt();
        }
        c.addProperty("rec_golds", taken);
        c.addProperty("rec_num", pack.getAsJsonArray("order").size());
        boolean empty = pack.getAsJsonArray("shares").size() == 0;
        boolean expired = now() - pack.get("create_time").getAsLong() > DAY;
        c.addProperty("status", empty ? 1 : expired ? 2 : 0);
        JsonObject takers = pack.getAsJsonObject("takers");
        String me = String.valueOf(viewer);
        c.addProperty("rec_status", takers.has(me) ? 1 : 0);
        c.addProperty("status_desc", empty ? "All opened" : takers.has(me) ? "Opened" : expired ? "Expired" : "");
        c.addProperty("earn_golds", takers.has(me) ? takers.get(me).getAsInt() : 0);
        return c;
    }

    private JsonObject wallet(int uid) {
        return s.table("wallets").computeIfAbsent(String.valueOf(uid), k -> {
            JsonObject w = new JsonObject();
            w.addProperty("gold", 0);
            w.addProperty("point", 0);
            return w;
        });
    }

    // ---- families and members ----

    private static int uid(DevServer.Request r) throws DevServer.ApiError {
        int uid = r.intParam("uid", 0);
        if (uid <= 0) {
            throw new DevServer.ApiError(401, "not signed in");
        }
        return uid;
    }

    private JsonObject group(DevServer.Request r) throws DevServer.ApiError {
        return group(r, "liveid");
    }

    private JsonObject group(DevServer.Request r, String key) throws DevServer.ApiError {
        JsonObject group = s.table("chat_groups").get(String.valueOf(r.intParam(key, 0)));
        if (group == null) {
            throw new DevServer.ApiError(404, "No such group");
        }
        return group;
    }

    private List<JsonObject> families() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : s.table("chat_groups").values()) {
            if ("family".equals(str(g, "type"))) {
                all.add(g);
            }
        }
        all.sort(Comparator.comparingInt(g -> g.get("liveid").getAsInt()));
        return all;
    }

    /** The family uid is a member of, or null. */
    private JsonObject familyOf(int uid) {
        for (JsonObject g : families()) {
            if (role(g, uid) != 0) {
                return g;
            }
        }
        return null;
    }

    private void addMember(int liveid, int uid, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("role", role);
        m.addProperty("forbid_until", 0);
        m.addProperty("join_time", nextId.incrementAndGet());
        s.table("chat_members").put(liveid + ":" + uid, m);
    }

    private void checkRoom(JsonObject group) throws DevServer.ApiError {
        if (members(group).size() >= group.get("member_limit").getAsInt()) {
            throw new DevServer.ApiError(1, "The family is full");
        }
    }

    private List<JsonObject> members(JsonObject group) {
        List<JsonObject> members = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.table("chat_members").entrySet()) {
            if (e.getKey().startsWith(str(group, "liveid") + ":")) {
                members.add(e.getValue());
            }
        }
        members.sort(Comparator.comparingLong(m -> m.get("join_time").getAsLong()));
        return members;
    }

    /** The role of uid in group; 0 when not a member. */
    private int role(JsonObject group, int uid) {
        JsonObject m = s.table("chat_members").get(str(group, "liveid") + ":" + uid);
        return m == null ? 0 : m.get("role").getAsInt();
    }

    /** The caller's role when it is owner, deputy or elder; else 403. */
    private int admin(JsonObject group, int uid) throws DevServer.ApiError {
        int role = role(group, uid);
        if (role < OWNER || role > ELDER) {
            throw new DevServer.ApiError(NO_PERMISSION, "Only the owner, deputies and elders may do this");
        }
        return role;
    }

    /** The member peer when the caller's role is above theirs; else 403. */
    private JsonObject outranked(JsonObject group, int role, int peer) throws DevServer.ApiError {
        JsonObject m = s.table("chat_members").get(str(group, "liveid") + ":" + peer);
        if (m == null) {
            throw new DevServer.ApiError(1, "Not a member of this family");
        }
        if (m.get("role").getAsInt() <= role) {
            throw new DevServer.ApiError(NO_PERMISSION, "You can not do this to a member of your rank or above");
        }
        return m;
    }

    private JsonObject permission(JsonObject group, int uid) {
        JsonObject m = s.table("chat_members").get(str(group, "liveid") + ":" + uid);
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("role", m == null ? MEMBER : m.get("role").getAsInt());
        p.addProperty("is_forbidden", m != null && m.get("forbid_until").getAsLong() > now() ? 1 : 0);
        return p;
    }

    private JsonObject user(int uid) {
        JsonObject stored = s.table("users").get(String.valueOf(uid));
        JsonObject u = stored == null ? new JsonObject() : stored.deepCopy();
        u.addProperty("id", uid);
        if (!u.has("nick")) {
            u.addProperty("nick", "user" + uid);
        }
        for (String k : new String[]{"portrait", "birth", "description"}) {
            if (!u.has(k)) {
                u.addProperty(k, "");
            }
        }
        return u;
    }

    /** A member as the lists show them: the user, role and contribution. */
    private JsonObject member(JsonObject group, int uid) {
        JsonObject u = user(uid);
        int role = role(group, uid);
        u.addProperty("role", role == 0 ? MEMBER : role);
        u.addProperty("is_creator", role == OWNER ? 1 : 0);
        u.addProperty("contribution", contribution(group, uid, 0));
        return u;
    }

    private JsonObject chatInfo(JsonObject group) {
        JsonObject o = new JsonObject();
        o.add("type", group.get("type"));
        o.add("liveid", group.get("liveid"));
        o.add("slot", group.get("slot"));
        o.addProperty("send_interval", 1);
        o.add("title", group.get("title"));
        return o;
    }

    private JsonObject simpleFamily(JsonObject group) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"liveid", "uid", "title", "cover", "notice"}) {
            o.add(k, group.get(k));
        }
        o.addProperty("status", 0);
        o.addProperty("member_count", members(group).size());
        int total = contribution(group, 0, 0);
        o.addProperty("contribution", total);
        o.addProperty("day_contribution", contribution(group, 0, DAY));
        o.addProperty("week_contribution", contribution(group, 0, 7 * DAY));
        o.addProperty("total_contribution", total);
        o.add("creator", user(group.get("uid").getAsInt()));
        return o;
    }

    private JsonObject familyInfo(JsonObject group, int uid) {
        JsonObject o = simpleFamily(group);
        o.remove("contribution");
        int role = role(group, uid);
        o.addProperty("slot", 1);
        o.addProperty("is_member", role == 0 ? 0 : 1);
        o.addProperty("weekly_rank", rank(group, 7 * DAY));
        o.addProperty("all_rank", rank(group, 0));
        o.add("creator", member(group, group.get("uid").getAsInt()));
        JsonArray members = new JsonArray();
        members(group).stream().limit(10).forEach(m -> members.add(member(group, m.get("uid").getAsInt())));
        o.add("members", members);
        o.add("member_limit", group.get("member_limit"));
        int total = o.get("total_contribution").getAsInt();
        JsonObject level = new JsonObject();
        level.addProperty("level", 1 + total / 1000);
        level.addProperty("current_level_max", (1 + total / 1000) * 1000);
        level.addProperty("total", total);
        o.add("level_info", level);
        o.addProperty("sign_in", signedIn(group, uid) ? 1 : 0);
        o.addProperty("is_deleted", 0);
        o.addProperty("role", role == 0 ? MEMBER : role);
        return o;
    }

    // ---- contribution ----

    private void contribute(JsonObject group, int uid, int value, String kind) {
        JsonObject c = new JsonObject();
        c.add("liveid", group.get("liveid"));
        c.addProperty("uid", uid);
        c.addProperty("value", value);
        c.addProperty("kind", kind);
        c.addProperty("time", now());
        s.table("chat_contribs").put(String.valueOf(nextId.incrementAndGet()), c);
    }

    /** The contribution to group of uid (0: everyone) within the last window seconds (0: ever). */
    private int contribution(JsonObject group, int uid, int window) {
        int sum = 0;
        for (JsonObject c : s.table("chat_contribs").values()) {
            if (c.get("liveid").getAsInt() == group.get("liveid").getAsInt()
                    && (uid == 0 || c.get("uid").getAsInt() == uid)
                    && (window == 0 || c.get("time").getAsLong() > now() - window)) {
                sum += c.get("value").getAsInt();
            }
        }
        return sum;
    }

    private boolean signedIn(JsonObject group, int uid) {
        long today = now() / DAY;
        for (JsonObject c : s.table("chat_contribs").values()) {
            if (c.get("liveid").getAsInt() == group.get("liveid").getAsInt() && c.get("uid").getAsInt() == uid
                    && "signin".equals(str(c, "kind")) && c.get("time").getAsLong() / DAY == today) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> ranked(int window) {
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject g : families()) {
            JsonObject simple = simpleFamily(g);
            simple.addProperty("contribution", contribution(g, 0, window));
            ranked.add(simple);
        }
        ranked.sort(Comparator.comparingInt(f -> -f.get("contribution").getAsInt()));
        return ranked;
    }

    /** The family's place by contribution in the window; 0 when it has none. */
    private int rank(JsonObject group, int window) {
        if (contribution(group, 0, window) <= 0) {
            return 0;
        }
        List<JsonObject> ranked = ranked(window);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).get("liveid").getAsInt() == group.get("liveid").getAsInt()) {
                return i + 1;
            }
        }
        return 0;
    }

    // ---- plumbing ----

    private static JsonObject page(List<JsonObject> items, int start, int count, String name, boolean withStart) {
        int from = Math.max(0, Math.min(start, items.size()));
        int to = Math.min(from + Math.max(0, count), items.size());
        JsonArray list = new JsonArray();
        items.subList(from, to).forEach(list::add);
        JsonObject o = new JsonObject();
        o.addProperty("total", items.size());
        if (withStart) {
            o.addProperty("start", to);
        }
        o.add(name, list);
        o.addProperty("has_more", to < items.size() ? 1 : 0);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e instanceof JsonNull ? "" : e.getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
