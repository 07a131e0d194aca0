/*
 * Persists connection timeouts as ints in the private "Connection_Time" SharedPreferences file,
 * one key per setting. Every setting shares a validator that accepts 1 to 100 inclusive. load
 * falls back to the setting's default when the stored value is missing or out of range, and save
 * silently drops out-of-range values. ConnectionFacade writes through applyTimeouts and reads
 * through load when it builds its connection settings.
 */
package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 连接时间设置
 */
public class ConnectionTimeouts {
    /**
     * The upper bound is inclusive, so the HTTP read default of 100 passes but 101 does not.
     */
    private static final Predicate<Integer> rangeValidator = integer -> integer > 0 && integer <= 100;

    /** 建立连接超时时间 */
    public static final ConnectionTimeSetting connectTimeout = new ConnectionTimeSetting("connect", 10, rangeValidator);

    /** 握手超时时间 */
    public static final ConnectionTimeSetting handshakeTimeout = new ConnectionTimeSetting("handshake", 10, rangeValidator);

    /** 登录超时时间 */
    public static final ConnectionTimeSetting loginTimeout = new ConnectionTimeSetting("login", 10, rangeValidator);

    /** 心跳间隔 */
    public static final ConnectionTimeSetting heartbeatTimeout = new ConnectionTimeSetting("heartbeat-interval", 10, rangeValidator);

    /** 订阅超时时间 */
    public static final ConnectionTimeSetting subscribeTimeout = new ConnectionTimeSetting("subscribe", 10, rangeValidator);

    /** http 连接超时时间 */
    public static final ConnectionTimeSetting httpConnTimeout = new ConnectionTimeSetting("http_back_conn_timeout", 5, rangeValidator);

    /** http 读取超时时间 */
    public static final ConnectionTimeSetting httpReadTimeout = new ConnectionTimeSetting("http_back_read_timeout", 100, rangeValidator);

    /**
     * 保存大于 0 且与当前值不同的超时参数
     */
    public static void applyTimeouts(int heartbeat, int connect, int handshake, int login, int subscribe, int httpConnect, int httpRead){
        // The > 0 check skips unset values, but values above 100 pass it and are then dropped
        // inside save. For example, connect = 150 writes nothing and load keeps returning 10.
        if (heartbeat > 0 && heartbeatTimeout.load() != heartbeat) {
            heartbeatTimeout.save(heartbeat);
        }

        if (connect > 0 && connectTimeout.load() != connect) {
            connectTimeout.save(connect);
        }

        if (handshake > 0 && handshakeTimeout.load() != handshake) {
            handshakeTimeout.save(handshake);
        }

        if (login > 0 && loginTimeout.load() != login) {
            loginTimeout.save(login);
        }

        if (subscribe > 0 && subscribeTimeout.load() != subscribe) {
            subscribeTimeout.save(subscribe);
        }

        if (httpConnect > 0 && httpConnTimeout.load() != httpConnect) {
            httpConnTimeout.save(httpConnect);
        }

        if (httpRead > 0 && httpReadTimeout.load() != httpRead) {
            httpReadTimeout.save(httpRead);
        }
    }

    public static class ConnectionTimeSetting {
        private final String key;
        private final int defaultValue;
        private final Predicate<Integer> validator;
        /**
         * Resolved when each setting is constructed, that is, while this class's static fields
         * initialize. If ConnectionFacade.getContext() returns null at that point, a
         * NullPointerException is thrown and the class fails to load.
         */
        private final SharedPreferences prefs = ConnectionFacade.getContext().getSharedPreferences("Connection_Time", Context.MODE_PRIVATE);

        public ConnectionTimeSetting(String key, int defaultValue, Predicate<Integer> validator) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public void save(int timeout) {
            if (!validator.test(timeout)) return;
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a load right after it sees the new value.
            prefs.edit().putInt(key, timeout).apply();
        }

        public int load() {
            int timeout = prefs.getInt(key, defaultValue);
            return validator.test(timeout) ? timeout : defaultValue;
        }
    }
}
