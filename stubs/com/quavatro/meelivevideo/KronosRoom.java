package com.quavatro.meelivevideo;

/**
 * Stand-in for the meelivevideo SDK's KronosRoom (part of the maker's native media engine, which
 * no registry serves): the Kronos low-latency room that a VideoPlayer or VideoManager logs into
 * and that reports the room's stream info back to its owner. There is no native library and no
 * Kronos service here: logging in fails (-1), so the owner never gets room info, and the other
 * calls do nothing.
 */
public class KronosRoom {
    private static int krnsEnv;
    private static String userID;

    private final Object owner;

    public KronosRoom(Object owner) {
        this.owner = owner;
    }

    public static void kronosSetKrnsEnv(int env) {
        krnsEnv = env;
    }

    public static void kronosSetUserID(String uid) {
        userID = uid;
    }

    public int initRoomManager(String roomID, String uid, int type) {
        return -1;
    }

    public int initRoomManager(String roomID, int slot) {
        return -1;
    }

    public void unInitRoomManager() {
    }

    public void kronosSetRoomInfo(String streamUrl, String roomID, int slot, int displaySlot) {
    }

    public void kronosSetRoomInfo(String streamUrl, String roomID, int slot) {
    }

    public void kronosStartGetInfo() {
    }

    public void kronosStartPlay(String roomID, int slot, String peerID) {
    }

    public void kronosStopPlay() {
    }

    public void postBitrateAdaptInfo(String roomID, int slot, int rtt, int lost) {
    }

    public void kronosRedispatch(boolean redispatch, long ssrc) {
    }

    public void postEventForStart(String roomID, String userUrl, String[] peerUrl) {
    }

    public void kronosPostEventForEnd(String roomID) {
    }

    public void kronosSetIntParam(int value, int key) {
    }

    public void kronosSetStrParam(String value, int key) {
    }

    public void release() {
    }
}
