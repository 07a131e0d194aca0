package com.quavatro.ingkee.mechanism.servicecenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface (login, pay, ...) that the module providing it
 * registered, so that callers need not know the module.
 */
public final class ServiceCenter {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceCenter() {
    }

    public static <T> void register(Class<T> type, T service) {
        SERVICES.put(type, service);
    }

    /**
     * @throws IllegalStateException when no module registered the service
     */
    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalStateException("no " + type.getName() + " registered");
        }
        return type.cast(service);
    }
}
