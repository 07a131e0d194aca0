package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

/**
 * Stand-in for the AMap (Gaode) location SDK's AMapLocationClient (vendor SDK, not served by any
 * registry). It has no positioning service of its own: a request is answered at once, on the
 * calling thread, with the newest last-known fix of the platform's providers (no address parts),
 * or with error 12 when the app lacks the location permission and error 13 when no provider has a
 * fix.
 */
public class AMapLocationClient {
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocationListener l = listener;
        if (l != null) {
            l.onLocationChanged(locate());
        }
    }

    /**
     * The newest platform fix, or null when there is none.
     */
    public AMapLocation getLastKnownLocation() {
        AMapLocation location = locate();
        return location.getErrorCode() == 0 ? location : null;
    }

    public void onDestroy() {
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null && (option.isMockEnable() || !isMock(fix))
                            && (newest == null || fix.getTime() > newest.getTime())) {
                        newest = fix;
                    }
                }
            }
        } catch (SecurityException e) {
            return failure(12, "no location permission: " + e.getMessage());
        }
        if (newest == null) {
            return failure(13, "no location provider has a fix");
        }
        return new AMapLocation(newest);
    }

    private static boolean isMock(Location fix) {
        return Build.VERSION.SDK_INT >= 31 ? fix.isMock() : fix.isFromMockProvider();
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("amap");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
