/*
 * Connects and reads download chunks, retrying the connection for as long as the failure is a
 * RetryException. connect checks for interruption before every attempt and resets the chain before
 * each retry. On any other IOException it records the exception in the cache, reports the block's
 * connect failure to the output stream and rethrows. read records and rethrows fetch failures.
 */
package com.galleza.soulmatch;

import com.liulishuo.okdownload.core.exception.InterruptException;
import com.liulishuo.okdownload.core.exception.RetryException;

import java.io.IOException;

public class RetryInterceptor implements Interceptor.Connector, Interceptor.StreamReader {
  @Override public DownloadConnection.ChunkResult connect(DownloadChain chain) throws IOException {
    final DownloadCache task = chain.getCache();
    // keep reconnecting while the failure is a RetryException
    while (true) {
      try {
        // This check stops the retry loop as soon as the task is interrupted.
        if (task.isInterrupted()) throw InterruptException.SIGNAL;
        return chain.processConnect();
      } catch (IOException e) {
        if(!(e instanceof RetryException)) {
          chain.getCache().catchException(e);
          chain.getOutputStream().onConnectFailed(chain.getBlockIndex());
          throw e;
        }
        chain.resetForRetry();
      }
    }
  }

  @Override public long read(DownloadChain chain) throws IOException {
    try {
      return chain.processFetch();
    } catch (IOException e) {
      chain.getCache().catchException(e);
      throw e;
    }
  }

}
