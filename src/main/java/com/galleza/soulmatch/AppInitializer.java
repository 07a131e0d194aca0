package com.galleza.soulmatch;

import android.app.Application;

public class AppInitializer {

    public static void prepare() {
    }

    public static void initialize(Application app) {
    }

    public static void release() {
    }
}
