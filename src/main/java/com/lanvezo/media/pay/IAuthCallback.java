/*
 * Defines the Binder IPC callback that the auth side uses to report back, with two calls that each
 * carry one boolean. Stub decodes incoming transactions and dispatches them to a subclass; Proxy
 * encodes calls and blocks on transact. Booleans travel as an int, 1 for true and 0 for false, and
 * the receiver treats any nonzero value as true. Transaction code 1 selects authResult and code 2
 * selects setStopLoad, and both sides must agree on these codes and the descriptor.
 */
package com.lanvezo.media.pay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthCallback extends IInterface
{
    void authResult(boolean flag)
        throws RemoteException;

    void setStopLoad(boolean flag)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements IAuthCallback
    {

        private static final String DESCRIPTOR = "com.lanvezo.media.pay.IAuthCallback";
        static final int TRANSACTION_authResult = 1;
        static final int TRANSACTION_setStopLoad = 2;

        /**
         * Returns null for a null binder, the local Stub when it lives in this process, and a
         * Proxy wrapping the binder otherwise.
         */
        public static IAuthCallback asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.lanvezo.media.pay.IAuthCallback");
            if(iinterface != null && (iinterface instanceof IAuthCallback))
                return (IAuthCallback)iinterface;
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
            // Starts false and becomes true only when the decoded int is nonzero, so 0 gives false
            // while 1 or 7 give true.
            boolean flag = false;
            switch(code)
            {
            default:
                return super.onTransact(code, parcel, parcel1, flags);

            // Descriptor query: replies with the interface name and reports the transaction as
            // handled.
            case 1598968902: 
                parcel1.writeString("com.lanvezo.media.pay.IAuthCallback");
                return true;

            // authResult is handled inside the switch and returns early, so it never reaches the
            // setStopLoad code below.
            case 1: // '\001'
                parcel.enforceInterface("com.lanvezo.media.pay.IAuthCallback");
                if(parcel.readInt() != 0)
                    flag = true;
                authResult(flag);
                parcel1.writeNoException();
                return true;

            // Breaks out of the switch to the shared code after it, which decodes and runs
            // setStopLoad.
            case 2: // '\002'
                break;
            }
            // Throws SecurityException if the caller wrote a token for a different interface.
            parcel.enforceInterface("com.lanvezo.media.pay.IAuthCallback");
            if(parcel.readInt() != 0)
                flag = true;
            setStopLoad(flag);
            // Marks the reply as successful so the caller's readException returns normally.
            parcel1.writeNoException();
            return true;
        }


        public Stub()
        {
            attachInterface(this, "com.lanvezo.media.pay.IAuthCallback");
        }

        private static class Proxy
            implements IAuthCallback
        {

            private IBinder mRemote;

            public void authResult(boolean flag)
                throws RemoteException
            {
                // The value 1 does double duty: it encodes true and also serves as the transaction
                // code for authResult.
                int i = 1;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvezo.media.pay.IAuthCallback");
                    int j;
                    if(flag)
                        j = i;
                    else
                        j = 0;
                    parcel.writeInt(j);
                    // Flags 0 make the call block until the remote Stub has handled it and
                    // replied.
                    mRemote.transact(i, parcel, parcel1, 0);
                    // Rethrows any exception the remote side recorded in the reply.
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
                return "com.lanvezo.media.pay.IAuthCallback";
            }

            public void setStopLoad(boolean flag)
                throws RemoteException
            {
                // Stays 0 for false and becomes 1 for true, matching the receiver's nonzero test.
                int i = 0;
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvezo.media.pay.IAuthCallback");
                    if(flag)
                        i = 1;
                    parcel.writeInt(i);
                    // Code 2 reaches the setStopLoad branch after the switch on the receiving
                    // side.
                    mRemote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            Proxy(IBinder ibinder)
            {
                mRemote = ibinder;
            }
        }

    }

}
