package com.amap.api.location;

/**
 * Stand-in for the AMap (Gaode) location SDK's AMapLocationListener (vendor SDK, not served by
 * any registry): hears each fix or failure of an AMapLocationClient.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
