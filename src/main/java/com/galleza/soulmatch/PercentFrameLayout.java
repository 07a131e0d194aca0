package com.galleza.soulmatch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 连接时间设置
 */
public class PercentFrameLayout {
    /**
     * Accepts 1 to 100 inclusive. A value outside this range is dropped by save() and replaced by
     * the default in load().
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
    public static void applyTimeouts(int mcr, int ct, int hst, int lt, int bt, int hbv, int hst2){
        if (mcr > 0 && heartbeatTimeout.load() != mcr) {
            heartbeatTimeout.save(mcr);
        }

        if (ct > 0 && connectTimeout.load() != ct) {
            connectTimeout.save(ct);
        }

        if (hst > 0 && handshakeTimeout.load() != hst) {
            handshakeTimeout.save(hst);
        }

        if (lt > 0 && loginTimeout.load() != lt) {
            loginTimeout.save(lt);
        }

        if (bt > 0 && subscribeTimeout.load() != bt) {
            subscribeTimeout.save(bt);
        }

        // A positive value above 100 passes this check but is still dropped by save().
        if (hbv > 0 && httpConnTimeout.load() != hbv) {
            httpConnTimeout.save(hbv);
        }

        if (hst2 > 0 && httpReadTimeout.load() != hst2) {
            httpReadTimeout.save(hst2);
        }
    }

    public static class ConnectionTimeSetting {
        private final String key;
        private final int defaultValue;
        private final Predicate<Integer> validator;
        /**
         * This is read when the setting is constructed, through the static fields above, so the
         * application context must already be set when this class is first loaded.
         */
        private final SharedPreferences prefs = ConnectionFacade.getContext().getSharedPreferences("Connection_Time", Context.MODE_PRIVATE);

        public ConnectionTimeSetting(String key, int defaultValue, Predicate<Integer> validator) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public void save(int timeout) {
            if (!validator.test(timeout)) return;
            prefs.edit().putInt(key, timeout).apply();
        }

        public int load() {
            int timeout = prefs.getInt(key, defaultValue);
            // A stored value outside the validator's range falls back to the default.
            return validator.test(timeout) ? timeout : defaultValue;
        }
    }
}
