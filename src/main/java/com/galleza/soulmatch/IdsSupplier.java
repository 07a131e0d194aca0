/*
 * Binder interface for asking a remote service for three identifier strings and whether it
 * supports them. Stub.asInterface returns the in-process object when the binder already implements
 * the interface, and otherwise wraps the binder in Proxy2. Each Proxy2 method writes the interface
 * token, sends a transaction with a fixed code, rethrows any remote exception through
 * readException and then reads the reply. Both parcels are recycled in finally, even when the call
 * throws.
 */
package com.galleza.soulmatch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IdsSupplier extends IInterface {
    String getAaid(String str) throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    abstract class Stub extends Binder implements IdsSupplier {
        /**
         * Returns null for a null binder, so callers must handle a missing service before calling
         * any method.
         */
        public static IdsSupplier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.android.creator.IdsSupplier");
            // A local object that implements the interface is used directly with no parceling; any
            // other binder is wrapped in a proxy that sends transactions.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IdsSupplier)) ? new Proxy2(iBinder) : (IdsSupplier) queryLocalInterface;
        }

        public static class Proxy2 implements IdsSupplier {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.creator.IdsSupplier");
                    // Transaction codes 1, 3, 4 and 5 pick the remote method, so they must match
                    // the codes the service handles.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // readException throws first if the service replied with an exception, so a
                    // result is read only from a successful reply.
                    obtain2.readException();
                    // Any nonzero int is read as true.
                    return obtain2.readInt() != 0;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.creator.IdsSupplier");
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.creator.IdsSupplier");
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getAaid(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.android.creator.IdsSupplier");
                    // The string is written after the token, so the service must read its parcel
                    // in that same order.
                    obtain.writeString(str);
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
