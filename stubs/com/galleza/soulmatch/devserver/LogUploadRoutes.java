/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the log upload
 * (IKLogUploadManager). GET /api/upload/token with resource, a JSON array of the files to send
 * ({type, length, md5 (base64), task}), answers at the top level one upload place per file:
 * {method PUT, url, effect_url, headers {Content-MD5: [md5]}, form []}. The PUT to that url must
 * carry exactly the announced bytes; they are then served to a GET of effect_url. What was
 * announced and sent is the table "log_uploads".
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

final class LogUploadRoutes {

    private LogUploadRoutes() {
    }

    static void register(DevServer s) {
        s.routeFlat("GET", "/api/upload/token", r -> {
            JsonArray resources;
            try {
                resources = JsonParser.parseString(r.require("resource")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new DevServer.ApiError(499, "resource is no JSON array");
            }
            String origin = "http://" + r.headers.get("host");
            Map<String, JsonObject> uploads = s.table("log_uploads");
            JsonArray places = new JsonArray();
            for (JsonElement element : resources) {
                JsonObject resource = element.getAsJsonObject();
                String id;
                synchronized (uploads) {
                    id = String.valueOf(uploads.size() + 1);
                    uploads.put(id, resource.deepCopy());
                }
                JsonObject place = new JsonObject();
                place.addProperty("method", "PUT");
                place.addProperty("url", origin + "/api/upload/log?id=" + id);
                place.addProperty("effect_url", origin + "/api/upload/log/" + id);
                JsonObject headers = new JsonObject();
                JsonArray md5 = new JsonArray();
                md5.add(resource.has("md5") ? resource.get("md5").getAsString() : "");
                headers.add("Content-MD5", md5);
                place.add("headers", headers);
                place.add("form", new JsonArray());
                places.add(place);
            }
            JsonObject data = new JsonObject();
            data.add("response", places);
            return data;
        });
        // The announced length and MD5 must match the body; the bytes are then kept and served.
        s.route("PUT", "/api/upload/log", r -> {
            String id = r.require("id");
            JsonObject announced = s.table("log_uploads").get(id);
            if (announced == null) {
                throw new DevServer.ApiError(404, "no upload " + id);
            }
            long length = announced.has("length") ? announced.get("length").getAsLong() : -1;
            if (length != r.raw.length) {
                throw new DevServer.ApiError(1002, "length " + r.raw.length + " is not the announced " + length);
            }
            String md5 = base64Md5(r.raw);
            if (announced.has("md5") && !md5.equals(announced.get("md5").getAsString())) {
                throw new DevServer.ApiError(1003, "md5 " + md5 + " is not the announced one");
            }
            s.putFile("/api/upload/log/" + id, r.raw);
            announced.addProperty("uploaded", true);
            JsonObject data = new JsonObject();
            data.addProperty("size", r.raw.length);
            data.addProperty("md5", md5);
            return data;
        });
    }

    private static String base64Md5(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
