/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the Mine tab's calls.
 * Privacy switches, privileges (head frames, vehicles, join effects, medals and the medal store),
 * the daily sign-in, the wallet, gifts sent and top-up orders (blocked users are ProfileRoutes'). Every answer comes
 * from what the app sent and the tables below; a user is the request's uid (the app's common
 * parameters), "0" when the request names none.
 *
 * Tables the server offers (filled through DevServer.table()): "head_frames", "medals", "vehicles",
 * "join_effects" (each item's fields by its id), "medal_goods" (the store, by medal_id, with its
 * "prices"), "sign_rewards" (the seven days' rewards by day; "gold" is credited), "payments" (the
 * top-up choices by id, with "num" gold for "pay_money"), "gifts" (with "gold"), "privilege_notices"
 * (store notices by type). Kept per user: "privacy", "owned" (uid:type:id), "selected", "sign_days",
 * "wallets", "gifts_sent", "orders".
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class MineRoutes {
    /** Privilege types as the app sends them: head frame, vehicle, join effect, medal. */
    private static final int FRAME = 1, VEHICLE = 4, EFFECT = 7, MEDAL = 10;

    private MineRoutes() {
    }

    static void register(DevServer s) {
        registerPrivacy(s);
        registerPrivileges(s);
        registerSignIn(s);
        registerWallet(s);
        registerGifts(s);
    }

    private static void registerPrivacy(DevServer s) {
        String[][] switches = {{"guardians", "status", "setting"}, {"gift", "status", "setting"},
                {"effect", "status", "setting"}, {"level", "status", "setting"},
                {"affection", "hide_status", "set_hide_status"}};
        for (String[] sw : switches) {
            String name = sw[0];
            s.route("GET", "/api/user/" + name + "/" + sw[1], r -> {
                JsonObject stored = s.table("privacy").get(uid(r));
                JsonObject data = new JsonObject();
                data.addProperty("hide", stored != null && stored.has(name) ? stored.get(name).getAsInt() : 0);
                return data;
            });
            s.route("POST", "/api/user/" + name + "/" + sw[2], r -> {
                int hide = r.intParam("hide", -1);
                if (hide != 0 && hide != 1) {
                    throw new DevServer.ApiError(499, "hide must be 0 or 1");
                }
                s.table("privacy").computeIfAbsent(uid(r), k -> new JsonObject()).addProperty(name, hide);
                return null;
            });
        }
    }

    private static void registerPrivileges(DevServer s) {
        s.route("GET", "/api/user/info/head_frame_list", r -> owned(s, r, FRAME, "head_frames", "head_frame", true));
        s.route("GET", "/api/vehicle/user/list", r -> owned(s, r, VEHICLE, "vehicles", "list", false));
        s.route("GET", "/api/joineffect/user/list", r -> owned(s, r, EFFECT, "join_effects", "list", false));
        s.route("GET", "/api/user/info/medal_list", r -> owned(s, r, MEDAL, "medals", "medal", true));
        s.route("POST", "/api/user/info/head_frame_select", r -> select(s, r, FRAME));
        s.route("POST", "/api/vehicle/user/select", r -> select(s, r, VEHICLE));
        s.route("POST", "/api/joineffect/user/select", r -> select(s, r, EFFECT));
        s.route("POST", "/api/user/info/medal_select", r -> select(s, r, MEDAL));
        s.route("GET", "/api/user/info/medal_goods_list", r -> {
            JsonObject data = new JsonObject();
            data.add("medal", sorted(s.table("medal_goods"), "medal_id"));
            return data;
        });
        // Buys days of a medal at one of its store prices: the gold is taken from the wallet
        // (5005 when it is short) and the medal is owned, or its time extended, from now.
        s.route("POST", "/api/user/info/medal_buy", r -> {
            String uid = uid(r);
            int medalId = r.intParam("medal_id", 0);
            int price = r.intParam("price", -1);
            JsonObject goods = s.table("medal_goods").get(String.valueOf(medalId));
            JsonObject chosen = null;
            for (JsonElement p : goods == null ? new JsonArray() : goods.getAsJsonArray("prices")) {
                if (p.getAsJsonObject().get("price").getAsInt() == price) {
                    chosen = p.getAsJsonObject();
                }
            }
            if (chosen == null) {
                throw new DevServer.ApiError(499, "medal " + medalId + " has no price " + price);
            }
            spend(s, uid, price, 5005);
            JsonObject item = s.table("owned").computeIfAbsent(uid + ":" + MEDAL + ":" + medalId, k -> new JsonObject());
            long now = System.currentTimeMillis() / 1000;
            long from = item.has("expire_at") ? Math.max(now, item.get("expire_at").getAsLong()) : now;
            item.addProperty("expire_at", from + chosen.get("day").getAsLong() * 86400);
            item.addProperty("new", 1);
            return null;
        });
        // A notice for each type the user has unseen items of, and the store's own notices.
        s.route("GET", "/api/user/privilege/notice_list", r -> {
            String prefix = uid(r) + ":";
            JsonArray notices = new JsonArray();
            for (int type : new int[]{FRAME, VEHICLE, EFFECT, MEDAL}) {
                int unseen = 0;
                for (Map.Entry<String, JsonObject> e : s.table("owned").entrySet()) {
                    if (e.getKey().startsWith(prefix + type + ":") && e.getValue().get("new").getAsInt() == 1) {
                        unseen++;
                    }
                }
                if (unseen > 0) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("type", type);
                    notice.addProperty("ver", String.valueOf(unseen));
                    notice.addProperty("desc", unseen + " new");
                    notices.add(notice);
                }
            }
            for (JsonObject notice : s.table("privilege_notices").values()) {
                notices.add(notice);
            }
            return notices;
        });
        s.route("POST", "/api/user/privilege/new_click", r -> {
            JsonObject item = s.table("owned").get(uid(r) + ":" + r.require("privilege_type") + ":" + r.require("privilege_id"));
            if (item == null) {
                throw new DevServer.ApiError(499, "no such privilege");
            }
            item.addProperty("new", 0);
            return null;
        });
    }

    /** The user's items of one type, with the catalog's fields and whether each is the chosen one. */
    private static JsonObject owned(DevServer s, DevServer.Request r, int type, String catalog, String key, boolean flag) {
        String uid = uid(r);
        JsonObject selected = s.table("selected").get(uid);
        int chosen = selected != null && selected.has(String.valueOf(type)) ? selected.get(String.valueOf(type)).getAsInt() : -1;
        String prefix = uid + ":" + type + ":";
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : s.table("owned").entrySet()) {
            JsonObject offered = s.table(catalog).get(e.getKey().substring(prefix.length()));
            if (e.getKey().startsWith(prefix) && offered != null) {
                JsonObject item = offered.deepCopy();
                item.addProperty(flag ? "expire_at" : "expire_time", e.getValue().has("expire_at") ? e.getValue().get("expire_at").getAsLong() : -1);
                item.addProperty("new", e.getValue().has("new") ? e.getValue().get("new").getAsInt() : 0);
                boolean isChosen = item.get("id").getAsInt() == chosen;
                if (flag) {
                    item.addProperty("is_selected", isChosen);
                } else {
                    item.addProperty("is_selected", isChosen ? 1 : 0);
                }
                items.add(item);
            }
        }
        items.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add(key, list);
        return data;
    }

    private static Object select(DevServer s, DevServer.Request r, int type) throws DevServer.ApiError {
        String uid = uid(r);
        String id = r.require("id");
        JsonObject item = s.table("owned").get(uid + ":" + type + ":" + id);
        if (item == null) {
            throw new DevServer.ApiError(499, "privilege " + id + " is not owned");
        }
        if (item.has("expire_at") && item.get("expire_at").getAsLong() != -1
                && item.get("expire_at").getAsLong() * 1000 <= System.currentTimeMillis()) {
            throw new DevServer.ApiError(499, "privilege " + id + " has expired");
        }
        s.table("selected").computeIfAbsent(uid, k -> new JsonObject()).addProperty(String.valueOf(type), Integer.parseInt(id));
        return null;
    }

    /**
     * Sign-in days in a row, up to the seven rewards: a day missed, or a full week, starts again.
     * Signing twice on one day is refused; each day's "gold" reward goes to the wallet.
     */
    private static void registerSignIn(DevServer s) {
        s.route("GET", "/api/common/sign_v2/status", r -> signStatus(s, uid(r)));
        s.route("GET", "/api/common/sign_v2", r -> {
            String uid = uid(r);
            JsonObject status = signStatus(s, uid);
            if (status.get("today_sign").getAsInt() == 1) {
                throw new DevServer.ApiError(1, "already signed in today");
            }
            int count = status.get("count").getAsInt() + 1;
            JsonObject days = s.table("sign_days").computeIfAbsent(uid, k -> new JsonObject());
            days.addProperty("count", count);
            days.addProperty("last_day", LocalDate.now().toString());
            JsonArray setting = status.getAsJsonArray("setting");
            if (count <= setting.size() && setting.get(count - 1).getAsJsonObject().has("gold")) {
                JsonObject wallet = wallet(s, uid);
                wallet.addProperty("gold", wallet.get("gold").getAsInt() + setting.get(count - 1).getAsJsonObject().get("gold").getAsInt());
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }

    private static JsonObject signStatus(DevServer s, String uid) {
        JsonObject days = s.table("sign_days").get(uid);
        LocalDate today = LocalDate.now();
        LocalDate last = days == null ? null : LocalDate.parse(days.get("last_day").getAsString());
        boolean signedToday = today.equals(last);
        int count = days == null ? 0 : days.get("count").getAsInt();
        if (!signedToday && (last == null || last.isBefore(today.minusDays(1)) || count >= 7)) {
            count = 0;
        }
        JsonObject status = new JsonObject();
        status.addProperty("count", count);
        status.addProperty("need_pop", signedToday ? 0 : 1);
        status.addProperty("today_sign", signedToday ? 1 : 0);
        status.addProperty("ts", System.currentTimeMillis());
        status.add("setting", sorted(s.table("sign_rewards"), "day"));
        return status;
    }

    private static void registerWallet(DevServer s) {
        s.route("GET", "/api/loosecoin/balance", r -> wallet(s, uid(r)));
        s.routeFlat("GET", "/api/activity/payment_info", r -> {
            JsonObject wallet = wallet(s, uid(r));
            JsonObject balance = new JsonObject();
            balance.addProperty("gold", wallet.get("gold").getAsInt());
            balance.addProperty("have_charged", wallet.has("charged"));
            JsonObject body = new JsonObject();
            body.add("balance", balance);
            body.add("payments", sorted(s.table("payments"), "id"));
            return body;
        });
        // A new order, unpaid, for one top-up choice; sign_date carries it to the Alipay app in
        // the form AesCrypto opens.
        s.routeFlat("POST", "/api/payment/create", r -> {
            JsonObject payment = s.table("payments").get(r.require("charge_id"));
            if (payment == null) {
                throw new DevServer.ApiError(499, "no payment " + r.param("charge_id"));
            }
            Map<String, JsonObject> orders = s.table("orders");
            JsonObject order = new JsonObject();
            synchronized (orders) {
                order.addProperty("order", "order-" + (orders.size() + 1));
                orders.put(order.get("order").getAsString(), order);
            }
            order.addProperty("uid", uid(r));
            order.addProperty("charge_id", payment.get("id").getAsInt());
            order.addProperty("manner", r.param("manner"));
            order.addProperty("paid", false);
            JsonObject body = order.deepCopy();
            String info = "out_trade_no=" + order.get("order").getAsString() + "&total_amount=" + payment.get("pay_money").getAsInt();
            body.addProperty("sign_date", seal(info));
            for (String field : new String[]{"noncestr", "partnerid", "prepayid", "sign", "timestamp"}) {
                body.addProperty(field, "");
            }
            body.addProperty("is_first_charge", !wallet(s, uid(r)).has("charged"));
            return body;
        });
        // The app's report of a payment. Only an order that the payment side marked paid (its
        // "paid", which no app call sets) adds its gold, once.
        s.route("GET", "/api/payment/statusNotify", r -> {
            JsonObject order = s.table("orders").get(r.require("order"));
            if (order == null || !order.get("paid").getAsBoolean()) {
                throw new DevServer.ApiError(499, "order not paid");
            }
            if (!order.has("credited")) {
                order.addProperty("credited", true);
                JsonObject wallet = wallet(s, order.get("uid").getAsString());
                int gold = s.table("payments").get(order.get("charge_id").getAsString()).get("num").getAsInt();
                wallet.addProperty("gold", wallet.get("gold").getAsInt() + gold);
                wallet.addProperty("charged", true);
            }
            return null;
        });
    }

    /**
     * A gift to one user (id) or several (ids), num (bundle) each, paid from the sender's wallet:
     * 701 when the gold is short, else it is kept under "gifts_sent" and counts to "guardians".
     * A combo gift (send_gift_cmsg, send_gift_cmsg_one) goes to one peer_uid the same way.
     * One from the one-to-one chat's gift wall (buz_id 1) is a gift message in each pair's chat.
     */
    private static void registerGifts(DevServer s) {
        DevServer.Handler send = r -> {
            String uid = uid(r);
            JsonObject gift = s.table("gifts").get(r.require("gift_id"));
            if (gift == null) {
                throw new DevServer.ApiError(499, "no gift " + r.param("gift_id"));
            }
            JsonArray to = r.body != null && r.body.has("ids") && r.body.get("ids").isJsonArray()
                    ? r.body.getAsJsonArray("ids") : new JsonArray();
            if (to.size() == 0) {
                to.add(r.intParam("id", r.intParam("peer_uid", 0)));
            }
            int num = r.intParam("bundle", 1);
            int gold = gift.has("gold") ? gift.get("gold").getAsInt() : 0;
            spend(s, uid, gold * num * to.size(), 701);
            Map<String, JsonObject> sent = s.table("gifts_sent");
            for (JsonElement receiver : to) {
                JsonObject record = new JsonObject();
                record.addProperty("from", uid);
                record.addProperty("to", receiver.getAsInt());
                record.addProperty("gift_id", gift.get("id").getAsInt());
                record.addProperty("num", num);
                synchronized (sent) {
                    sent.put(String.valueOf(sent.size() + 1), record);
                }
                // The sender guards the receiver by the gold given (ProfileRoutes' guardian list).
                JsonObject guard = s.table("guardians").computeIfAbsent(uid + ":" + receiver.getAsInt(), k -> new JsonObject());
                synchronized (guard) {
                    int point = (guard.has("point") ? guard.get("point").getAsInt() : 0) + gold * num;
                    guard.addProperty("point", point);
                    guard.addProperty("value", point);
                }
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("gift_id", gift.get("id").getAsInt());
            msg.addProperty("gift_name", gift.has("name") ? gift.get("name").getAsString() : "");
            msg.addProperty("gold", gold);
            msg.addProperty("gift_type", r.intParam("type", 0));
            msg.addProperty("giftNum", num);
            CallsRoutes.giftInCall(s, r.param("live_id"), uid, to.get(0).getAsString(), msg);
            if (r.intParam("buz_id", 0) == 1) {
                for (JsonElement receiver : to) {
                    MessageRoutes.giftInChat(s, Integer.parseInt(uid), receiver.getAsInt(), msg);
                }
            }
            JsonObject body = new JsonObject();
            body.add("msg", msg);
            return body;
        };
        for (String path : new String[]{"/api/message/send_gift", "/api/message/send_gift_cmsg", "/api/message/send_gift_cmsg_one"}) {
            s.routeFlat("POST", path, send);
        }
    }

    private static void spend(DevServer s, String uid, int gold, int shortCode) throws DevServer.ApiError {
        JsonObject wallet = wallet(s, uid);
        synchronized (wallet) {
            if (wallet.get("gold").getAsInt() < gold) {
                throw new DevServer.ApiError(shortCode, "not enough gold");
            }
            wallet.addProperty("gold", wallet.get("gold").getAsInt() - gold);
        }
    }

    private static JsonObject wallet(DevServer s, String uid) {
        return s.table("wallets").computeIfAbsent(uid, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("gold", 0);
            w.addProperty("point", 0);
            return w;
        });
    }

    private static JsonArray sorted(Map<String, JsonObject> table, String key) {
        List<JsonObject> items = new ArrayList<>(table.values());
        items.sort((a, b) -> Integer.compare(a.get(key).getAsInt(), b.get(key).getAsInt()));
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        return list;
    }

    /** The order as the Alipay app takes it, sealed the way the app's AesCrypto opens it. */
    private static String seal(String info) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY_".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("PLACEHOLDER_IV__".getBytes(StandardCharsets.US_ASCII)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(info.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uid(DevServer.Request r) {
        String uid = r.param("uid");
        return uid == null || uid.isEmpty() ? "0" : uid;
    }
}
