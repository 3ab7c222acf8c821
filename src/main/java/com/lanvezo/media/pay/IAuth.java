/*
 * Defines a Binder IPC contract with one call, auth, that carries four strings and a callback
 * binder. Stub is the receiving side: it decodes incoming transactions and calls a subclass's
 * auth. Proxy is the calling side: it packs the arguments into a Parcel and blocks on transact.
 * asInterface hands back the local Stub when one is registered in this process and a Proxy
 * otherwise. Both sides must use the same descriptor and argument order.
 */
package com.lanvezo.media.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuth extends IInterface
{
    /**
     * The callback may be null; it then travels as a null binder, and the receiving side gets null
     * back from asInterface.
     */
    void auth(String s, String s1, String s2, String s3, IAuthCallback iauthcallback)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements IAuth
    {

        private static final String DESCRIPTOR = "com.lanvezo.media.pay.IAuth";
        /**
         * Must equal the code that Proxy passes to transact and the case that onTransact matches.
         */
        static final int TRANSACTION_auth = 1;

        public static IAuth asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            // Finds the object attached in the Stub constructor when caller and Stub share a
            // process, so calls skip parceling.
            IInterface iinterface = ibinder.queryLocalInterface("com.lanvezo.media.pay.IAuth");
            if(iinterface != null && (iinterface instanceof IAuth))
                return (IAuth)iinterface;
            else
                return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel parcel, Parcel parcel1, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, parcel, parcel1, flags);

            // Descriptor query: replies with the interface name and reports the transaction as
            // handled.
            case 1598968902: 
                parcel1.writeString("com.lanvezo.media.pay.IAuth");
                return true;

            case 1: // '\001'
                // Throws SecurityException if the token written by writeInterfaceToken names a
                // different interface.
                parcel.enforceInterface("com.lanvezo.media.pay.IAuth");
                // Reads the four strings and the binder in exactly the order Proxy writes them.
                auth(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), com.lanvezo.media.pay.IAuthCallback.Stub.asInterface(parcel.readStrongBinder()));
                // Marks the reply as successful so the caller's readException returns normally.
                parcel1.writeNoException();
                break;
            }
            return true;
        }


        public Stub()
        {
            // Registers this object under the descriptor so queryLocalInterface can find it.
            attachInterface(this, "com.lanvezo.media.pay.IAuth");
        }

        private static class Proxy
            implements IAuth
        {

            private IBinder mRemote;

            public void auth(String s, String s1, String s2, String s3, IAuthCallback iauthcallback)
                throws RemoteException
            {
                // Both parcels come from a pool and go back to it in the finally block, even when
                // transact throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvezo.media.pay.IAuth");
                    parcel.writeString(s);
                    parcel.writeString(s1);
                    parcel.writeString(s2);
                    parcel.writeString(s3);
                    android.os.IBinder ibinder;
                    if(iauthcallback != null)
                        ibinder = iauthcallback.asBinder();
                    else
                        ibinder = null;
                    parcel.writeStrongBinder(ibinder);
                    // Flags 0 make this a two-way call that blocks until the remote side has
                    // written its reply.
                    mRemote.transact(1, parcel, parcel1, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.lanvezo.media.pay.IAuth";
            }

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }

    }

}
