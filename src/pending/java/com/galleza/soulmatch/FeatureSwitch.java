package com.galleza.soulmatch;

/**
 * The switch that trims the app to its plain form: while it is on, the call menu shows bare
 * names without prices or earnings, the user page hides earnings, tasks, invite and feedback, and
 * the date page loads no carousel notices. It is off unless the stored switch says on.
 */
public class FeatureSwitch {
    public static final FeatureSwitch instance = new FeatureSwitch();

    private final PreferenceHelper store = new PreferenceHelper("FeatureSwitch");

    private FeatureSwitch() {
    }

    public boolean getEnabled() {
        return store.getValue("enabled", false);
    }
}
