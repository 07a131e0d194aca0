/*
 * Holds a response's fields. Success means err is 0, and a device_type of 1 marks an emulator; the
 * package-private constructor limits creation.
 */
package com.quavatro.ingkee.mechanism.shuzilm;

import com.quavatro.ingkee.base.utils.ProguardKeep;

public class DDIResponse implements ProguardKeep {
    public int err = 0;
    public String ver = "";
    public int protocol = 2;
    public int device_type = 0;
    public int normal_times = 0;
    public int duplicate_times = 0;
    public int update_times = 0;
    public int recall_times = 0;

    DDIResponse() {
    }

    public boolean isSuccessful() {
        return err == 0;
    }

    /**
     * Any device_type other than 1, including the default 0, returns false.
     */
    public boolean isEmulator() {
        return (device_type == 1) ? true : false;
    }
}
