package com.galleza.soulmatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the app's layers find one another's services: a service type is registered with the
 * supplier that makes its instance, and looked up by that type.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, ValueSupplier<?>> suppliers = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    /**
     * A later registration of the same type replaces the earlier one.
     */
    public static <T> void register(Class<T> type, ValueSupplier<? extends T> supplier) {
        suppliers.put(type, supplier);
    }

    public static <T> void unregister(Class<T> type) {
        suppliers.remove(type);
    }

    /**
     * The supplier's instance for type; throws IllegalStateException when none is registered.
     */
    public static <T> T get(Class<T> type) {
        ValueSupplier<?> supplier = suppliers.get(type);
        if (supplier == null) {
            throw new IllegalStateException("no service registered for " + type.getName());
        }
        return type.cast(supplier.get());
    }
}
