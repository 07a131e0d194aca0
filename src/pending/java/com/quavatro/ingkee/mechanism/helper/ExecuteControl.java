/*
 * Holds the settings for running an action a limited number of times, while LifeSpan decides how
 * long the run counts last. Each LifeSpan constant keeps its counts per key: in memory for the
 * process, in shared preferences keyed per client version, or in shared preferences with no reset.
 * Callers check canExecute before running and call incExecuteTimes afterwards. These are separate
 * calls, so the check and the increment are not one atomic step.
 */
package com.quavatro.ingkee.mechanism.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galleza.soulmatch.AppEnv;
import com.quavatro.ingkee.base.utils.digest.DigestUtils;
import com.quavatro.ingkee.mechanism.config.InkeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 函数执行控制类，用于执行过后标记，在满足条件下不再重复执行
 */

public class ExecuteControl {
    public Runnable action;
    public int maxTimes;
    public String key;
    public LifeSpan span;

    @Override
    public String toString() {
        return "ExecuteControl{" +
            "action=" + action +
            ", maxTimes=" + maxTimes +
            ", key='" + key + '\'' +
            ", span=" + span +
            '}';
    }

    public enum LifeSpan {
        /**
         * 以'进程'为第位进行状态控制，应用存活期间生效
         */
        ProcessLifeCycle {
            // In-memory counts keyed by the raw key, lost when the process ends. Every access
            // locks on this constant, and the nested lock inside canExecute and incExecuteTimes is
            // reentrant.
            private final Map<String, Integer> executeFlags = new HashMap<>();

            @Override
            boolean canExecute(String key, int maxTimes) {
                synchronized (this) {
                    return getExecuteTimes(key) < maxTimes;
                }
            }

            @Override
            void incExecuteTimes(String key) {
                synchronized (this) {
                    executeFlags.put(key, getExecuteTimes(key) + 1);
                }
            }

            @Override
            int getExecuteTimes(String key) {
                synchronized (this) {
                    return executeFlags.containsKey(key) ? executeFlags.get(key) : 0;
                }
            }
        },
        /**
         * 以'应用版本'为单位进行状态控制，应用安装期间生效
         */
        SameAppVersion {
            // Created when the enum class initializes, together with the other constants, so the
            // app context must be available before LifeSpan is first touched.
            private final SharedPreferences prefs =
                AppEnv.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.AppVersion", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(String key, int maxTimes) {
                return getExecuteTimes(key) < maxTimes;
            }

            @Override
            void incExecuteTimes(String key) {
                prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
            }

            @Override
            int getExecuteTimes(String key) {
                return prefs.getInt(transKey(key), 0);
            }

            // Mixing in the client version gives each app version its own counter. For example,
            // key guide under version 1.2 is stored as the MD5 hex of guide-1.2, so after an
            // update the count starts again from zero.
            String transKey(String key) {
                return DigestUtils.md5Hex(key + "-" + InkeConfig.getClientVersion());
            }
        },
        /**
         * 记录一直进行控制，不会还原
         */
        Forever {
            private final SharedPreferences prefs =
                AppEnv.getAppContext().getSharedPreferences("ExecuteControl.LifeSpan.Forever", Context.MODE_PRIVATE);

            @Override
            boolean canExecute(String key, int maxTimes) {
                return getExecuteTimes(transKey(key)) < maxTimes;
            }

            @Override
            void incExecuteTimes(String key) {
                prefs.edit().putInt(transKey(key), getExecuteTimes(transKey(key)) + 1).apply();
            }

            // Unlike the other constants, this expects the already hashed key; canExecute and
            // incExecuteTimes hash the key before calling it.
            @Override
            int getExecuteTimes(String key) {
                return prefs.getInt(key, 0);
            }

            String transKey(String key) {
                return DigestUtils.md5Hex(key);
            }
        };

        abstract boolean canExecute(String key, int maxTimes);

        abstract void incExecuteTimes(String key);

        abstract int getExecuteTimes(String key);
    }
}
