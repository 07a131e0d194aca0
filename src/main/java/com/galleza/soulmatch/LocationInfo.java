package com.galleza.soulmatch;

import androidx.annotation.NonNull;

/**
 * One located position as the app keeps it: coordinates as strings and the place names of the
 * fix. A new instance has the coordinates "200"/"200", which the callers read as "no location".
 */
public class LocationInfo {
    public long timestamp;
    public String latitude = "200";
    public String longitude = "200";
    /** "country,province,city", or "" when the fix has no province or city. */
    public String address = "";
    public String country = "";
    public String originCountry = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String cityCode = "";
    public String adCode = "";

    @NonNull
    @Override
    public String toString() {
        return "LocationInfo(latitude=" + latitude + ", longitude=" + longitude + ", country=" + country
                + ", province=" + province + ", city=" + city + ", district=" + district + ")";
    }
}
