package com.galleza.soulmatch;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Extends IInterface, so calls may cross a Binder boundary and can fail with RemoteException.
 */
public interface ResultListener extends IInterface {
    /**
     * Called when the result is ready.
     *
     * @param data the result
     */
    void onResult(final Bundle data) throws RemoteException;
}
