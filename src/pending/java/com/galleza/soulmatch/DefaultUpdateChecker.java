/*
 * Runs an app update check and turns its outcome into either a UI action or an error report. A
 * check is refused with error 2003 while a download is running or another check is active.
 * Otherwise the manual or automatic API is called, and both callbacks converge on onUrlFetched or
 * onFetchError. These dismiss the loading UI, then either handle the result or report error 2005
 * for an empty body or 2000 for a request failure. handleResult either downloads or parses and
 * dispatches the update, and it reports error 2006 if either step throws.
 */
package com.galleza.soulmatch;

import android.text.TextUtils;

import com.galleza.common.appupdate.service.DownloadService;

import java.util.Map;

public class DefaultUpdateChecker implements UpdateChecker {

    @Override
    public void onResult(boolean isManualChecker, String url, final Map<String, Object> auParams, final UpdateUiManager updateUiManager) {
        // The loading UI is dismissed on this early return too, so it does not stay on screen.
        if (DownloadService.isRunning() || UpdateErrorReporter.isChecking()) {
            updateUiManager.dismissLoading();
            UpdateErrorReporter.reportError(2003);
            return;
        }
        if (isManualChecker) {
            updateUiManager.getApi()
                    .checkManual(url, auParams, new UpdateHttpService.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            onUrlFetched(result, updateUiManager);
                        }

                        @Override
                        public void onError(Throwable t) {
                            onFetchError(updateUiManager, t);
                        }
                    });
        } else {
            updateUiManager.getApi()
                    .checkAuto(url, auParams, new UpdateHttpService.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            onUrlFetched(result, updateUiManager);
                        }

                        @Override
                        public void onError(Throwable t) {
                            onFetchError(updateUiManager, t);
                        }
                    });
        }
    }

    /**
     * Empty or null bodies count as failures and are never parsed.
     */
    private void onUrlFetched(String result, UpdateUiManager updateUiManager) {
        updateUiManager.dismissLoading();
        if (!TextUtils.isEmpty(result)) {
            handleResult(result, updateUiManager);
        } else {
            UpdateErrorReporter.reportError(2005);
        }
    }

    private void onFetchError(UpdateUiManager boundItemId, Throwable t) {
        boundItemId.dismissLoading();
        // The request's exception message is attached to error 2000.
        UpdateErrorReporter.reportErrorWithMessage(2000, t.getMessage());
    }

    /**
     * When an update is already downloaded, the JSON string is passed as downloadApk's url
     * argument with an empty callback. Otherwise it is parsed into an UpdateEntity and dispatched.
     */
    public void handleResult(String json, UpdateUiManager updateUiManager) {
        try {
            if (updateUiManager.isDownloaded()) {
                updateUiManager.downloadApk(json, new DownloadCallback() {
                });
            } else {
                UpdateDispatcher.dispatch(updateUiManager.parseUpdateEntity(json), json, updateUiManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UpdateErrorReporter.reportErrorWithMessage(2006, e.getMessage());
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }
}
