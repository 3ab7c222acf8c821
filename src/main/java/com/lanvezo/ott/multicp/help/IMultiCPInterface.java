/*
 * Each call travels as a Binder transaction, numbered 1 to 3, that carries the interface token and
 * then the arguments in a fixed order. The Stub reads them back in that order and calls its own
 * implementation. The Proxy writes them and reads the reply only to rethrow a remote exception. A
 * listener is passed as its binder, and the Stub wraps it again as an IMultiCPCallback.
 */
package com.lanvezo.ott.multicp.help;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the box's multi-CP service: an auth request for one item, answered later
 * through the registered IMultiCPCallback. Stub is the service side, Proxy the calling side.
 */
public interface IMultiCPInterface extends IInterface {

    void getAuthItem(String itemCode, String episodeNum, int authtype, String uuid) throws RemoteException;

    void registerListener(IMultiCPCallback callback) throws RemoteException;

    void unRegisterListener(IMultiCPCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IMultiCPInterface {
        /**
         * Written first into every request and checked by enforceInterface, so both sides must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.lanvezo.ott.multicp.help.IMultiCPInterface";

        /**
         * Codes shared by Stub and Proxy; they start at 1, the value of FIRST_CALL_TRANSACTION,
         * and must match on both sides.
         */
        static final int TRANSACTION_getAuthItem = 1;
        static final int TRANSACTION_registerListener = 2;
        static final int TRANSACTION_unRegisterListener = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMultiCPInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process, the binder is the Stub itself and is used without parceling;
            // otherwise calls go through a Proxy.
            IInterface ii = obj.queryLocalInterface(DESCRIPTOR);
            if (ii != null && ii instanceof IMultiCPInterface) {
                return (IMultiCPInterface) ii;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getAuthItem: {
                    // A request with a different token is rejected with a SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two strings, an int and a string, in the order Proxy.getAuthItem
                    // writes them; changing one side alone shifts every later field.
                    String itemCode = data.readString();
                    String episodeNum = data.readString();
                    int authtype = data.readInt();
                    String uuid = data.readString();
                    this.getAuthItem(itemCode, episodeNum, authtype, uuid);
                    // The reply holds only the no-exception marker that the Proxy's readException
                    // expects.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerListener(IMultiCPCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unRegisterListener(IMultiCPCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                // Answers the platform's descriptor query with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMultiCPInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getAuthItem(String itemCode, String episodeNum, int authtype, String uuid) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(itemCode);
                    data.writeString(episodeNum);
                    data.writeInt(authtype);
                    data.writeString(uuid);
                    // Flag 0 makes the call synchronous: it returns after the service's onTransact
                    // has finished.
                    mRemote.transact(TRANSACTION_getAuthItem, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerListener(IMultiCPCallback callback) throws RemoteException {
                transactListener(TRANSACTION_registerListener, callback);
            }

            @Override
            public void unRegisterListener(IMultiCPCallback callback) throws RemoteException {
                transactListener(TRANSACTION_unRegisterListener, callback);
            }

            /**
             * Register and unregister send the same payload and differ only in the transaction
             * code.
             */
            private void transactListener(int code, IMultiCPCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
