package com.quavatro.ingkee.network.diagnose.api;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.List;

/**
 * What a network diagnosis measures, as the config JSON names it: hosts to ping (ping_times each,
 * ping_interval ms apart) and to trace, files to download and upload with their limits, whether
 * to sample the CPU frequency (cpu_freq 1), and how often to sample the network speed.
 */
public class NetworkDiagnoseConfig implements ProguardKeep {
    public int cpu_freq;
    public List<HttpList> http_download_list;
    public List<HttpList> http_upload_list;
    public int nic_speed_interval;
    public int ping_interval;
    public List<String> ping_list;
    public int ping_times;
    public List<String> trace_route_list;

    /**
     * One transfer: at most max_data_size bytes within max_duration ms; max_speed -1 is unlimited.
     */
    public static class HttpList implements ProguardKeep {
        public String url;
        public int max_speed;
        public int max_data_size;
        public int max_duration;
    }
}
