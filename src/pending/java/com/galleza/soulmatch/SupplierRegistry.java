package com.galleza.soulmatch;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * {@link InstanceSupplier} 提供者登记类
 *
 * @see #register(String, InstanceSupplier) 将一个 {@link InstanceSupplier} 实例与一个 key 关联并登记
 * @see #get(String) 获取一个 initialKey 对应的 {@link InstanceSupplier} 管理的实例
 */
public class SupplierRegistry {

    /**
     * 不同key映射的 {@link InstanceSupplier} 实例
     */
    private static final Map<String, InstanceSupplier<?>> suppliers = new HashMap<>();

    /**
     * 将一个 {@link InstanceSupplier} 实例与一个 key 关联并登记
     *
     * @param initialKey       提供者的 key
     * @param supplierInstance 实现 {@link InstanceSupplier} 协议的实例，由其管理实例的生命周期
     * @param <T>              泛型
     * @throws IllegalArgumentException 当重复为同一个 key 注册 {@link InstanceSupplier} 时抛出
     */
    public static <T> void register(String initialKey, InstanceSupplier<T> supplierInstance) {
        // The check and the put share one lock, so two threads cannot both register the same key.
        synchronized (suppliers) { // 为同一个 key 做重复性保护
            if (suppliers.containsKey(initialKey)) {
                throw new IllegalArgumentException(
                        String.format(Locale.US, "同一个key已经被注册过了，key: %s, supplier: %s",
                                initialKey,
                                supplierInstance)
                );
            } else {
                suppliers.put(initialKey, supplierInstance);
            }
        }
    }

    /**
     * 获取一个 initialKey 对应的 {@link InstanceSupplier} 管理的实例
     *
     * @param initialKey 提供者的 key
     * @param <T>        泛型
     * @return {@link InstanceSupplier} 管理的实例对象，当指定 initialKey 对应的 {@link InstanceSupplier}
     * 没有注册时，将抛出 {@link NullPointerException}
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String initialKey) {
        synchronized (suppliers) {
            // An unregistered key yields null here, so this throws NullPointerException. The cast
            // is unchecked, so a wrong T fails only where the caller uses the result. The
            // supplier's get runs while the lock is held.
            return (T) suppliers.get(initialKey).get();
        }
    }

}
