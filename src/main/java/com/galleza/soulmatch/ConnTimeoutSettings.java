/*
 * Holds connection timeout and interval settings as persisted integer preferences, each accepted
 * only when between 1 and 99 inclusive. applyConfig copies values from a ConnConfig into these
 * preferences and then calls ConnStarter.applySettings, so the stored values are updated before
 * that call runs.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.conn.config.ConnConfig;

public class ConnTimeoutSettings {

    /**
     * Shared range check for every preference here: 0, negatives and anything from 100 up are
     * rejected by save and replaced by the default on load.
     */
    private static final EntityPredicate<Integer> validator =
            integer -> integer > 0 && integer < 100;

    public static final IntPreference uaConnectTimeout =
            new IntPreference("inke.conn.timeout-ua-connect",
                    10,
                    validator);

    public static final IntPreference uaHandshakeTimeout =
            new IntPreference("inke.conn.timeout-ua-handshake",
                    10,
                    validator);

    public static final IntPreference uaLoginTimeout =
            new IntPreference("inke.conn.timeout-ua-login",
                    10,
                    validator);

    public static final IntPreference ignoreInterval =
            new IntPreference("inke.conn.timeout-ignore-interval",
                    10,
                    validator);

    public static final IntPreference saConnectTimeout =
            new IntPreference("inke.conn.timeout-sa-connect",
                    10,
                    validator);

    public static final IntPreference saSubscribeTimeout =
            new IntPreference("inke.conn.timeout-sa-subscribe",
                    10,
                    validator);

    public static final IntPreference saHttpConnectTimeout =
            new IntPreference("inke.conn.timeout-sa-http-connect-timeout",
                    5,
                    validator);

    public static final IntPreference saHttpReadTimeout =
            new IntPreference("inke.conn.timeout-sa-http-read-timeout",
                    100,
                    validator);

    public static void applyConfig(ConnConfig config) {
        {
            // Each save silently drops an out-of-range value and keeps whatever was stored before;
            // for example, a config value of 0 leaves the previous setting in place.
            saConnectTimeout.save(config.saconnect_timeout);
            saSubscribeTimeout.save(config.subscribe_timeout);
            saHttpConnectTimeout.save(config.sa_backup_connect_timeout);
            saHttpReadTimeout.save(config.sa_backup_readtimeout);
            ignoreInterval.save(config.heartbeat_interval);
        }

        {
            uaConnectTimeout.save(config.uaconnect_timeout);
            uaHandshakeTimeout.save(config.handshake_timeout);
            uaLoginTimeout.save(config.ua_login_timeout);
        }
        // Runs after all eight saves, whether or not any of them were accepted.
        ConnStarter.applySettings();
    }
}
