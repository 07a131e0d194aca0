/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the timeline's posts,
 * likes, comments and notices, and the voice and video uploads (images: ProfileRoutes). The
 * caller is the request's "uid" parameter (the app's common parameters), "0" when it has none.
 * Tables: "posts" (by post_id), "post_likes" ("post_id:uid"), "post_reports", "comments" (by id),
 * "notices" (by seq), "rec_sessions" (recommendation pages served, by session), "follow_read"
 * (when a user last read the followed feed); the followed feed reads "follows" ("uid:target",
 * kept by ProfileRoutes).
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

final class TimelineRoutes {
    static final int PAGE = 10;
    /** Comment error: the comment is gone already. */
    static final int COMMENT_GONE = 1103;

    private final DevServer s;
    private final AtomicInteger ids = new AtomicInteger();
    private long lastTime;

    private TimelineRoutes(DevServer s) {
        this.s = s;
    }

    static void register(DevServer s) {
        new TimelineRoutes(s).routes();
    }

    private void routes() {
        for (String kind : new String[]{"voice", "media"}) {
            s.routeFlat("POST", "/upload/" + kind, r -> upload(kind, r));
        }
        s.route("POST", "/api/post/create", this::create);
        s.route("POST", "/api/post/detail", r -> timelinePost(post(r), uid(r)));
        s.route("POST", "/api/post/del", r -> {
            JsonObject post = post(r);
            if (!post.get("uid").getAsString().equals(uid(r))) {
                throw new DevServer.ApiError(403, "only the author deletes a post");
            }
            post.addProperty("is_delete", 1);
            return null;
        });
        s.route("POST", "/api/post/like", r -> like(r, true));
        s.route("POST", "/api/post/unlike", r -> like(r, false));
        s.route("POST", "/api/post/report", r -> {
            JsonObject post = post(r);
            JsonObject report = new JsonObject();
            report.addProperty("post_id", post.get("post_id").getAsString());
            report.addProperty("uid", uid(r));
            s.table("post_reports").put(post.get("post_id").getAsString() + ":" + uid(r), report);
            return null;
        });
        s.route("GET", "/api/post/recommend", this::recommend);
        s.route("GET", "/api/post/followers_feed", this::followersFeed);
        s.route("POST", "/api/post/feed/list", this::userFeed);
        s.route("GET", "/api/post/new_follow_post", r -> {
            JsonObject data = new JsonObject();
            long read = readTime(uid(r));
            data.addProperty("has", followedPosts(uid(r)).stream().anyMatch(p -> time(p) > read) ? 1 : 0);
            return data;
        });
        s.route("POST", "/api/post/comment/create", this::comment);
        s.route("POST", "/api/post/comment/delete", this::deleteComment);
        s.route("GET", "/api/post/comment/page", this::commentPage);
        s.route("GET", "/api/post/notice/unreadcount", r -> {
            int likes = 0;
            int comments = 0;
            for (JsonObject n : notices(uid(r))) {
                if (!n.get("read").getAsBoolean()) {
                    if (n.get("type").getAsInt() < 3) likes++;
                    else comments++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("like_count", likes);
            data.addProperty("comment_count", comments);
            return data;
        });
        s.route("GET", "/api/post/notice/list", this::noticeList);
    }

    /** A file sent as the request's body: kept, served at the returned url. */
    private Object upload(String kind, DevServer.Request r) throws DevServer.ApiError {
        if (r.raw.length == 0) {
            throw new DevServer.ApiError(499, "empty upload");
        }
        String path = "/files/" + kind + "/" + ids.incrementAndGet() + "-" + md5(r.raw);
        s.putFile(path, r.raw);
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + r.headers.get("host") + path);
        data.addProperty("etag", md5(r.raw));
        return data;
    }

    /** A post with text, images or a video; one with no media is refused, as is an empty text. */
    private Object create(DevServer.Request r) throws DevServer.ApiError {
        if (r.body == null) {
            throw new DevServer.ApiError(499, "missing post");
        }
        int type = r.intParam("type", -1);
        JsonArray images = r.body.has("images") ? r.body.getAsJsonArray("images") : new JsonArray();
        JsonObject video = r.body.has("video") ? r.body.getAsJsonObject("video") : new JsonObject();
        boolean hasVideo = video.has("url") && !video.get("url").getAsString().isEmpty();
        if ((type == 0 && images.size() == 0) || (type == 1 && !hasVideo) || (type != 0 && type != 1)) {
            throw new DevServer.ApiError(1001, "a post needs images or a video");
        }
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.addProperty("text", r.param("text") == null ? "" : r.param("text"));
        content.add("images", images);
        content.add("video", video);
        JsonObject post = new JsonObject();
        String id = "p" + ids.incrementAndGet();
        post.addProperty("post_id", id);
        post.addProperty("uid", Integer.parseInt(uid(r)));
        post.add("content", content);
        post.addProperty("create_time", now());
        JsonElement location = r.body.get("location");
        post.addProperty("city", location != null && location.isJsonObject() && location.getAsJsonObject().has("city")
                ? location.getAsJsonObject().get("city").getAsString() : "");
        post.addProperty("is_delete", 0);
        post.addProperty("visit_count", 0);
        s.table("posts").put(id, post);
        return bean(post, uid(r));
    }

    private Object like(DevServer.Request r, boolean like) throws DevServer.ApiError {
        JsonObject post = post(r);
        String key = post.get("post_id").getAsString() + ":" + uid(r);
        Map<String, JsonObject> likes = s.table("post_likes");
        if (like && !likes.containsKey(key)) {
            likes.put(key, new JsonObject());
            notice(post, 0, uid(r), null);
        } else if (!like) {
            likes.remove(key);
        }
        return null;
    }

    /** The next page of this recommendation session: every post, newest first. */
    private Object recommend(DevServer.Request r) {
        String session = r.param("session_id") == null ? uid(r) : r.param("session_id");
        JsonObject served = s.table("rec_sessions").computeIfAbsent(session, k -> new JsonObject());
        synchronized (served) {
            int from = served.has("served") ? served.get("served").getAsInt() : 0;
            List<JsonObject> all = livePosts(p -> true);
            List<JsonObject> page = all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()));
            served.addProperty("served", from + page.size());
            return list(page, uid(r), 0, from + page.size() < all.size(), all.size());
        }
    }

    /** The posts of the users one follows, older than version_id (a create time; 0 is now). */
    private Object followersFeed(DevServer.Request r) throws DevServer.ApiError {
        long version = r.intParam("version_id", 0);
        List<JsonObject> all = followedPosts(uid(r)).stream()
                .filter(p -> version <= 0 || time(p) < version).collect(Collectors.toList());
        List<JsonObject> page = all.subList(0, Math.min(PAGE, all.size()));
        if (version <= 0) {
            JsonObject read = new JsonObject();
            read.addProperty("time", page.isEmpty() ? 0 : time(page.get(0)));
            s.table("follow_read").put(uid(r), read);
        }
        long next = page.isEmpty() ? version : time(page.get(page.size() - 1));
        return list(page, uid(r), next, all.size() > page.size(), all.size());
    }

    /** One user's (peer_id) posts, older than last_feed_create_time (0 is now), count of them a page. */
    private Object userFeed(DevServer.Request r) throws DevServer.ApiError {
        String peer = r.require("peer_id");
        long version = (long) Double.parseDouble(r.param("last_feed_create_time") == null ? "0" : r.param("last_feed_create_time"));
        List<JsonObject> all = livePosts(p -> p.get("uid").getAsString().equals(peer) && (version <= 0 || time(p) < version));
        List<JsonObject> page = all.subList(0, Math.min(r.intParam("count", PAGE), all.size()));
        long next = page.isEmpty() ? version : time(page.get(page.size() - 1));
        return list(page, uid(r), next, all.size() > page.size(), all.size());
    }

    /** A comment (or a reply) on a post; an empty text is refused. */
    private Object comment(DevServer.Request r) throws DevServer.ApiError {
        JsonObject post = post(r);
        JsonObject content = r.body != null && r.body.has("content") ? r.body.getAsJsonObject("content") : new JsonObject();
        String text = content.has("text") ? content.get("text").getAsString().trim() : "";
        if (text.isEmpty()) {
            throw new DevServer.ApiError(1002, "a comment needs text");
        }
        JsonObject comment = new JsonObject();
        int id = ids.incrementAndGet();
        comment.addProperty("id", id);
        comment.addProperty("post_id", post.get("post_id").getAsString());
        comment.addProperty("post_uid", post.get("uid").getAsInt());
        comment.addProperty("comment_id", "c" + id);
        comment.add("content", content);
        comment.add("user_info", user(uid(r)));
        comment.addProperty("create_time", now());
        s.table("comments").put(String.valueOf(id), comment);
        notice(post, 3, uid(r), comment);
        return comment;
    }

    /** The commenter or the post's author deletes a comment. */
    private Object deleteComment(DevServer.Request r) throws DevServer.ApiError {
        String commentId = r.require("comment_id");
        JsonObject comment = s.table("comments").values().stream()
                .filter(c -> c.get("comment_id").getAsString().equals(commentId)).findFirst().orElse(null);
        if (comment == null) {
            throw new DevServer.ApiError(COMMENT_GONE, "the comment is deleted");
        }
        String author = comment.getAsJsonObject("user_info").get("id").getAsString();
        if (!author.equals(uid(r)) && !comment.get("post_uid").getAsString().equals(uid(r))) {
            throw new DevServer.ApiError(403, "only the commenter or the post's author deletes a comment");
        }
        s.table("comments").remove(comment.get("id").getAsString());
        return null;
    }

    /** Comments of a post, newest first, those with an id below last_id (0: from the newest). */
    private Object commentPage(DevServer.Request r) throws DevServer.ApiError {
        String postId = r.require("post_id");
        int last = r.intParam("last_id", 0);
        List<JsonObject> all = comments(postId).stream()
                .filter(c -> last <= 0 || c.get("id").getAsInt() < last).collect(Collectors.toList());
        JsonObject data = new JsonObject();
        data.add("comments", array(all.subList(0, Math.min(PAGE, all.size()))));
        data.addProperty("is_last", all.size() <= PAGE);
        return data;
    }

    /** The caller's notices, newest first, below seq_id (0: from the newest); read once listed. */
    private Object noticeList(DevServer.Request r) throws DevServer.ApiError {
        int seq = r.intParam("seq_id", 0);
        List<JsonObject> all = notices(uid(r)).stream()
                .filter(n -> seq <= 0 || n.get("notify_id").getAsInt() < seq).collect(Collectors.toList());
        List<JsonObject> page = all.subList(0, Math.min(PAGE, all.size()));
        JsonArray msgs = new JsonArray();
        for (JsonObject n : page) {
            n.addProperty("read", true);
            JsonObject msg = n.deepCopy();
            JsonObject post = s.table("posts").get(n.get("post_id").getAsString());
            msg.add("post_detail", post == null ? null : timelinePost(post, uid(r)));
            msg.add("user_info", user(n.get("from").getAsString()));
            msgs.add(msg);
        }
        JsonObject data = new JsonObject();
        data.add("msgs", msgs);
        data.addProperty("next_seq_id", page.isEmpty() ? 0 : page.get(page.size() - 1).get("notify_id").getAsInt());
        data.addProperty("has_more", all.size() > page.size() ? 1 : 0);
        return data;
    }

    private void notice(JsonObject post, int type, String from, JsonObject comment) {
        if (post.get("uid").getAsString().equals(from)) {
            return;
        }
        JsonObject n = new JsonObject();
        int seq = ids.incrementAndGet();
        n.addProperty("notify_id", seq);
        n.addProperty("type", type);
        n.addProperty("to", post.get("uid").getAsString());
        n.addProperty("from", from);
        n.addProperty("post_id", post.get("post_id").getAsString());
        n.addProperty("create_time", now());
        n.addProperty("read", false);
        if (comment != null) {
            n.add("current_comment", comment);
        }
        s.table("notices").put(String.valueOf(seq), n);
    }

    private List<JsonObject> notices(String uid) {
        return s.table("notices").values().stream().filter(n -> n.get("to").getAsString().equals(uid))
                .sorted(Comparator.comparingInt((JsonObject n) -> n.get("notify_id").getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    private List<JsonObject> comments(String postId) {
        return s.table("comments").values().stream().filter(c -> c.get("post_id").getAsString().equals(postId))
                .sorted(Comparator.comparingInt((JsonObject c) -> c.get("id").getAsInt()).reversed())
                .collect(Collectors.toList());
    }

    private List<JsonObject> livePosts(java.util.function.Predicate<JsonObject> filter) {
        return s.table("posts").values().stream().filter(p -> p.get("is_delete").getAsInt() == 0).filter(filter)
                .sorted(Comparator.comparingLong(TimelineRoutes::time).reversed()).collect(Collectors.toList());
    }

    private List<JsonObject> followedPosts(String uid) {
        return livePosts(p -> s.table("follows").containsKey(uid + ":" + p.get("uid").getAsString()));
    }

    private long readTime(String uid) {
        JsonObject read = s.table("follow_read").get(uid);
        return read == null ? 0 : read.get("time").getAsLong();
    }

    private JsonObject post(DevServer.Request r) throws DevServer.ApiError {
        JsonObject post = s.table("posts").get(r.require("post_id"));
        if (post == null || post.get("is_delete").getAsInt() != 0) {
            throw new DevServer.ApiError(1101, "the post is deleted");
        }
        return post;
    }

    /** The post as the caller sees it: with its counts and the caller's like. */
    private JsonObject bean(JsonObject post, String uid) {
        String id = post.get("post_id").getAsString();
        JsonObject bean = post.deepCopy();
        bean.addProperty("like_num", s.table("post_likes").keySet().stream().filter(k -> k.startsWith(id + ":")).count());
        bean.addProperty("like_status", s.table("post_likes").containsKey(id + ":" + uid) ? 1 : 0);
        bean.addProperty("comment_num", comments(id).size());
        return bean;
    }

    private JsonObject timelinePost(JsonObject post, String uid) {
        JsonObject item = new JsonObject();
        item.add("post", bean(post, uid));
        item.add("user_info", user(post.get("uid").getAsString()));
        item.addProperty("has_greet", 0);
        return item;
    }

    private JsonObject list(List<JsonObject> page, String uid, long next, boolean more, int count) {
        JsonArray list = new JsonArray();
        for (JsonObject p : page) {
            list.add(timelinePost(p, uid));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next_version_id", next);
        data.addProperty("has_more", more ? 1 : 0);
        data.addProperty("all_post_count", count);
        return data;
    }

    /** A user's profile as the server keeps it; a user it has no profile of has its id only. */
    private JsonObject user(String uid) {
        JsonObject stored = s.table("users").get(uid);
        JsonObject user = stored != null ? stored.deepCopy() : new JsonObject();
        user.addProperty("id", Integer.parseInt(uid));
        user.addProperty("uid", Integer.parseInt(uid));
        for (String name : new String[]{"nick", "portrait", "birth"}) {
            if (!user.has(name)) {
                user.addProperty(name, "");
            }
        }
        return user;
    }

    /** Milliseconds, later with every call, so that posts keep their order. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static long time(JsonObject post) {
        return post.get("create_time").getAsLong();
    }

    static String uid(DevServer.Request r) {
        String uid = r.param("uid");
        return uid == null || uid.isEmpty() ? "0" : uid;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
