/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the version check of
 * the app update (AppUpdateUtils: GET /api/public/check_version with the app's common parameters,
 * cv among them). The releases the server offers are the table "app_releases" (one object per
 * release with the fields of the answer: url, version, isForce, md5, title, desc, ...), filled
 * through DevServer.table(); the answer is computed from the client's version and that table.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonObject;

final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(DevServer s) {
        // The newest release, with isLastest true when the client's version (cv) is not below it
        // and upID its position among the releases (1 = oldest). Without any release the client
        // is the newest: its own version with isLastest true and the texts empty.
        s.route("GET", "/api/public/check_version", r -> {
            String cv = r.param("cv") == null ? "" : r.param("cv");
            JsonObject newest = null;
            int count = 0;
            for (JsonObject release : s.table("app_releases").values()) {
                count++;
                if (newest == null || compareVersions(version(release), version(newest)) > 0) {
                    newest = release;
                }
            }
            JsonObject data = newest == null ? emptyRelease(cv) : newest.deepCopy();
            data.addProperty("isLastest", newest == null || compareVersions(cv, version(newest)) >= 0);
            if (!data.has("upID")) {
                data.addProperty("upID", count);
            }
            return data;
        });
    }

    private static String version(JsonObject release) {
        return release.has("version") ? release.get("version").getAsString() : "";
    }

    private static JsonObject emptyRelease(String cv) {
        JsonObject data = new JsonObject();
        data.addProperty("version", cv);
        for (String text : new String[]{"url", "md5", "cancelDesc", "confirmDesc", "title", "desc", "wording"}) {
            data.addProperty(text, "");
        }
        data.addProperty("isForce", 0);
        data.addProperty("packageSize", 0);
        return data;
    }

    /**
     * Compares dotted versions number by number ("1.10.0" is above "1.9.2"); anything but digits
     * separates numbers, and a missing number counts as 0.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        String[] y = b.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
