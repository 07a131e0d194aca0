/*
 * Runs one-shot location fixes through the AMap location SDK and passes each result to every
 * caller waiting at that moment. requestLocation answers from cachedLocation or a recent valid
 * lastLocation when it can. Otherwise it queues the callback by tag and, unless a fix is already
 * running, has LocationRequester configure and start a single-fix client. The SDK listener posts
 * to the main thread, notifies and clears the queue under the helper's lock, records lastLocation
 * and destroys the client. getLastLocation separately reads the last known location synchronously.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 高德定位
 */

public class LocationHelper {

    /**
     * Holds one AMapLocationClient at a time, plus the requesting flag that keeps requestLocation
     * from starting a second fix while one is outstanding. It reads the helper's options and
     * notify methods through LocationHelper.this.
     */
    class LocationRequester {

        private AMapLocationClientOption clientOption;
        private AMapLocationClient client;

        private Context appContext;
        private AMapLocationListener listener;

        /**
         * volatile so isRequesting sees the value from whichever thread last started or stopped a
         * fix.
         */
        private volatile boolean requesting = false;

        LocationRequester() {
            this.listener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(final AMapLocation aMapLocation) {
                    // The SDK callback is moved to the main looper, and its body takes the same
                    // lock as requestLocation, so notifying never interleaves with queuing a new
                    // callback.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (LocationHelper.this) {
                            try {
                                if (aMapLocation != null) {
                                    int errorCode = aMapLocation.getErrorCode();
                                    // Error code 0 means success. Any other code is passed on
                                    // unchanged, with the SDK's error text, to every pending
                                    // callback, and a null location is reported as code 500.
                                    if (errorCode == 0) {
                                        LocationInfo locationInfo = toLocationInfo(aMapLocation);
                                        notifySuccess(locationInfo);
                                    } else {
                                        String errorInfo = aMapLocation.getErrorInfo();
                                        dispatchError(LocationHelper.this, errorCode, errorInfo);
                                    }
                                } else {
                                    dispatchError(LocationHelper.this, 500, "高德定位返回对象为空");
                                }
                            } finally {
                                // Runs whether notifying succeeded or threw. lastLocation records
                                // this result even on error, and is null when the SDK returned
                                // null. stop then releases the client so the next request can
                                // start.
                                lastLocation = toLocationInfo(aMapLocation);
                                stop();
                            }
                            }
                        }
                    });
                }
            };
        }

        public void configure(Context appContext, LocationOptions options) {
            this.appContext = appContext;

            this.clientOption = new AMapLocationClientOption();
            // 按配置选择定位模式：Hight_Accuracy为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            AMapLocationMode amapMode;
            // The mode comes from LocationHelper.this.options.retryCount: 1 gives Battery_Saving,
            // 2 gives Device_Sensors and 3 gives Hight_Accuracy. Any other value, including 0,
            // falls back to Battery_Saving.
            switch (LocationHelper.this.options.retryCount) {
                case 1:
                    amapMode = AMapLocationMode.Battery_Saving;
                    break;
                case 2:
                    amapMode = AMapLocationMode.Device_Sensors;
                    break;
                case 3:
                    amapMode = AMapLocationMode.Hight_Accuracy;
                    break;
                default:
                    amapMode = AMapLocationMode.Battery_Saving;
                    break;
            }
            clientOption.setLocationMode(amapMode);
            // 设置是否返回地址信息
            clientOption.setNeedAddress(LocationHelper.this.options.enabled);
            // 设置是否强制刷新WIFI
            clientOption.setWifiActiveScan(LocationHelper.this.options.keepAlive);
            // 设置是否允许模拟位置
            clientOption.setMockEnable(LocationHelper.this.options.debug);
            // 只定位一次
            clientOption.setOnceLocation(true);
            // 设置网络请求超时时间
            clientOption.setHttpTimeOut(LocationHelper.this.options.httpTimeout);
        }

        public boolean isRequesting() {
            return requesting;
        }

        public void startLocation() {
            // requesting is set before anything can throw, so a failure below leaves it true until
            // requestLocation's catch resets it.
            requesting = true;
            // A client left from an earlier fix that never reached stop is destroyed first, and
            // the finally clears the reference even if destroy throws.
            if (client != null) {
                try {
                    dispatchLog(LocationHelper.this, "Last Request Location Has Not Been Destroyed!");
                    client.onDestroy();
                } catch (Throwable e) {
                    dispatchLog(LocationHelper.this, "Last Request Location Encountered A Problem : " + Log.getStackTraceString(e));
                } finally {
                    client = null;
                }
            }

            // A fresh client is built for each fix from the option object made by configure, so
            // configure must run first.
            client = new AMapLocationClient(appContext);
            client.setLocationOption(clientOption);
            client.setLocationListener(listener);
            client.startLocation();

            dispatchLog(LocationHelper.this, "IKLocation Start Location!");
        }

        public void stop() {
            try {
                // With no client present this call throws, and the error is only logged. Either
                // way the finally clears the client and the requesting flag.
                client.onDestroy();
                dispatchLog(LocationHelper.this, "IKLocation End Location!");
            } catch (Throwable t) {
                dispatchLog(LocationHelper.this, "End Location Encountered A Problem : " + Log.getStackTraceString(t));
            } finally {
                client = null;
                requesting = false;
            }
        }
    }

    /**
     * Eagerly created singleton, so all state below is shared by every caller of getInstance.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();

    /**
     * Callbacks waiting for the current fix, keyed by the caller's tag. A second request with the
     * same tag replaces the first callback, and the map is emptied after each success or failure
     * notification.
     */
    private ConcurrentHashMap<String, LocationCallback> pendingCallbacks;
    private Handler mainHandler;

    private Context context;
    private LocationOptions options;
    private LocationLogger resultCallback;

    /**
     * Used only by getLastLocation, and destroyed at the end of each such call.
     */
    private AMapLocationClient locationClient;
    private LocationRequester locationRequester;

    /**
     * Empty LocationInfo that getLastLocation returns whenever no real location is available.
     */
    private LocationInfo defaultLocation;
    /**
     * Result of the most recent fix or last-known read. requestLocation reuses it while it is
     * younger than options.timeoutMillis.
     */
    private LocationInfo lastLocation;
    private LocationInfo cachedLocation;

    private boolean locationAllowed;

    /**
     * Static bridges that let the inner LocationRequester reach the private notify and log
     * methods.
     */
    static void dispatchError(LocationHelper helper, int statusCode, String message) {
        helper.notifyFailure(statusCode, message);
    }

    static void dispatchLog(LocationHelper helper, String message) {
        helper.logMessage(message);
    }

    /**
     * Whether locations may be used; when not, requests answer without one.
     */
    public boolean isLocationAllowed() {
        return locationAllowed;
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    private LocationHelper() {
        this.pendingCallbacks = new ConcurrentHashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.defaultLocation = new LocationInfo();
        this.locationAllowed = true;
    }

    public void init(Context context, LocationOptions options, LocationLogger resultCallback) {
        // Only the application context is kept, so the singleton does not hold an Activity. A null
        // options falls back to a default LocationOptions. Until init runs, requests fail with 502
        // and getLastLocation returns defaultLocation.
        this.context = context.getApplicationContext();
        this.options = options;
        if (this.options == null) {
            this.options = new LocationOptions();
        }
        this.resultCallback = resultCallback;
    }

    public boolean isLocationServiceAvailable() {
        // False until some fix or last-known read has stored lastLocation, and false when both
        // coordinates are the string "200". Any other pair, including "0.0", counts as available.
        if (lastLocation == null) {
            return false;
        }
        if (TextUtils.equals(lastLocation.latitude, "200")
                && TextUtils.equals(lastLocation.longitude, "200")) {
            logMessage("isLocationServiceAvailable false");
            return false;
        } else {
            logMessage("isLocationServiceAvailable true");
            return true;
        }
    }

    public boolean hasFineLocation() {
        // Before init there is no context, so both permission checks log and report false instead
        // of calling PermissionChecker.
        if (context == null) {
            logMessage("IKLocation has not been init!");
            return false;
        }

        return PermissionChecker.hasFineLocation(context);
    }

    public boolean hasAnyLocation() {
        if (context == null) {
            logMessage("IKLocation has not been init!");
            return false;
        }

        return PermissionChecker.hasAnyLocation(context);
    }

    public void requestLocation(String tag, LocationCallback callback) {
        synchronized (this) {
            // Checks run in a fixed order, and each one can end the call: cachedLocation, then
            // locationAllowed (503), then init (502), then a fresh lastLocation. Example: with
            // timeoutMillis 60000 and a valid lastLocation stamped 30000 ms ago, 30000 < 60000, so
            // the callback gets it at once.
            logMessage(tag + " requestOnceLocationUpdates");
            if (cachedLocation != null) {
                if (callback != null) {
                    callback.onSuccess(cachedLocation);
                }
                return;
            }
            if (!locationAllowed) {
                if (callback != null) {
                    callback.onFailure(503, "user denied!");
                }
                return;
            }
            if (context == null || options == null) {
                logMessage("IKLocation has not been init!");
                if (callback != null) {
                    callback.onFailure(502, "IKLocation has not been init!");
                }
                return;
            }
            if (lastLocation != null && isValidLocation(lastLocation)) {
                long nowMillis = System.currentTimeMillis();
                long lastLocationTime = lastLocation.timestamp;
                // A null callback skips this shortcut and goes on to start a fix without queuing
                // anything.
                if (callback != null && nowMillis - lastLocationTime < options.timeoutMillis) {
                    callback.onSuccess(lastLocation);
                    return;
                }
            }

            // ConcurrentHashMap does not accept null values
            if (callback != null) {
                pendingCallbacks.put(tag, callback);
            }

            // When a fix is already running, the callback just queued is served by that fix's
            // result, so no second client is started.
            if (locationRequester != null && locationRequester.isRequesting()) {
                return;
            }

            try {
                if (locationRequester == null) {
                    locationRequester = new LocationRequester();
                }
                locationRequester.configure(context, options);
                locationRequester.startLocation();
            } catch (Throwable t) {
                if (locationRequester != null) {
                    locationRequester.requesting = false;
                }
                notifyFailure(501, "高德定位SDK接口异常");
            }
        }
    }

    private void logMessage(String message) {
        if (resultCallback != null) {
            resultCallback.onResult(message);
        }
    }

    private void notifySuccess(LocationInfo locationInfo) {
        synchronized (this) {
            // Every callback queued at this moment gets the same LocationInfo, and the map is then
            // cleared for the next fix.
            for (String token : pendingCallbacks.keySet()) {
                LocationCallback callback = pendingCallbacks.get(token);
                if (callback != null) {
                    callback.onSuccess(locationInfo);
                    logMessage("notify " + token + " location success");
                }
            }
            pendingCallbacks.clear();
        }
    }

    private void notifyFailure(int statusCode, String message) {
        // The lock is reentrant, so this also runs from requestLocation's catch, which already
        // holds it.
        synchronized (this) {
            for (String token : pendingCallbacks.keySet()) {
                LocationCallback callback = pendingCallbacks.get(token);
                if (callback != null) {
                    callback.onFailure(statusCode, message);
                    logMessage("notify " + token + " location failed");
                }
            }
            pendingCallbacks.clear();
        }
    }

    public LocationInfo getLastLocation() {
        synchronized (this) {
            // Follows the same precedence as requestLocation but never waits. Each unavailable
            // case returns defaultLocation, and with location services off it returns lastLocation
            // if one was stored.
            if (cachedLocation != null) {
                return cachedLocation;
            }
            if (!locationAllowed) {
                logMessage("user denied!");
                return defaultLocation;
            }
            if (context == null || options == null) {
                logMessage("IKLocation has not been init!");
                return defaultLocation;
            }

            if (!PermissionChecker.isLocationEnabled(context)) {
                return lastLocation != null ? lastLocation : defaultLocation;
            }

            // A short-lived client is made for one synchronous getLastKnownLocation read. It is
            // destroyed in the finally below, whether the read succeeded or threw.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(context);
            }

            AMapLocation location;
            LocationInfo locationInfo = null;
            try {
                location = locationClient.getLastKnownLocation();
                logMessage("IKLocation Start GetLastKnownLocation!");
                // If the SDK has no last location, toLocationInfo returns null, lastLocation
                // becomes null and the caller gets defaultLocation.
                locationInfo = toLocationInfo(location);
                lastLocation = locationInfo;
            } catch (Throwable t) {
                // A failed read also clears lastLocation, so isLocationServiceAvailable reports
                // false afterwards.
                lastLocation = null;
            } finally {
                if (locationClient != null) {
                    try {
                        locationClient.onDestroy();
                        logMessage("IKLocation End GetLastKnownLocation!");
                    } catch (Throwable e) {
                        logMessage("GetLastKnownLocation Encountered A Problem : " + Log.getStackTraceString(e));
                    } finally {
                        locationClient = null;
                    }
                }
            }

            return (locationInfo != null ? locationInfo : defaultLocation);
        }
    }

    private LocationInfo toLocationInfo(AMapLocation location) {
        // Returns null for a null location. Coordinates are kept as String.valueOf of the doubles,
        // so zero becomes "0.0". address is built only when both province and city are non-empty:
        // locale country "US", province "P" and city "C" give "US,P,C", and otherwise it is "".
        // Reading the locale needs the context set by init.
        LocationInfo locationInfo = null;
        if (location != null) {
            locationInfo = new LocationInfo();
            locationInfo.timestamp = location.getTime();
            boolean successResult = !TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(location.getCity());
            locationInfo.latitude = String.valueOf(location.getLatitude());
            locationInfo.longitude = String.valueOf(location.getLongitude());
            locationInfo.address = successResult ? context.getResources().getConfiguration().locale.getCountry() + "," + location.getProvince() + "," + location.getCity() : "";
            locationInfo.province = emptyIfNull(location.getProvince());
            locationInfo.city = emptyIfNull(location.getCity());
            locationInfo.cityCode = emptyIfNull(location.getCityCode());
            locationInfo.adCode = emptyIfNull(location.getAdCode());
            locationInfo.country = emptyIfNull(location.getCountry());
            locationInfo.district = emptyIfNull(location.getDistrict());
        }
        return locationInfo;
    }

    private boolean isValidLocation(LocationInfo locationInfo) {
        if (locationInfo == null) {
            return false;
        }
        // Either coordinate equal to "200" rejects the location. Zero is rejected only when both
        // are "0.0", so longitude "0.0" with latitude "31.2" still passes. Both coordinates must
        // be non-null.
        if (locationInfo.longitude.equals("200") || locationInfo.latitude.equals("200")) {
            return false;
        }
        return !locationInfo.longitude.equals("0.0") || !locationInfo.latitude.equals("0.0");
    }

    /**
     * Turns null SDK strings into "", so the LocationInfo fields filled through it are never null.
     */
    private String emptyIfNull(String string) {
        return string == null ? "" : string;
    }

}
