// Stand-in for the device vendor's silent-install service interface com.tv.icntv.aidl.ISilentInstall
// (the vendor's AIDL is not here): the bound service installs nothing and answers false.
package com.tv.icntv.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISilentInstall extends IInterface {

    boolean installApk(String path) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ISilentInstall {

        public static ISilentInstall asInterface(IBinder obj) {
            if (obj == null) {
                return null;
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
