// Stand-in for the device vendor's silent-install service interface com.tv.icntv.aidl.ISilentInstall
// (the vendor's AIDL is not here). As an AIDL stub does, asInterface hands back the service's own
// object when it runs in this process; a remote service installs nothing and answers false.
package com.tv.icntv.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISilentInstall extends IInterface {

    boolean installApk(String path) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ISilentInstall {
        private static final String DESCRIPTOR = "com.tv.icntv.aidl.ISilentInstall";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ISilentInstall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISilentInstall) {
                return (ISilentInstall) local;
            }
            return new ISilentInstall() {
                @Override
                public boolean installApk(String path) {
                    return false;
                }

                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
