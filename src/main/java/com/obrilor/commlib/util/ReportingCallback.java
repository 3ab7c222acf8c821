/*
 * Handles the answer to an okhttp request and logs it. When reportEnabled is set, it also reports
 * url to ActionReporter as action 2 on success and action 3 on failure.
 */
package com.obrilor.commlib.util;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

final class ReportingCallback implements Callback {
    boolean reportEnabled;
    long startTime;
    String url;

    @Override
    public void onFailure(Call call, IOException e) {
        if (reportEnabled)
            ActionReporter.reportAction(3, "", "bdexc", DeviceInfo.guid, url, "");

        Log.i("", "onFailure");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only a 2xx code counts as success. string() consumes the body, so it can be read just
        // once.
        if (response.isSuccessful()) {
            Log.e("com.milavia.xm.playerplugin", response.body().string());
            if (reportEnabled)
                ActionReporter.reportAction(2, "", "bdexc", DeviceInfo.guid, url, startTime + "");
        } else {
            if (reportEnabled)
                ActionReporter.reportAction(3, "", "bdexc", DeviceInfo.guid, url, null);

            Log.i("", response.code() + " error : body " + response.body().string());
        }
    }
}
