/*
 * Defines a two-method Binder interface for asking a player for its current media id and play
 * position, plus the hand-written Stub and Proxy that carry those calls. The caller side gets its
 * object from Stub.asInterface, and each Proxy method writes the descriptor token, sends a
 * numbered transaction and reads back the reply. The serving side subclasses Stub, whose
 * onTransact checks the token, calls the real method and writes the result. The transaction codes,
 * the descriptor and the order of writes and reads must match on both sides.
 */
package tv.fun.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILeiNiaoCallback extends IInterface {

    //获取当前播放媒体id
    public String getMediaId() throws RemoteException;
    //获取当前播放位置
    public int getPlayPosition() throws RemoteException;

    public static abstract class Stub extends Binder implements ILeiNiaoCallback {
        /**
         * Written as the interface token on every call and checked by enforceInterface, so both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "tv.fun.orange.aidl.ILeiNiaoCallback";
        /**
         * Codes are matched by number, so changing or reordering them breaks callers built against
         * the old numbering.
         */
        static final int TRANSACTION_getMediaId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPlayPosition = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Inside the same process queryLocalInterface returns the Stub itself and calls are made
         * directly. Across processes it returns null, so the binder is wrapped in a Proxy that
         * marshals each call.
         */
        public static ILeiNiaoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ILeiNiaoCallback) {
                return ((ILeiNiaoCallback) iin);
            }
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String mediaId;
            switch (code) {
                // INTERFACE_TRANSACTION is the system's descriptor query, and it is answered
                // without enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getMediaId: {
                    data.enforceInterface(DESCRIPTOR);
                    mediaId = this.getMediaId();
                    // writeNoException must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeString(mediaId);
                    return true;
                }
                case TRANSACTION_getPlayPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int value = this.getPlayPosition();
                    reply.writeNoException();
                    reply.writeInt(value);
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILeiNiaoCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * With flag 0 the transact call is synchronous and blocks until the remote method
             * returns. A remote failure comes back through readException as an exception.
             */
            @Override
            public String getMediaId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMediaId, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    // Both parcels come from a shared pool, so they are recycled in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public int getPlayPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPlayPosition, _data, _reply, 0);
                    _reply.readException();
                    // readInt mirrors Stub's writeInt. A read of the wrong type or order would
                    // give a garbage position.
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
