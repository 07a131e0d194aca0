package com.galleza.soulmatch;

/**
 * Told of the country picked in the phone login's country picker.
 */
public interface OnCountryChosenListener {
    void onCountryChosen(CountryInfo country);
}
