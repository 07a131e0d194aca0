/*
 * Maps slot numbers to lazily created HostListStore instances whose storage name depends on
 * whether the test environment is active. update hands each slot's new list to its store, and a
 * slot given an empty list keeps its previous hosts.
 */
package com.galleza.soulmatch;

import android.annotation.SuppressLint;

import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaHostRegistry {

    private SaHostRegistry() {
    }

    /**
     * For example, slot 2 outside the test environment gives "inke.conn.sa.host.Public_slot2".
     */
    private static String slotName(int slot) {
        if (InkeConfig.useTestEnv()) {
            return "inke.conn.sa.host.Test_slot" + slot;
        } else {
            return "inke.conn.sa.host.Public_slot" + slot;
        }
    }

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, HostListStore> registry = new HashMap<>();

    private static HostListStore getOrCreate(int slot) {
        // Locking the class makes lookup and insert one step, so concurrent callers for a slot
        // share one store.
        synchronized (SaHostRegistry.class) {
            HostListStore store = registry.get(slot);
            if (store == null) {
                String name = slotName(slot);
                store = new HostListStore(name);
                registry.put(slot, store);
            }
            return store;
        }
    }

    public static void update(Map<Integer, List<ServerAddress>> net) {
        AppLog.infoDefault("更新Sa Host: %s", net);
        for (Map.Entry<Integer, List<ServerAddress>> entry : net.entrySet()) {
            int slot = entry.getKey();
            List<ServerAddress> newHosts = entry.getValue();
            getOrCreate(slot)
                    .saveHosts(newHosts);
        }
    }
}
