/*
 * Holds a connection config read by Gson from JSON keys, and turns its "host:port" string lists
 * into ServerAddress lists for callers. getUaHost converts the uaip list, getSaSlotHost converts
 * each SaHost entry's ip list into a map keyed by slot, and getSaBackupSlotUrl maps slots to their
 * backup_uri lists without parsing them. Both address getters go through
 * transIpList2RemoteSocketAddrs, which drops malformed entries and shuffles what is left. The
 * timeout ints are only carried as parsed.
 */
package com.quavatro.ingkee.conn.config;

import android.text.TextUtils;

import com.galleza.soulmatch.CollectionUtils;
import com.galleza.soulmatch.ServerAddress;
import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnConfig extends BaseModel implements ProguardKeep {
    @SerializedName("uaip")
    public List<String> uaip;
    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;
    @SerializedName("uaconnect_timeout")
    public int uaconnect_timeout;
    @SerializedName("saconnect_timeout")
    public int saconnect_timeout;
    @SerializedName("sa_backup_connect_timeout")
    public int sa_backup_connect_timeout;
    @SerializedName("sa_backup_readtimeout")
    public int sa_backup_readtimeout;
    @SerializedName("heartbeat_interval")
    public int heartbeat_interval;
    @SerializedName("handshake_timeout")
    public int handshake_timeout;
    @SerializedName("ua_login_timeout")
    public int ua_login_timeout;
    @SerializedName("subscribe_timeout")
    public int subscribe_timeout;

    /**
     * Each call parses uaip again and shuffles again, so two calls can return the same addresses
     * in different orders.
     */
    public List<ServerAddress> getUaHost() {
        return transIpList2RemoteSocketAddrs(uaip);
    }

    Map<Integer, List<ServerAddress>> getSaSlotHost() {
        if (CollectionUtils.isNullOrEmpty(slot_saip)) {
            return Collections.emptyMap();
        } else {
            Map<Integer, List<ServerAddress>> saServerList = new HashMap<>();
            for (SaHost saHost : slot_saip) {
                List<ServerAddress> list = transIpList2RemoteSocketAddrs(saHost.ip);
                if (!CollectionUtils.isNullOrEmpty(list)) {
                    saServerList.put(saHost.slot, list);
                }
            }
            return saServerList;
        }
    }

    /**
     * The backup_uri lists go into the map as they are, unparsed and unshuffled. Empty lists are
     * skipped, and a repeated slot keeps the later list.
     */
    public Map<Integer, List<String>> getSaBackupSlotUrl() {
        if (CollectionUtils.isNullOrEmpty(slot_saip)) {
            return Collections.emptyMap();
        } else {
            Map<Integer, List<String>> backupList = new HashMap<>();
            for (SaHost saHost : slot_saip) {
                if (!CollectionUtils.isNullOrEmpty(saHost.backup_uri)) {
                    backupList.put(saHost.slot, saHost.backup_uri);
                }
            }
            return backupList;
        }
    }

    /**
     * Null or empty input returns Collections.emptyList(), which cannot be modified. Otherwise the
     * method keeps only the entries that parse and puts them in random order.
     */
    private List<ServerAddress> transIpList2RemoteSocketAddrs(List<String> list) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            return Collections.emptyList();
        }
        ArrayList<ServerAddress> remoteSocketAddrs = new ArrayList<>(list.size());
        for (String ipstr : list) {
            ServerAddress addr = trans2RemoteSocketAddr(ipstr);
            if (addr != null) {
                remoteSocketAddrs.add(addr);
            }
        }
        Collections.shuffle(remoteSocketAddrs);
        return remoteSocketAddrs;
    }

    private static ServerAddress trans2RemoteSocketAddr(String ipPort) {
        String[] parts = ipPort.split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int port = Integer.parseInt(parts[1]);
            String ip = parts[0];
            if (TextUtils.isEmpty(ip)) {
                return null;
            }
            return new ServerAddress(ip, port);
        } catch (NumberFormatException e) {
            // A non-numeric port only prints the trace and drops that entry, so one bad string
            // does not fail the whole list.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ConnConfig{" +
                "uaip=" + uaip +
                ", slot_saip=" + slot_saip +
                ", uaconnect_timeout=" + uaconnect_timeout +
                ", saconnect_timeout=" + saconnect_timeout +
                ", sa_backup_connect_timeout=" + sa_backup_connect_timeout +
                ", sa_backup_readtimeout=" + sa_backup_readtimeout +
                ", heartbeat_interval=" + heartbeat_interval +
                ", handshake_timeout=" + handshake_timeout +
                ", ua_login_timeout=" + ua_login_timeout +
                ", subscribe_timeout=" + subscribe_timeout +
                '}';
    }

    /**
     * One slot entry from the config. ip holds "host:port" strings that become ServerAddress
     * values, and backup_uri is a separate list that is only grouped by slot.
     */
    public static class SaHost implements ProguardKeep {
        @SerializedName("slot")
        public int slot;
        @SerializedName("ip")
        public List<String> ip;
        @SerializedName("backup_uri")
        public List<String> backup_uri;

        @Override
        public String toString() {
            return "SaHost{" +
                    "slot=" + slot +
                    ", ip=" + ip +
                    ", backup_uri=" + backup_uri +
                    '}';
        }
    }
}
