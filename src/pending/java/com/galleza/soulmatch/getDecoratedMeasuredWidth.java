package com.galleza.soulmatch;

import com.wellara.conn.core.rsa.InKeRsaManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class getDecoratedMeasuredWidth {
    public static final ModernAsyncTask$Status defaultStatus =
            ModernAsyncTask$Status.handleMessage(60002L);
    /**
     * Shared across calls so that successive picks rotate through the host list.
     */
    private static final AtomicInteger roundRobinIndex = new AtomicInteger(0);

    public static void start() {
        runProbe();
    }

    public static void runProbe() {
        findFragmentByTag option = new findFragmentByTag(defaultStatus);
        option.maxSize = getPaddingStart.maxSize.handleMessage();
        option.ignoreInterval = 120;
        // Each configured value is multiplied by 1000, so 15 becomes 15000.
        option.connectTimeout = getPaddingStart.onServiceConnected.handleMessage() * 1000;
        option.readTimeout = getPaddingStart.uaHandshakeTimeout.handleMessage() * 1000;
        option.writeTimeout = getPaddingStart.onChange.handleMessage() * 1000;
        option.pingTimeout = getPaddingStart.saSubscribeTimeout.handleMessage() * 1000;
        // Hosts are reloaded on every call of the supplier, and then one is picked by rotation.
        option.hostSupplier = () -> pickServer(getPaddingRight.loadHosts());
        option.jsonCallback = getDecoratedMeasuredWidth::buildConfigJson;
        option.messageHandler = new getLeftDecorationWidth();
        option.notifyCallback = new InKeRsaManager(GlobalContext.getAppContext());

        removeOnBackStackChangedListener.getInstance().init(GlobalContext.getAppContext(), option);
    }

    static JSONObject buildConfigJson() {
        return setRecyclerView.getInstance().buildParams().toJson();
    }

    private static onActivityStopped pickServer(List<onActivityStopped> hosts) {
        // A null or empty host list gives null.
        if (getItemDecorationAt.isNullOrEmpty(hosts)) {
            return null;
        }
        // The counter starts at 1, so with 3 hosts the picks are indices 1, 2, 0, 1 and so on.
        int index = roundRobinIndex.incrementAndGet();
        return hosts.get(index % hosts.size());
    }
}
