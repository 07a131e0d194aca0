/*
 * Declares a reporting interface: user properties, errors tagged with a code and module, timed
 * events with a level, screen names and page transitions.
 */
package com.galleza.soulmatch;

public interface EventTracker {
    void setUserProperty(String propName, String propValue);

    void reportError(String errMsg, int errCode, String moduleName, String customData);

    void trackEvent(String eventId, int duration, int drLevel, String eventName, String customData);

    void trackScreen(String screenName);

    void trackPageView(String referPage, String currentPage, String customData);
}
