// Stand-in for com.calbetra.p2p.BackgroundAccsInitService, which starts the push channel (ACCS) in
// the background process (the push SDK is outside code and not here): there is no push server to
// connect to, so the service stops once started.
package com.calbetra.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BackgroundAccsInitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
