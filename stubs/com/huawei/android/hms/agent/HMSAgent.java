/*
 * Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent.HMSAgent, the HMS push agent shipped
 * as source with the HMS SDK); served by no registry. Only the calls the app makes. There is no HMS
 * core here: connect and the push calls answer with the agent's "no HMS" result code.
 * The handler types are the app's own names for the agent's result handlers.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.galleza.soulmatch.ConnectHandler;
import com.galleza.soulmatch.ThemeListener;
import com.galleza.soulmatch.TokenCallback;

public final class HMSAgent {
    /** HMSAgent.AgentResultCode.HMSAGENT_NO_INIT: the agent has no HMS connection. */
    public static final int NO_INIT = -1000;

    private static Application application;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        application = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_INIT);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void enableReceiveNotifyMsg(boolean enable, ThemeListener handler) {
            if (handler != null) {
                handler.onThemeChanged(NO_INIT);
            }
        }

        public static void enableReceiveNormalMsg(boolean enable, ThemeListener handler) {
            if (handler != null) {
                handler.onThemeChanged(NO_INIT);
            }
        }

        public static void getToken(TokenCallback handler) {
            if (handler != null) {
                handler.onToken(NO_INIT);
            }
        }
    }
}
