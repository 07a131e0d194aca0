/*
 * Base callback whose progress hook does nothing unless a subclass overrides it.
 */
package com.galleza.soulmatch;

public abstract class TransferProgressCallback<T> {
    public void onProgress(long progressPeriod, long cycleTime, float cps, long totalReceiveBytes) {

    }
}
