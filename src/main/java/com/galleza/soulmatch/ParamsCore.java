package com.galleza.soulmatch;

import android.content.Context;

import com.quavatro.ingkee.mechanism.http.HttpParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The common parameters behind RequestManager: the build and identity values its builder applies,
 * and the device values DeviceInfoManager reads (init reads them, refresh reads the changing ones
 * again). getState() is the current set, in the forms of AtomParamsModel.
 */
public class ParamsCore {
    private static final ParamsCore INSTANCE = new ParamsCore();

    private final State state = new State();

    private ParamsCore() {
    }

    public static ParamsCore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DeviceInfoManager.getInstance().init(context);
        copyDevice(true);
    }

    public void refresh() {
        DeviceInfoManager.getInstance().refresh();
        copyDevice(false);
    }

    public Builder newBuilder() {
        return new Builder();
    }

    public State getState() {
        return state;
    }

    /**
     * refresh re-reads only the SIM values, so only those are copied then; the builder's values
     * (the app id among them) stay.
     */
    private void copyDevice(boolean all) {
        DeviceState device = DeviceInfoManager.getInstance().getState();
        synchronized (state) {
            state.imsi = nonNull(device.imsi);
            state.imei = nonNull(device.imei);
            state.iccid = nonNull(device.iccid);
            if (!all) {
                return;
            }
            state.appId = nonNull(device.appId);
            state.osVersion = nonNull(device.sdkVersion);
            state.devName = nonNull(device.manufacturer);
            state.connectionType = nonNull(device.connectionType);
            state.mtId = nonNull(device.mtId);
            state.mtxId = nonNull(device.mtxId);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The parameters as they stand. uid and sid stay null until identity is applied; product and
     * build go out with the other keys.
     */
    public static class State extends AtomParamsModel {
        String product = "";
        String buildNumber = "";

        public String getToken() {
            return getSid();
        }

        public String getSource() {
            return sourceInfo;
        }

        public synchronized String getAuthString() {
            return toString() + "&product=" + product + "&build=" + buildNumber;
        }

        public synchronized HttpParams getHttpParams() {
            return toHttpParams().put("product", product).put("build", buildNumber);
        }

        /**
         * A new HashMap on each call.
         */
        public synchronized Map<String, String> getParamsMap() {
            Map<String, String> map = new HashMap<>(toMap());
            map.put("product", product);
            map.put("build", buildNumber);
            return map;
        }
    }

    /**
     * Collects values; apply() writes the ones that were set (null leaves a value as it is).
     */
    public class Builder {
        private String licenceId;
        private String clientVersion;
        private String channelCode;
        private String[] identity;
        private String appId;
        private String sdkVersion;
        private String userAgent;
        private String deviceId;
        private String product;
        private String buildNumber;
        private String protocolVersion;
        private String source;

        public Builder licenceId(String licenceId) {
            this.licenceId = licenceId;
            return this;
        }

        public Builder clientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
            return this;
        }

        public Builder channelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public Builder identity(String uid, String token) {
            this.identity = new String[]{uid, token};
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder product(String product) {
            this.product = product;
            return this;
        }

        public Builder buildNumber(String buildNumber) {
            this.buildNumber = buildNumber;
            return this;
        }

        public Builder protocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public void apply() {
            synchronized (state) {
                if (licenceId != null) state.languageCode = licenceId;
                if (clientVersion != null) state.clientVersion = clientVersion;
                if (channelCode != null) state.channelCode = channelCode;
                // A new array, so a reader holding the old one sees a consistent uid and sid.
                if (identity != null) state.sessionIds = identity;
                if (appId != null) state.appId = appId;
                if (sdkVersion != null) state.vv = sdkVersion;
                if (userAgent != null) state.userAgent = userAgent;
                if (deviceId != null) state.deviceId = deviceId;
                if (product != null) state.product = product;
                if (buildNumber != null) state.buildNumber = buildNumber;
                if (protocolVersion != null) state.protocol = protocolVersion;
                if (source != null) state.sourceInfo = source;
            }
        }
    }
}
