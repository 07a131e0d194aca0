/*
 * Lifecycle callbacks for a request: start, a result that may come from cache, and finish.
 */
package com.galleza.soulmatch;

import java.util.Map;

public interface AppCompatRatingBar {

    void onStart();

    void onResult(boolean fromCache, String url, Map<String, Object> params, UpdateCallback callback);

    void onFinish();
}
