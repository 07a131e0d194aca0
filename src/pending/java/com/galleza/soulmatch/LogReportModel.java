/*
 * Sends a log URL to the report endpoint, but only if the last report was more than five minutes
 * ago, and separately sends an offline-push check. The time of the last report is stored in a
 * private SharedPreferences file. Each request is described by a ParamEntity subclass whose
 * RequestSpec annotation carries the path, and is then handed to ApiClient.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.ingkee.network.http.param.ParamEntity;

import rx.Observable;

public class LogReportModel extends BaseModel {

    private static final String SP_TIME_SLICE = "SP_TIME_SLICE";
    /**
     * The slice is 5 × 60 × 1000 = 300000 milliseconds.
     */
    private static final long TIME_SLICE = 5 * 60 * 1000;

    public Observable<TypeToken<LogReportResult>> uploadLogURL(String logUrl) {
        // When the report is throttled, the returned Observable completes at once and emits no
        // items, so no request is built.
        if (!isNeedReport()) {
            return Observable.empty();
        }
        LogReportParam entity = new LogReportParam();
        entity.url = logUrl;
        return com.galleza.soulmatch.ApiClient.fetch(entity, new TypeToken<>(LogReportResult.class), null, (byte) 0);
    }

    public Observable<TypeToken<CheckOfflineResult>> checkOfflinePush() {
        CheckOfflineParam entity = new CheckOfflineParam();
        // Unlike uploadLogURL, this request is not throttled.
        return com.galleza.soulmatch.ApiClient.fetchDistance(entity, new TypeToken<>(CheckOfflineResult.class), null, (byte) 0);
    }

    // 5分钟时间片，只能上报一次。
    private static boolean isNeedReport() {
        Context context = GlobalContext.getAppContext();
        // The preferences file is named after the app's package with ".log.report" added, so it is
        // separate from other preferences.
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + ".log.report", Context.MODE_PRIVATE);

        // Defaults to 0 when nothing is stored, so the first call always passes the check.
        long lastReport = sp.getLong(SP_TIME_SLICE, 0);

        // The comparison is strict: with lastReport = 1000000, a call at 1300000 is exactly 300000
        // later and returns false, while a call at 1300001 returns true.
        boolean isNeed =  System.currentTimeMillis() - lastReport > TIME_SLICE;
        if (isNeed) {
            // The new timestamp is saved as soon as the check passes, before any request is made,
            // so the slot is used up whatever the upload's outcome.
            sp.edit().putLong(SP_TIME_SLICE, System.currentTimeMillis()).apply();
        }

        AppLog.debug("LogReportModel:isNeed=" + isNeed);

        return isNeed;
    }

    /**
     * The annotation provides the request path and URL builder for this parameter object.
     */
    @RequestDelegate.RequestSpec(path = "/api/log/report", builderClass = InkeDefineUrlBuilder.class)
    static class LogReportParam extends ParamEntity {

        /**
         * The log URL passed to uploadLogURL.
         */
        String url;

        private LogReportParam() {
        }
    }

    @RequestDelegate.RequestSpec(path = "/api/super/check", builderClass = InkeDefineUrlBuilder.class)
    static class CheckOfflineParam extends ParamEntity {

        private CheckOfflineParam() {
        }
    }
}
