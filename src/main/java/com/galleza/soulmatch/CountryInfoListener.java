/*
 * Callback that receives one CountryInfo from the code that produces it.
 */
package com.galleza.soulmatch;

/**
 * 国家信息回调接口
 */
public interface CountryInfoListener {
    void handleCountryInfo(CountryInfo countryInfo);
}
