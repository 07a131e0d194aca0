package com.quavatro.meelivevideo.quality.maidian;

/**
 * One line of the video SDK's log that Maidian uploads.
 */
public class MaidianData {
    public String push = "";
}
