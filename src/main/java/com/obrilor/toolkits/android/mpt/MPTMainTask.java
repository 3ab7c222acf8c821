/*
 * Starts an MptReporter from a JSON startup config: run parses it, copies its settings and options
 * into static GlobalConfig fields, then obtains a process-wide holder and starts the reporter if
 * it is not running.
 */
package com.obrilor.toolkits.android.mpt;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.milavia.tv.report.MptReporter;
import com.obrilor.commlib.log.Logger;
import com.obrilor.commlib.util.GlobalConfig;
import com.obrilor.toolkits.android.config.StartupConfig;

public final class MPTMainTask {

    public static final String version = "8";

    @MainThread
    public void run(@NonNull Context context, @NonNull String startupConfigJson) {
        synchronized (this) {
            try {
                StartupConfig startupConfig = new StartupConfig(startupConfigJson);

                // These are written before the holder is obtained, so they precede the reporter's
                // creation and start.
                GlobalConfig.settings = startupConfig.settings;
                GlobalConfig.options = startupConfig.options;

                Logger.debug("MPT", "MPRTaskImpl starts ");
                MPTTaskImpl.getInstance(startupConfig.productType).start(context);
                Logger.debug("MPT", "MPRTaskImpl ends");
            } catch (Exception e) {
                // Failures in parsing or starting are only printed; the caller sees a normal
                // return.
                e.printStackTrace();
            }
        }

    }

    private static final class MPTTaskImpl {

        private static MPTTaskImpl _instance = null;

        @NonNull
        final MptReporter _reporter;

        private MPTTaskImpl(@NonNull String pType) {
            _reporter = new MptReporter(pType);
        }

        static MPTTaskImpl getInstance(@NonNull String pType) {
            // Locking on the class ensures a single instance; the product type from the first call
            // is kept for every later call.
            synchronized (MPTTaskImpl.class) {
                if (_instance == null) {
                    _instance = new MPTTaskImpl(pType);
                }
                return _instance;
            }
        }


        synchronized void start(@NonNull  Context context) {
            // Holding this object's lock across the check and start keeps concurrent calls from
            // starting the reporter twice.
            if (!_reporter.isRunning()) {
                _reporter.start(context);
            }
        }

    }

}
