/*
 * Connector step that makes two OkDownload calls for the chain's task and then returns the result
 * of executing the chain's connection.
 */
package com.galleza.soulmatch;

import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;

public class StreamFinisher implements DownloadInterceptor.Connector {

    @Override
    public FetchConnection.ChunkResult connect(FetchChain miniRequest) throws IOException {
        OkDownload.K0$XI().XI$K0$XI().K0$XI(miniRequest.getTask());
        OkDownload.K0$XI().XI$K0$XI().handleMessage();
        return miniRequest.getConnection().execute();
    }
}
