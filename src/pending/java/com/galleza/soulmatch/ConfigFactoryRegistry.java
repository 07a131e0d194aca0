/*
 * Maps a class to the supplier registered for it. A lookup returns that supplier's config cast to
 * the requested type, or null when nothing is registered for the class. Registering the same class
 * again replaces the earlier supplier.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.Config;

import java.util.HashMap;
import java.util.Map;

public final class ConfigFactoryRegistry implements UseCaseConfigSource {

    private final Map<Class<?>, ConfigSupplier<?>> controlsByType = new HashMap<>();

    public <C extends Config> void register(Class<C> type, ConfigSupplier<C> controls) {
        controlsByType.put(type, controls);
    }

    @Override
    public <C extends UseCaseSettings<?>> C get(Class<C> type) {
        ConfigSupplier<?> controls = controlsByType.get(type);
        if (controls != null) {
            return (C) controls.getConfig();
        } else {
            return null;
        }
    }

}
