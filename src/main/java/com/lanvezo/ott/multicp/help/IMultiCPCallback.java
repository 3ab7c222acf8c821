/*
 * Defines a Binder callback interface with eight calls that pass AuthContent, OrderContent, codes
 * and messages between processes, together with the code that carries them. Stub is the receiving
 * side: an implementation extends it, and onTransact checks the interface token, unpacks each
 * argument in order and calls the matching method. Proxy is the calling side: each method packs
 * the token and arguments into a Parcel, sends it under its transaction number, waits for the
 * reply and rethrows any remote exception. Both sides must agree on DESCRIPTOR, the transaction
 * numbers and the argument order. Only getUUID returns a value.
 */
package com.lanvezo.ott.multicp.help;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMultiCPCallback extends IInterface {
    void getPullData(AuthContent authContent) throws RemoteException;

    void getAuthData(AuthContent authContent) throws RemoteException;;

    void getOrderData(OrderContent orderContent) throws RemoteException;;


     void onLoaded() throws RemoteException;


     void onError(int authtype, String authReturnDec) throws RemoteException;

     void onInfo(int authtype, String authReturnDec) throws RemoteException;

     void getUserInfo(int orderCode, String mediaCode, String productCode) throws RemoteException;

    /**
     * The only call that sends a result back: the reply carries a string after the exception
     * header.
     */
    String getUUID() throws RemoteException;


    /**
     * Base class for the receiving end; its static asInterface turns a received IBinder into
     * something callable.
     */
    public static abstract class Stub extends Binder implements IMultiCPCallback {
        /**
         * Interface token written first by each Proxy call and checked by enforceInterface in
         * onTransact; both processes must use this exact string.
         */
        private static final String DESCRIPTOR = "com.lanvezo.ott.multicp.help.IMultiCPCallback";

        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Sender and receiver must
         * be built with the same numbering, or calls land in the wrong case.
         */
        static final int TRANSACTION_getAuthData = 1;
        static final int TRANSACTION_getOrderData = 2;
        static final int TRANSACTION_getPullData = 3;
        static final int TRANSACTION_getUserInfo = 4;
        static final int TRANSACTION_onInfo = 5;
        static final int TRANSACTION_onError = 6;
        static final int TRANSACTION_onLoaded = 7;
        static final int TRANSACTION_getUUID = 8;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // callers in the same process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the object itself, and any
         * other binder is wrapped in a Proxy that marshals every call.
         */
        public static IMultiCPCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface ii = obj.queryLocalInterface(DESCRIPTOR);
            if (ii != null && ii instanceof IMultiCPCallback) {
                return (IMultiCPCallback) ii;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case handles one code. The order of reads in each case must match the writes in
            // the Proxy method that sends the same code.
            switch (code) {
                case TRANSACTION_getAuthData : {
                    // enforceInterface throws SecurityException when the leading token differs;
                    // this literal equals DESCRIPTOR.
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    AuthContent _arg0;
                    // A leading 0 means the caller passed null, and nothing more is read. A 1
                    // means an AuthContent follows, which is rebuilt by its CREATOR.
                    if (0 != data.readInt()) {
                        _arg0 = AuthContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getAuthData(_arg0);
                    // Writes the success header that Proxy's readException expects before it
                    // returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getOrderData: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    OrderContent _arg0;
                    if (0 != data.readInt()) {
                        // Uses the same null-flag scheme as AuthContent, with OrderContent's
                        // CREATOR.
                        _arg0 = OrderContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getOrderData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPullData: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    AuthContent _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = AuthContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.getPullData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Reads an int, a string and a string, in the order Proxy.getUserInfo writes them.
                case TRANSACTION_getUserInfo: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    String _arg2;
                    _arg2 = data.readString();
                    this.getUserInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInfo: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onLoaded: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    this.onLoaded();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getUUID: {
                    data.enforceInterface("com.lanvezo.ott.multicp.help.IMultiCPCallback");
                    // The implementation runs first. The no-exception header then precedes the
                    // string, matching Proxy.getUUID, which calls readException before readString.
                    String _result = this.getUUID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Answers the framework's descriptor query with DESCRIPTOR, without any interface
                // token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Calling-side implementation; it holds the remote binder and sends each method as one
         * transaction.
         */
        private static class Proxy implements IMultiCPCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing the proxy on hands over
                // the same connection.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getAuthData(AuthContent outputAuthContent) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object's fields, or 0 alone for null; the Stub reads
                    // the same flag first.
                    if ((outputAuthContent != null)) {
                        _data.writeInt(1);
                        outputAuthContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes a two-way call: this thread blocks until the other process has
                    // run getAuthData and replied.
                    mRemote.transact(Stub.TRANSACTION_getAuthData, _data, _reply, 0);
                    // Rethrows an exception that the other side recorded in the reply, or returns
                    // quietly after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getOrderData(OrderContent outputOrderContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((outputOrderContent != null)) {
                        _data.writeInt(1);
                        outputOrderContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getOrderData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getPullData(AuthContent content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((content != null)) {
                        _data.writeInt(1);
                        content.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_getPullData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void getUserInfo(int code, String message, String userid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(message);
                    _data.writeString(userid);
                    mRemote.transact(Stub.TRANSACTION_getUserInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInfo(int status, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMsg);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoaded() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends no arguments beyond the token, but the call still waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onLoaded, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUUID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {

                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUUID, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException succeeds; a null written by the Stub comes
                    // back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Assigned inside try. If transact or readException throws, the exception
                // propagates and this line is not reached.
                return _result;
            }
        }
    }
}
