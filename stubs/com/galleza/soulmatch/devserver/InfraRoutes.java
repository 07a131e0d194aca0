/*
 * Part of the stand-in for the app's own HTTP API server (see DevServer): the track upload
 * (CLIENT_LOG_UPLOAD, which the tracker posts its batches to). POST /api/log/client_upload takes
 * a JSON array of track records; each is stored in the table "tracks" under the next number, and
 * the answer counts them. A body that is no JSON array is refused.
 */
package com.galleza.soulmatch.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class InfraRoutes {

    private InfraRoutes() {
    }

    static void register(DevServer s) {
        s.route("POST", "/api/log/client_upload", r -> {
            JsonArray records;
            try {
                records = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new DevServer.ApiError(499, "the body is no JSON array of track records");
            }
            Map<String, JsonObject> tracks = s.table("tracks");
            synchronized (tracks) {
                for (JsonElement record : records) {
                    tracks.put(String.valueOf(tracks.size() + 1), record.getAsJsonObject());
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("received", records.size());
            return answer;
        });
    }
}
