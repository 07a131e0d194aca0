package com.galleza.soulmatch;

/**
 * App-wide display settings. immersiveMode: views hide the navigation bar when the device has one.
 * Off unless the app turns it on.
 */
public class AppSettings {
    public static boolean immersiveMode = false;
}
