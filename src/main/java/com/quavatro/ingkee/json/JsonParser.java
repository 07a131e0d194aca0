package com.quavatro.ingkee.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson reading of JSON text into the app's models.
 */
public final class JsonParser {
    private static final Gson GSON = new Gson();

    private JsonParser() {
    }

    /** Each element of the JSON array read as clazz; an empty list for null or empty text. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        JsonArray array = com.google.gson.JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
