/*
 * Encodes share requests with an app key, and decodes responses and JSON arrays using a secret.
 */
package com.galleza.soulmatch;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

interface RequestCodec {
    String encodeRequest (String appKey, ShareOption info) throws JSONException;

    ShareOption parseResponse(String secret, String response);

    List<ResponseItem> parseList(JSONArray array, String secret) throws JSONException;
}
