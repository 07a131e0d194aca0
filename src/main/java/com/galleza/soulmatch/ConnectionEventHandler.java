/*
 * Callbacks for a PendingRequest's outcome: a JSON response or an error string.
 */
package com.galleza.soulmatch;

import org.json.JSONObject;

public interface ConnectionEventHandler {
    boolean onResponse(PendingRequest request, JSONObject response);

    void onError(PendingRequest request, String error);
}
