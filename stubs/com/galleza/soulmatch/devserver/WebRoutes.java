/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the H5 pages the app
 * opens in its web views (InKeWebActivity, SoulmatchWebViewDialog). The app's page URLs
 * (strings url_*, https://h5.app-one.example/h5/<name>) come here under /h5/<name> (WebKitParam
 * sends every http URL to ServerConfig's base URL). /h5/bridge is the page the JavaScript bridges
 * are tried from: one button for each action of SoulmatchJavaScript (window.soulmatchJs) and of the
 * older protocol that it hands on to InKeJavaScript; each button's data-msg is the message it
 * sends, and the app's answers (sendInkeJsInfo) are listed under the buttons.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers two kinds of routes. /api/user/honors pulls every run of digits out of the uids
 * parameter, so any separator works. For each uid it reports has_card, which is true when any
 * voice card carries that uid, whatever the card's status. The static pages and the bridge page
 * are built once, at registration, through page(). page() wraps a title (underscores shown as
 * spaces) and a body in a small UTF-8 HTML document. Each bridge button carries its message in
 * data-msg.
 */
final class WebRoutes {
    static final String[] PAGES = {
            "about_us", "affection_rank", "appeal", "charge_protocol", "family_daily_list", "fast_charge_discount_draw", "gold",
            "help_feedback", "help_kefu", "incoming", "inke_kefu", "inke_privacy", "inke_secret", "on_screen",
            "set_link_price", "user_charm_level", "user_invite", "user_member_info", "user_rich_level",
            "user_task", "user_unlock_vip", "video_date_des", "zmxy"};

    /** The bridge page's buttons: label, then the message (JSON) it sends. */
    static final String[][] ACTIONS = {
            {"Certify with Zhima", "{\"action\":\"zmcertification\",\"data\":{\"link\":\"https://h5.app-one.example/h5/zmxy\"}}"},
            {"Verify me", "{\"action\":\"userverify\",\"data\":{\"uid\":0}}"},
            {"Edit my profile", "{\"action\":\"userprofile\",\"data\":{\"uid\":0}}"},
            {"Daily sign-in", "{\"action\":\"userdaily\",\"data\":{\"uid\":0}}"},
            {"Open user 1", "{\"action\":\"userpage\",\"data\":{\"uid\":1}}"},
            {"Invite friends", "{\"action\":\"userinvite\",\"data\":{\"uid\":0,\"title\":\"Join me\",\"content\":\"Come and talk\",\"icon\":\"\",\"url\":\"https://h5.app-one.example/h5/user_invite\"}}"},
            {"Share this page", "{\"action\":\"sharewith\",\"data\":{\"uid\":0,\"header\":\"Share\",\"title\":\"A page\",\"content\":\"Have a look\",\"icon\":\"\",\"url\":\"https://h5.app-one.example/h5/bridge\"}}"},
            {"Pay 6 with Alipay", "{\"action\":\"paywithaction\",\"data\":{\"uid\":0,\"type\":2,\"id\":1,\"desc\":\"60 coins\",\"value\":600}}"},
            {"Is userpage supported?", "{\"action\":\"issupportaction\",\"data\":{\"action\":\"userpage\"}}"},
            {"Post to the timeline", "{\"action\":\"timelinepost\",\"data\":{\"uid\":0}}"},
            {"Timeline recommendations", "{\"action\":\"timelinerecommend\",\"data\":{\"uid\":0}}"},
            {"Discover list", "{\"action\":\"discoverlist\",\"data\":{\"uid\":0}}"},
            {"Create a voice card", "{\"action\":\"createvoicecard\",\"data\":{\"uid\":0}}"},
            {"Privacy settings", "{\"action\":\"toprivacy\",\"data\":{\"uid\":0}}"},
            {"Anonymous voice match", "{\"action\":\"linkanonymous\",\"data\":{\"uid\":0}}"},
            {"Anonymous video match", "{\"action\":\"videolinkanonymous\",\"data\":{\"uid\":0}}"},
            {"Families", "{\"action\":\"familylist\",\"data\":{\"uid\":0}}"},
            {"Family 1", "{\"action\":\"family\",\"data\":{\"uid\":0,\"fid\":1}}"},
            {"Video dates", "{\"action\":\"videodate\",\"data\":{\"uid\":0}}"},
            {"Upload my ID card", "{\"action\":\"idcardupload\",\"data\":{\"uid\":0,\"status\":0}}"},
            {"Message user 1", "{\"action\":\"1v1message\",\"data\":{\"uid\":0,\"peerid\":1}}"},
            {"Share the event", "{\"action\":\"h5ActivityShare\",\"data\":{\"title\":\"The event\",\"image\":\"\",\"desc\":\"Join in\",\"link\":\"https://h5.app-one.example/h5/bridge\",\"share_id\":\"1\"}}"},
            {"Share (older protocol)", "{\"action\":\"shareUrl\",\"data\":{\"accessKey\":\"A page\",\"image\":\"\",\"url\":\"https://h5.app-one.example/h5/bridge\",\"msg\":\"Have a look\",\"platforms\":[\"qq\",\"weixin\"]}}"},
            {"Is Alipay installed? (older protocol)", "{\"action\":\"isAlipayInstalled\"}"},
    };

    private WebRoutes() {
    }

    static void register(DevServer s) {
        s.routeFlat("GET", "/api/user/honors", r -> {
            JsonArray list = new JsonArray();
            Matcher uids = Pattern.compile("\\d+").matcher(r.require("uids"));
            while (uids.find()) {
                int uid = Integer.parseInt(uids.group());
                boolean hasCard = s.table("voice_cards").values().stream()
                        .anyMatch(card -> card.has("uid") && card.get("uid").getAsInt() == uid);
                JsonObject medal = new JsonObject();
                medal.addProperty("uid", uid);
                medal.addProperty("has_card", hasCard);
                list.add(medal);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return answer;
        });
        for (String name : PAGES) {
            s.putFile("/h5/" + name, page(name, "<p>" + name.replace('_', ' ') + "</p>"));
        }
        StringBuilder buttons = new StringBuilder();
        for (String[] action : ACTIONS) {
            buttons.append("<p><button data-msg='").append(action[1])
                    .append("' onclick='soulmatchJs.sendInkeNativeInfo(this.dataset.msg)'>")
                    .append(action[0]).append("</button></p>\n");
        }
        s.putFile("/h5/bridge", page("bridge", buttons
                + "<ol id='answers'></ol>\n<script>function sendInkeJsInfo(answer) {"
                + " var li = document.createElement('li');"
                + " li.textContent = typeof answer === 'string' ? answer : JSON.stringify(answer);"
                + " document.getElementById('answers').appendChild(li); }</script>"));
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html>\n<html><head><meta charset='utf-8'><title>" + title.replace('_', ' ')
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
    }
}
