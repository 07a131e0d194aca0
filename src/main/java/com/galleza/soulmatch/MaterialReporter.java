/*
 * Callback contract for reporting a material's lifecycle by id: start, progress text, a
 * success-flagged result, or failure.
 */
package com.galleza.soulmatch;

import android.content.Context;

public interface MaterialReporter {

    void reportStart(Context context, String materialId);

    void reportProgress(Context context, String materialId, String progress);

    void reportResult(Context context, String materialId, Boolean success, String msg);

    void reportFailure(Context context, String materialId, String msg);

}
