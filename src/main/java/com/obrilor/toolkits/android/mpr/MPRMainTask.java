/*
 * Starts an MprReporter from a JSON startup config: run parses it, stores its settings and options
 * in static GlobalConfig fields, then gets a process-wide holder and starts the reporter unless it
 * already runs.
 */
package com.obrilor.toolkits.android.mpr;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.milavia.tv.report.MprReporter;
import com.obrilor.commlib.log.Logger;
import com.obrilor.commlib.util.GlobalConfig;
import com.obrilor.toolkits.android.config.StartupConfig;

public final class MPRMainTask {

    public static final String version = "8";

    @MainThread
    public void run(@NonNull Context context, @NonNull String startupConfigJson) {
        synchronized (this) {
            try {
                StartupConfig startupConfig = new StartupConfig(startupConfigJson);

                // These are set before the holder is fetched, so they are in place before the
                // reporter is created or started.
                GlobalConfig.settings = startupConfig.settings;
                GlobalConfig.options = startupConfig.options;

                Logger.debug("MPR", "MPRTaskImpl starts ");
                MPRTaskImpl.getInstance(startupConfig.productType).start(context);
                Logger.debug("MPR", "MPRTaskImpl ends");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static final class MPRTaskImpl {

        private static MPRTaskImpl _instance = null;
        @NonNull
        final MprReporter _reporter;

        private MPRTaskImpl(@NonNull String pType) {
            _reporter = new MprReporter(pType);
        }

        static MPRTaskImpl getInstance(@NonNull String pType) {
            // The class lock makes creation happen once; after that, a different pType passed in
            // is ignored.
            synchronized (MPRTaskImpl.class) {
                if (_instance == null) {
                    _instance = new MPRTaskImpl(pType);
                }
                return _instance;
            }
        }

        synchronized void start(@NonNull Context context) {
            // The check and the start share this object's lock, so two callers cannot both start
            // the reporter.
            if (!_reporter.isRunning()) {
                _reporter.start(context);
            }
        }

    }

}
