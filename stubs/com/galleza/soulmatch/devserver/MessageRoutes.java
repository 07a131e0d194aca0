/*
 * Stand-in for the app's private-message API (MessageService: api/v2/message/...) and for the
 * long-connection config (LINK_TIME_GETCONFIG), on the local DevServer. Each user has their own
 * copy of every message and conversation, each change stamped with the next version of that user;
 * fetch and list page by those versions, as the client's strategies ask. A message sent is stored
 * for both users and pushed to the receiver over the long connection (LongConnServer) as a "msg"
 * push ({"type":"msg","peerid":sender,...}), so the receiver's app fetches it.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class MessageRoutes {
    private static final int PAGE = 20;
    private static final int CALL_INTIMACY = 4;
    /** MessageType.TEASE_GIFT: the greeting a tease button sends. */
    private static final int TEASE_GIFT = 17;

    private final DevServer server;
    private final LongConnServer conn;
    /** Each user's copies of messages, by owner. */
    private final Map<Integer, List<JsonObject>> boxes = new ConcurrentHashMap<>();
    /** Each user's conversations, by owner and then peer. */
    private final Map<Integer, Map<Integer, JsonObject>> conversations = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicLong> versions = new ConcurrentHashMap<>();
    private final AtomicLong nextMsgId = new AtomicLong(1000);
    /** The contacts each user took off the intimacy list, with the last message id then. */
    private final Map<Integer, Map<Integer, Long>> hidden = new ConcurrentHashMap<>();
    private static final Map<DevServer, MessageRoutes> BY_SERVER = new ConcurrentHashMap<>();

    private MessageRoutes(DevServer server, LongConnServer conn) {
        this.server = server;
        this.conn = conn;
    }

    static void register(DevServer s) {
        LongConnServer conn;
        try {
            conn = LongConnServer.startFor(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MessageRoutes m = new MessageRoutes(s, conn);
        BY_SERVER.put(s, m);
        // The connection config (replacing DevServer's plain one): what the "link_config" table
        // holds, plus this machine's long-connection server as the address the app reached the
        // HTTP server by (its Host header) and the long connection's port.
        s.routeFlat("GET", "/api/link/time_getconfig", r -> {
            JsonObject stored = s.table("app_config").get("link_config");
            JsonObject c = stored != null ? stored.deepCopy() : new JsonObject();
            String host = r.headers.getOrDefault("host", "127.0.0.1");
            String address = host.replaceFirst(":\\d+$", "") + ":" + conn.port();
            JsonArray ips = new JsonArray();
            ips.add(address);
            c.add("uaip", ips);
            c.add("single_ips", ips);
            return c;
        });
        // The friends screen's lists of user id, from the follows the profile routes keep
        // ("from:to"): both ways (mutual), the ones id follows, and id's fans.
        for (String kind : new String[]{"mutual", "followings", "fans"}) {
            s.route("GET", "/api/user/relation/" + kind, r -> m.relations(kind, r));
        }
        s.routeFlat("POST", "/api/v2/message/send", m::send);
        s.routeFlat("POST", "/api/v2/message/fetch", m::fetch);
        s.routeFlat("POST", "/api/v2/message/list", m::list);
        s.route("POST", "/api/v2/message/read", r -> {
            m.uid(r);
            long msgId = Long.parseLong(r.require("msg_id"));
            for (int user : new int[]{r.intParam("send_id", 0), r.intParam("receive_id", 0)}) {
                m.update(user, msg -> msg.get("msgid").getAsLong() == msgId, msg -> msg.addProperty("has_read", 1));
            }
            m.touchConversation(r.intParam("send_id", 0), r.intParam("receive_id", 0));
            m.touchConversation(r.intParam("receive_id", 0), r.intParam("send_id", 0));
            return null;
        });
        s.route("POST", "/api/v2/message/unread/clean", r -> {
            int owner = m.uid(r);
            int peer = r.intParam("peer_id", 0);
            m.update(owner, msg -> msg.get("peer_id").getAsInt() == peer, msg -> msg.addProperty("has_read", 1));
            m.touchConversation(owner, peer);
            return null;
        });
        s.route("POST", "/api/v2/message/unread/clean_all_list", r -> {
            int owner = m.uid(r);
            m.update(owner, msg -> true, msg -> msg.addProperty("has_read", 1));
            for (Integer peer : new ArrayList<>(m.conversationsOf(owner).keySet())) {
                m.touchConversation(owner, peer);
            }
            return null;
        });
        s.route("POST", "/api/v2/message/session/stick", r -> {
            int owner = m.uid(r);
            JsonObject c = m.conversationsOf(owner).get(r.intParam("peer_id", 0));
            if (c == null) {
                throw new DevServer.ApiError(404, "no conversation");
            }
            c.addProperty("stick", r.intParam("stick", 0));
            c.addProperty("version_id", m.nextVersion(owner));
            return null;
        });
        s.route("POST", "/api/v2/message/session/del", r -> {
            m.deleteConversation(m.uid(r), r.intParam("peer_id", 0));
            return null;
        });
        s.route("POST", "/api/v2/message/session/del_all_list", r -> {
            int owner = m.uid(r);
            for (Integer peer : new ArrayList<>(m.conversationsOf(owner).keySet())) {
                m.deleteConversation(owner, peer);
            }
            return null;
        });
        s.route("POST", "/api/v2/message/del", r -> {
            int owner = m.uid(r);
            long msgId = Long.parseLong(r.require("msg_id"));
            m.update(owner, msg -> msg.get("msgid").getAsLong() == msgId, msg -> msg.addProperty("delete_flag", 1));
            return null;
        });
        // The intimacy routes (UserIntimacyApi): a pair's intimacy rises 1°C with each reply, a
        // message that answers the other's (MessagePhoneDialog: each reply from the peer adds 1°C).
        s.route("GET", "/api/user/intimacy_contact_list", m::intimacyContacts);
        s.route("POST", "/api/user/del_intimacy_contact", r -> {
            int owner = m.uid(r);
            int peer = r.intParam("del_uid", 0);
            m.hidden.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(peer, m.lastMsgId(owner, peer));
            return null;
        });
        // The stages of a pair's intimacy: the one the client's texts name, calls unlocking at 4°C.
        s.route("GET", "/api/user/intimacy_level_list", r -> {
            boolean reached = m.intimacy(m.uid(r), r.intParam("peer_uid", 0)) >= CALL_INTIMACY;
            JsonObject stage = new JsonObject();
            stage.addProperty("status", reached ? 2 : 1);
            stage.addProperty("is_current_stage", reached ? 0 : 1);
            stage.addProperty("value", CALL_INTIMACY + "℃");
            stage.addProperty("name", "语音/视频通话");
            stage.addProperty("content", "对方每回复您一条消息可增加1℃");
            stage.addProperty("privilege", "解锁语音通话、视频通话");
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(stage);
            data.add("list", list);
            return data;
        });
        s.route("POST", "/api/v2/message/clean_msgs", r -> {
            int owner = m.uid(r);
            int peer = r.intParam("peer_uid", 0);
            m.update(owner, msg -> msg.get("peer_id").getAsInt() == peer, msg -> msg.addProperty("delete_flag", 1));
            m.touchConversation(owner, peer);
            return null;
        });
    }

    private Object relations(String kind, DevServer.Request r) throws DevServer.ApiError {
        String id = r.require("id");
        Map<String, JsonObject> follows = server.table("follows");
        List<String> ids = new ArrayList<>();
        for (String key : follows.keySet()) {
            String[] pair = key.split(":");
            boolean mine = pair[0].equals(id);
            String other = mine ? pair[1] : pair[0];
            boolean both = follows.containsKey(id + ":" + other) && follows.containsKey(other + ":" + id);
            if (kind.equals("mutual") ? mine && both : kind.equals("followings") ? mine : pair[1].equals(id)) {
                ids.add(other);
            }
        }
        ids.sort(Comparator.comparingInt(Integer::parseInt));
        int start = r.intParam("start", 0);
        int count = r.intParam("count", 20);
        JsonArray users = new JsonArray();
        for (String other : ids.subList(Math.min(start, ids.size()), Math.min(start + count, ids.size()))) {
            JsonObject stored = server.table("users").get(other);
            JsonObject user = stored != null ? stored.deepCopy() : new JsonObject();
            user.addProperty("id", Integer.parseInt(other));
            JsonObject item = new JsonObject();
            item.add("user", user);
            item.addProperty("relation", follows.containsKey(id + ":" + other) && follows.containsKey(other + ":" + id) ? "mutual"
                    : follows.containsKey(id + ":" + other) ? "following" : "befollow");
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", ids.size());
        data.addProperty("start", start);
        data.add("users", users);
        return data;
    }

    /** The replies in owner's exchange with peer: messages whose sender differs from the one before. */
    private synchronized int intimacy(int owner, int peer) {
        int replies = 0;
        int last = 0;
        for (JsonObject msg : box(owner)) {
            if (msg.get("peer_id").getAsInt() != peer) {
                continue;
            }
            int sender = msg.get("owner_id").getAsInt();
            if (last != 0 && sender != last) {
                replies++;
            }
            last = sender;
        }
        return replies;
    }

    private synchronized long lastMsgId(int owner, int peer) {
        JsonObject c = conversationsOf(owner).get(peer);
        return c != null && c.has("last_msg_id") ? c.get("last_msg_id").getAsLong() : 0;
    }

    /**
     * The caller's contacts with an intimacy above 0, warmest first, a page at a time (the tab asks
     * page 1 and the friends screen page 0 for the first page); a contact taken off comes back with
     * a newer message.
     */
    private Object intimacyContacts(DevServer.Request r) throws DevServer.ApiError {
        int owner = uid(r);
        Map<Integer, Long> off = hidden.getOrDefault(owner, Map.of());
        List<JsonObject> hits = new ArrayList<>();
        for (Integer peer : new ArrayList<>(conversationsOf(owner).keySet())) {
            int value = intimacy(owner, peer);
            long lastId = lastMsgId(owner, peer);
            if (value <= 0 || off.getOrDefault(peer, -1L) >= lastId) {
                continue;
            }
            JsonObject stored = server.table("users").get(String.valueOf(peer));
            JsonObject user = stored != null ? stored.deepCopy() : new JsonObject();
            user.addProperty("id", peer);
            JsonObject item = new JsonObject();
            item.add("user", user);
            item.addProperty("value", value + "℃");
            JsonObject c = conversationsOf(owner).get(peer);
            long time = c.has("update_time") ? c.get("update_time").getAsLong() * 1000 : 0;
            item.addProperty("chat_before", new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(time)));
            item.addProperty("is_online", conn.isOnline(peer) ? 1 : 0);
            hits.add(item);
        }
        hits.sort(Comparator.comparingInt((JsonObject i) -> -Integer.parseInt(i.get("value").getAsString().replace("℃", ""))));
        int start = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE;
        JsonArray list = new JsonArray();
        hits.subList(Math.min(start, hits.size()), Math.min(start + PAGE, hits.size())).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("has_more", hits.size() > start + PAGE ? 1 : 0);
        return data;
    }

    private int uid(DevServer.Request r) throws DevServer.ApiError {
        int uid = r.intParam("uid", 0);
        if (uid <= 0) {
            throw new DevServer.ApiError(401, "not signed in");
        }
        return uid;
    }

    private long nextVersion(int owner) {
        return versions.computeIfAbsent(owner, k -> new AtomicLong()).incrementAndGet();
    }

    private List<JsonObject> box(int owner) {
        return boxes.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    private Map<Integer, JsonObject> conversationsOf(int owner) {
        return conversations.computeIfAbsent(owner, k -> new ConcurrentHashMap<>());
    }

    /** The message as owner sees it, stamped with owner's next version. */
    private JsonObject copyFor(int owner, int sender, int receiver, long msgId, int type, JsonElement content, int now) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", msgId);
        m.addProperty("owner_id", sender);
        m.addProperty("receive_id", receiver);
        m.addProperty("peer_id", owner == sender ? receiver : sender);
        m.addProperty("type", type);
        m.addProperty("is_sender", owner == sender ? 1 : 0);
        m.add("content", content);
        m.addProperty("create_time", now);
        m.addProperty("update_time", now);
        m.addProperty("delete_flag", 0);
        m.addProperty("has_read", 0);
        m.addProperty("sort_key", msgId);
        m.addProperty("version_id", nextVersion(owner));
        synchronized (this) {
            box(owner).add(m);
        }
        return m;
    }

    private synchronized void update(int owner, java.util.function.Predicate<JsonObject> which,
                                     java.util.function.Consumer<JsonObject> change) {
        for (JsonObject msg : box(owner)) {
            if (which.test(msg)) {
                change.accept(msg);
                msg.addProperty("version_id", nextVersion(owner));
            }
        }
    }

    /** Brings owner's conversation with peer up to date: last message, unread count, version. */
    private synchronized void touchConversation(int owner, int peer) {
        if (peer <= 0) {
            return;
        }
        JsonObject last = null;
        int unread = 0;
        for (JsonObject msg : box(owner)) {
            if (msg.get("peer_id").getAsInt() != peer || msg.get("delete_flag").getAsInt() != 0) {
                continue;
            }
            last = msg;
            if (msg.get("is_sender").getAsInt() == 0 && msg.get("has_read").getAsInt() == 0) {
                unread++;
            }
        }
        JsonObject c = conversationsOf(owner).computeIfAbsent(peer, k -> {
            JsonObject n = new JsonObject();
            n.addProperty("peer_id", peer);
            n.addProperty("contact_type", 0);
            n.addProperty("stick", 0);
            return n;
        });
        JsonObject user = server.table("users").get(String.valueOf(peer));
        JsonObject contact = user != null ? user.deepCopy() : new JsonObject();
        contact.addProperty("id", peer);
        c.add("contact_user", contact);
        c.addProperty("del_status", 0);
        c.addProperty("unread_count", unread);
        if (last != null) {
            c.add("last_msg", last.deepCopy());
            c.addProperty("last_msg_id", last.get("msgid").getAsLong());
            c.addProperty("sort_key", last.get("sort_key").getAsLong());
            c.addProperty("update_time", last.get("update_time").getAsInt());
        }
        c.addProperty("version_id", nextVersion(owner));
    }

    private synchronized void deleteConversation(int owner, int peer) {
        JsonObject c = conversationsOf(owner).get(peer);
        if (c != null) {
            c.addProperty("del_status", 1);
            c.addProperty("version_id", nextVersion(owner));
        }
    }

    private Object send(DevServer.Request r) throws DevServer.ApiError {
        int sender = uid(r);
        int receiver = r.intParam("peer_id", 0);
        if (receiver <= 0 || receiver == sender) {
            throw new DevServer.ApiError(499, "no receiver");
        }
        String raw = r.param("content");
        JsonElement content = raw == null || raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw);
        int type = r.intParam("type", 1);
        JsonObject answer = new JsonObject();
        answer.add("msg", deliver(sender, receiver, type, content));
        answer.addProperty("refresh", 0);
        if (type == TEASE_GIFT) {
            // A greeting (a row's 搭讪): Discover's lists show the peer greeted (HomeRoutes); it keeps
            // the tease gift sent (gift_id).
            JsonObject greet = new JsonObject();
            greet.addProperty("time", System.currentTimeMillis());
            greet.addProperty("gift_id", r.intParam("gift_id", 0));
            server.table("greets").put(sender + ":" + receiver, greet);
            answer.addProperty("send_gift_animate", "");
        }
        return answer;
    }

    /** A gift from the chat's gift wall (MineRoutes) as a gift message (15) in the pair's chat. */
    static void giftInChat(DevServer s, int sender, int receiver, JsonObject gift) {
        JsonObject content = new JsonObject();
        content.add("gift_content", gift);
        BY_SERVER.get(s).deliver(sender, receiver, 15, content);
    }

    /** Stores the message for both users and pushes it to the receiver; the sender's copy. */
    private JsonObject deliver(int sender, int receiver, int type, JsonElement content) {
        long msgId = nextMsgId.incrementAndGet();
        int now = (int) (System.currentTimeMillis() / 1000);
        JsonObject own;
        synchronized (this) {
            own = copyFor(sender, sender, receiver, msgId, type, content, now);
            copyFor(receiver, sender, receiver, msgId, type, content, now);
            touchConversation(sender, receiver);
            touchConversation(receiver, sender);
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", "msg");
        push.addProperty("taskid", String.valueOf(msgId));
        push.addProperty("peerid", sender);
        push.addProperty("sender", sender);
        push.addProperty("timestamp", now);
        JsonObject user = server.table("users").get(String.valueOf(sender));
        push.addProperty("title", user != null && user.has("nick") ? user.get("nick").getAsString() : String.valueOf(sender));
        JsonObject parsed = content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
        JsonObject text = parsed.has("text_content") ? parsed.getAsJsonObject("text_content") : new JsonObject();
        push.addProperty("abs", text.has("content") ? text.get("content").getAsString() : "");
        // What the notification shows when the app is in the background; a tap opens the chat.
        push.addProperty("link", "soulmatch://app?pname=message&peer_id=" + sender);
        JsonObject alert = new JsonObject();
        alert.add("title", push.get("title"));
        alert.addProperty("body", push.get("abs").getAsString().isEmpty() ? "[message]" : push.get("abs").getAsString());
        alert.addProperty("image", "");
        push.add("alert", alert);
        conn.push(receiver, push);
        return own.deepCopy();
    }

    /**
     * forword with version 0: the newest page; forword with a version: what changed after it;
     * backword: the page of messages before it. Deleted messages are left out.
     */
    private Object fetch(DevServer.Request r) throws DevServer.ApiError {
        int owner = uid(r);
        int peer = r.intParam("peer_id", 0);
        long version = Long.parseLong(r.params.getOrDefault("version_id", "0"));
        boolean backward = "backword".equals(r.param("type"));
        List<JsonObject> hits = new ArrayList<>();
        synchronized (this) {
            for (JsonObject msg : box(owner)) {
                long v = msg.get("version_id").getAsLong();
                if (msg.get("peer_id").getAsInt() == peer && msg.get("delete_flag").getAsInt() == 0
                        && (version == 0 || (backward ? v < version : v > version))) {
                    hits.add(msg.deepCopy());
                }
            }
        }
        hits.sort(Comparator.comparingLong(m -> m.get("version_id").getAsLong()));
        boolean newest = version == 0 || backward;
        List<JsonObject> page = newest
                ? hits.subList(Math.max(0, hits.size() - PAGE), hits.size())
                : hits.subList(0, Math.min(PAGE, hits.size()));
        JsonObject answer = new JsonObject();
        JsonArray msgs = new JsonArray();
        page.forEach(msgs::add);
        answer.add("msgs", msgs);
        answer.addProperty("has_more", hits.size() > page.size() ? 1 : 0);
        answer.addProperty("next_version_id", page.isEmpty() ? version : page.get(page.size() - 1).get("version_id").getAsLong());
        answer.addProperty("next_msg_id", page.isEmpty() ? 0 : page.get(0).get("msgid").getAsLong());
        return answer;
    }

    /** The conversations changed after version_id, oldest change first, a page at a time. */
    private Object list(DevServer.Request r) throws DevServer.ApiError {
        int owner = uid(r);
        long version = Long.parseLong(r.params.getOrDefault("version_id", "0"));
        List<JsonObject> hits = new ArrayList<>();
        synchronized (this) {
            for (JsonObject c : conversationsOf(owner).values()) {
                if (c.get("version_id").getAsLong() > version) {
                    hits.add(c.deepCopy());
                }
            }
        }
        hits.sort(Comparator.comparingLong(c -> c.get("version_id").getAsLong()));
        List<JsonObject> page = hits.subList(0, Math.min(PAGE, hits.size()));
        JsonObject answer = new JsonObject();
        JsonArray chats = new JsonArray();
        page.forEach(chats::add);
        answer.add("chats", chats);
        answer.addProperty("has_more", hits.size() > page.size() ? 1 : 0);
        answer.addProperty("next_version_id", page.isEmpty() ? version : page.get(page.size() - 1).get("version_id").getAsLong());
        return answer;
    }
}
