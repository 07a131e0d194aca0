/*
 * A Binder stub whose constructor attaches itself under DESCRIPTOR. asInterface returns the local
 * object when queryLocalInterface finds one that implements getChildViewHolderInt, and otherwise
 * wraps the binder in findNextViewToFocus. onTransact answers the interface query and handles one
 * call code, which it turns into a nullable Bundle passed to onResult.
 */
package com.galleza.soulmatch;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class getDecoratedBoundsWithMarginsInt extends Binder implements getChildViewHolderInt {
    private static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
    public getDecoratedBoundsWithMarginsInt() {
        this.attachInterface(this, DESCRIPTOR);
    }

    public static getChildViewHolderInt asInterface(android.os.IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof getChildViewHolderInt))) {
            return ((getChildViewHolderInt) iin);
        }
        return new findNextViewToFocus(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_ON_RESULT: {
                // enforceInterface checks that the interface token in the parcel matches
                // DESCRIPTOR before any data is read.
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle;
                // A leading int flags whether a Bundle follows: 0 means null, and the Bundle is
                // read only when the flag is non-zero.
                if ((0 != data.readInt())) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                } else {
                    bundle = null;
                }
                this.onResult(bundle);
                reply.writeNoException();
                return true;
            }
        }
        // Any other code falls through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    static final int TRANSACTION_ON_RESULT = FIRST_CALL_TRANSACTION;
}
