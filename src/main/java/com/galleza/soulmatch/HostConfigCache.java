package com.galleza.soulmatch;

import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

/**
 * The host config text of one environment, kept in its preference store (whose default is the
 * config read from the assets), and the switches parsed from it.
 */
class HostConfigCache {
    private final PreferenceStore.StringStore store;
    private ServiceInfoModel model;

    HostConfigCache(PreferenceStore.StringStore store) {
        this.store = store;
    }

    String getHostConfig() {
        return store.getValue();
    }

    /** The switch named key, or null when the config has none (or does not parse). */
    SwitchModel getSwitchModel(String key) {
        if (model == null) {
            model = ServiceInfoParser.parse(getHostConfig());
        }
        if (model == null || model.switches == null) {
            return null;
        }
        for (SwitchModel switchModel : model.switches) {
            if (switchModel != null && key.equals(switchModel.name)) {
                return switchModel;
            }
        }
        return null;
    }

    void clear() {
        store.clear();
        model = null;
    }
}
