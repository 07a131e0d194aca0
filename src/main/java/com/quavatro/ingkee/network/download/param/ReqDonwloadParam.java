package com.quavatro.ingkee.network.download.param;

/**
 * One file to download: the address, and the folder and file name it is saved under. taskTag is
 * free for the caller's own use.
 */
public class ReqDonwloadParam {
    public String url;
    public String folder;
    public String fileName;
    public String taskTag;

    public ReqDonwloadParam(String url) {
        this.url = url;
    }
}
