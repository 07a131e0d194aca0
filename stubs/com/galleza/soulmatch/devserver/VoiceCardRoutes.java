/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): voice cards, the card
 * feed and card likes. The caller is the request's "uid" parameter ("0" without one; the Retrofit
 * calls carry none yet). Tables: "voice_cards" (by id), "card_likes" ("liker:card_id"),
 * "card_attrs" (a user's feed filter, by uid), "dramas" (the scripts to record on, by id); the feed reads "users" (ProfileRoutes).
 * The feed's two tabs are this server's: 1 orders the cards by likes, 2 by time, newest first.
 * The filter's gender is 0 (women) or 1 (men), anything else all; the timbre is kept, not used.
 * Each call of the feed gives the next cards that the viewer was not yet given in that tab
 * ("card_feed_seen", by "viewer:tab_id"); setting the filter starts the viewer's tabs over.
 * A card is published as passed (status 1: this server reviews nothing); a user's first card is
 * the recommended one (is_recommend 1) until set_hot names another; a deleted card keeps its id
 * with status 0 and is listed nowhere.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Each route handler here reads and writes DevServer tables directly, and the instance only
 * carries the server for those handlers. The helpers cardsOf, likesOf and likers rescan their
 * tables on every call, so counts and flags reflect the tables at that moment. A like record's
 * card_like_num grows with each like call for the same liker and card. The feed stores every card
 * id it returns in that viewer's per-tab "card_feed_seen" object, so each call skips them. user()
 * copies the profile and forces its id from the uid, and a copy is still returned for a missing
 * profile.
 */
final class VoiceCardRoutes {
    /** user_relation: the caller likes the author; both like each other. */
    static final int LIKES = 1;
    static final int MUTUAL = 3;

    private final DevServer s;

    private VoiceCardRoutes(DevServer s) {
        this.s = s;
    }

    static void register(DevServer s) {
        new VoiceCardRoutes(s).routes();
    }

    private void routes() {
        for (String method : new String[]{"GET", "POST"}) {
            s.route(method, "/api/voice_card/add", this::add);
        }
        // A script by id; 0 asks for a recommended one: any of them.
        s.route("GET", "/api/drama/info", r -> {
            List<JsonObject> dramas = new java.util.ArrayList<>(s.table("dramas").values());
            JsonObject drama = r.intParam("id", 0) != 0 ? s.table("dramas").get(r.require("id"))
                    : dramas.isEmpty() ? null : dramas.get(new java.util.Random().nextInt(dramas.size()));
            if (drama == null) throw new DevServer.ApiError(404, "no script " + r.intParam("id", 0));
            return drama;
        });
        s.route("GET", "/api/drama/recommend_tabs", r -> {
            JsonArray tabs = new JsonArray();
            tabs.add(tab(1, "推荐"));
            tabs.add(tab(2, "最新"));
            JsonObject data = new JsonObject();
            data.add("tabs", tabs);
            return data;
        });
        s.route("GET", "/api/homepage/recommend_v2", this::feed);
        s.route("POST", "/api/homepage/set_recommend_attrs", r -> {
            JsonObject attrs = new JsonObject();
            attrs.addProperty("gender", body(r).has("gender") ? body(r).get("gender").getAsInt() : -1);
            attrs.addProperty("timbre", body(r).has("timbre") ? body(r).get("timbre").getAsInt() : -1);
            s.table("card_attrs").put(TimelineRoutes.uid(r), attrs);
            s.table("card_feed_seen").keySet().removeIf(k -> k.startsWith(TimelineRoutes.uid(r) + ":"));
            return null;
        });
        s.route("GET", "/api/card/relation/heartbeat", r -> {
            r.require("author_uid");
            return null;
        });
        s.route("POST", "/api/card/relation/like", this::like);
        s.route("GET", "/api/card/relation/liked_list", this::likedList);
        s.route("GET", "/api/card/relation/clean_liked_unread", r -> {
            likesOf(TimelineRoutes.uid(r)).forEach(l -> l.addProperty("unread", 0));
            return null;
        });
        s.route("GET", "/api/voice_card/get", r -> {
            JsonObject card = s.table("voice_cards").get(r.require("card_id"));
            if (card == null) throw new DevServer.ApiError(404, "no voice card " + r.require("card_id"));
            return data(card);
        });
        s.route("GET", "/api/voice_card/list", r -> {
            JsonArray cards = new JsonArray();
            cardsOf(r.require("user_id")).forEach(cards::add);
            JsonObject list = new JsonObject();
            list.add("voice_cards", cards);
            return data(list);
        });
        s.route("POST", "/api/voice_card/delete", r -> {
            for (com.google.gson.JsonElement id : body(r).getAsJsonArray("ids")) {
                JsonObject card = s.table("voice_cards").get(id.getAsString());
                if (card != null && card.get("uid").getAsString().equals(TimelineRoutes.uid(r))) {
                    card.addProperty("status", 0);
                }
            }
            return new JsonObject();
        });
        s.route("GET", "/api/voice_card/set_hot", r -> {
            JsonObject card = s.table("voice_cards").get(r.require("card_id"));
            if (card == null || !card.get("uid").getAsString().equals(TimelineRoutes.uid(r))) {
                throw new DevServer.ApiError(404, "no voice card of yours " + r.require("card_id"));
            }
            cardsOf(TimelineRoutes.uid(r)).forEach(c -> c.addProperty("is_recommend", 0));
            card.addProperty("is_recommend", 1);
            return new JsonObject();
        });
        s.route("POST", "/api/card/relation/list", r -> {
            JsonObject card = s.table("voice_cards").get(r.require("card_id"));
            JsonArray list = new JsonArray();
            if (card != null) {
                likers(card).stream().skip(r.intParam("start", 0)).limit(r.intParam("count", 50)).forEach(l -> {
                    JsonObject item = new JsonObject();
                    item.add("user", user(l.get("uid").getAsString()));
                    item.add("card_like_num", l.get("card_like_num"));
                    list.add(item);
                });
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            return data(data(page));
        });
    }

    /** The reply's "data" (the app reads a card, a card list and a relation list one "data" deeper). */
    private static JsonObject data(JsonObject value) {
        JsonObject data = new JsonObject();
        data.add("data", value);
        return data;
    }

    /** The cards of user uid that are not deleted, in the order they were published. */
    private List<JsonObject> cardsOf(String uid) {
        return s.table("voice_cards").values().stream()
                .filter(c -> c.get("uid").getAsString().equals(uid) && c.get("status").getAsInt() != 0)
                .sorted(Comparator.comparingInt(c -> c.get("id").getAsInt()))
                .collect(Collectors.toList());
    }

    private JsonObject add(DevServer.Request r) throws DevServer.ApiError {
        String voice = r.require("voice_url");
        JsonObject card = new JsonObject();
        int id = s.table("voice_cards").size() + 1;
        card.addProperty("id", id);
        card.addProperty("uid", Integer.parseInt(TimelineRoutes.uid(r)));
        card.addProperty("drama_id", r.intParam("drama_id", 0));
        card.addProperty("background_id", r.intParam("background_id", 0));
        card.addProperty("duration", r.intParam("duration", 0));
        card.addProperty("voice_url", voice);
        // What the card shows comes from its script: the caption and the chosen background.
        JsonObject drama = s.table("dramas").getOrDefault(String.valueOf(r.intParam("drama_id", 0)), new JsonObject());
        card.addProperty("caption_text", drama.has("caption_text") ? drama.get("caption_text").getAsString() : "");
        JsonObject background = new JsonObject();
        if (drama.has("backgrounds")) {
            for (com.google.gson.JsonElement b : drama.getAsJsonArray("backgrounds")) {
                if (b.getAsJsonObject().get("id").getAsInt() == r.intParam("background_id", 0)) background = b.getAsJsonObject();
            }
        }
        card.addProperty("background_type", background.has("type") ? background.get("type").getAsInt() : 0);
        card.addProperty("background_url", background.has("url") ? background.get("url").getAsString() : "");
        card.addProperty("cover_url", background.has("cover") ? background.get("cover").getAsString() : "");
        card.addProperty("create_time", System.nanoTime());
        card.addProperty("status", 1);
        card.addProperty("is_recommend", cardsOf(TimelineRoutes.uid(r)).isEmpty() ? 1 : 0);
        s.table("voice_cards").put(String.valueOf(id), card);
        return card;
    }

    private JsonObject feed(DevServer.Request r) throws DevServer.ApiError {
        String viewer = TimelineRoutes.uid(r);
        JsonObject attrs = s.table("card_attrs").getOrDefault(viewer, new JsonObject());
        int gender = attrs.has("gender") ? attrs.get("gender").getAsInt() : -1;
        Comparator<JsonObject> order = r.intParam("tab_id", 1) == 2
                ? Comparator.comparingLong(c -> -c.get("create_time").getAsLong())
                : Comparator.comparingInt(c -> -likers(c).size());
        JsonObject seen = s.table("card_feed_seen").computeIfAbsent(viewer + ":" + r.intParam("tab_id", 1), k -> new JsonObject());
        JsonArray feeds = new JsonArray();
        s.table("voice_cards").values().stream()
                .filter(c -> !c.get("uid").getAsString().equals(viewer) && c.get("status").getAsInt() != 0)
                .filter(c -> (gender != 0 && gender != 1) || gender == genderOf(c.get("uid").getAsString()))
                .filter(c -> !seen.has(c.get("id").getAsString()))
                .sorted(order)
                .limit(r.intParam("count", 10))
                .forEach(c -> {
                    seen.addProperty(c.get("id").getAsString(), 1);
                    feeds.add(feedCard(c, viewer));
                });
        JsonObject data = new JsonObject();
        data.add("voice_feeds", feeds);
        data.addProperty("gender", gender);
        data.addProperty("timbre", attrs.has("timbre") ? attrs.get("timbre").getAsInt() : -1);
        return data;
    }

    private JsonObject feedCard(JsonObject card, String viewer) {
        JsonObject feed = card.deepCopy();
        String author = card.get("uid").getAsString();
        List<JsonObject> likers = likers(card);
        feed.addProperty("background_type", 0);
        feed.addProperty("like_status", likers.stream().anyMatch(l -> l.get("uid").getAsString().equals(viewer)) ? 1 : 0);
        long likesMe = likesOf(viewer).stream().filter(l -> l.get("uid").getAsString().equals(author)).count();
        feed.addProperty("like_me_status", likesMe > 0 ? 1 : 0);
        feed.addProperty("like_me_num", likesMe);
        feed.addProperty("card_fan_nums", likers.size());
        feed.add("user", user(author));
        return feed;
    }

    private JsonObject like(DevServer.Request r) throws DevServer.ApiError {
        JsonObject body = body(r);
        String cardId = body.has("card_id") ? body.get("card_id").getAsString() : "";
        JsonObject card = s.table("voice_cards").get(cardId);
        if (card == null) {
            throw new DevServer.ApiError(404, "no voice card " + cardId);
        }
        String liker = TimelineRoutes.uid(r);
        String author = card.get("uid").getAsString();
        JsonObject like = s.table("card_likes").computeIfAbsent(liker + ":" + cardId, k -> new JsonObject());
        like.addProperty("uid", Integer.parseInt(liker));
        like.addProperty("card_id", Integer.parseInt(cardId));
        like.addProperty("author_uid", Integer.parseInt(author));
        int num = like.has("card_like_num") ? like.get("card_like_num").getAsInt() : 0;
        like.addProperty("card_like_num", num + (body.has("card_like_num") ? body.get("card_like_num").getAsInt() : 1));
        like.addProperty("timestamp", System.currentTimeMillis());
        like.addProperty("unread", 1);
        boolean mutual = likesOf(liker).stream().anyMatch(l -> l.get("uid").getAsString().equals(author));
        JsonObject data = new JsonObject();
        data.addProperty("heartbeat_played", 0);
        data.addProperty("user_relation", mutual ? MUTUAL : LIKES);
        return data;
    }

    private JsonObject likedList(DevServer.Request r) throws DevServer.ApiError {
        List<JsonObject> likes = likesOf(TimelineRoutes.uid(r)).stream()
                .sorted(Comparator.comparingLong(l -> -l.get("timestamp").getAsLong()))
                .collect(Collectors.toList());
        int start = r.intParam("start", 0);
        JsonArray list = new JsonArray();
        likes.stream().skip(start).limit(r.intParam("count", 20)).forEach(l -> {
            JsonObject item = l.deepCopy();
            item.add("user", user(l.get("uid").getAsString()));
            item.addProperty("card_pic", "");
            list.add(item);
        });
        JsonObject page = new JsonObject();
        page.addProperty("start", start + list.size());
        page.addProperty("unread_count", likes.stream().mapToInt(l -> l.get("unread").getAsInt()).sum());
        page.add("list", list);
        page.addProperty("total", likes.size());
        JsonObject data = new JsonObject();
        data.add("data", page);
        return data;
    }

    /** The likes of the cards of user uid. */
    private List<JsonObject> likesOf(String uid) {
        return s.table("card_likes").values().stream()
                .filter(l -> l.get("author_uid").getAsString().equals(uid))
                .collect(Collectors.toList());
    }

    private List<JsonObject> likers(JsonObject card) {
        return s.table("card_likes").values().stream()
                .filter(l -> l.get("card_id").getAsInt() == card.get("id").getAsInt())
                .collect(Collectors.toList());
    }

    private int genderOf(String uid) {
        JsonObject user = s.table("users").get(uid);
        return user != null && user.has("gender") ? user.get("gender").getAsInt() : -1;
    }

    private JsonObject user(String uid) {
        JsonObject user = s.table("users").get(uid);
        JsonObject copy = user == null ? new JsonObject() : user.deepCopy();
        copy.addProperty("id", Integer.parseInt(uid));
        return copy;
    }

    private static JsonObject body(DevServer.Request r) {
        return r.body == null ? new JsonObject() : r.body;
    }

    private static JsonObject tab(int id, String name) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", id);
        tab.addProperty("name", name);
        return tab;
    }
}
