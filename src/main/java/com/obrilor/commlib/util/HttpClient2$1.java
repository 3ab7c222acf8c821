package com.obrilor.commlib.util;

import android.util.Log;

import com.obrilor.toolkits.android.thirdparty.okhttp3.Call;
import com.obrilor.toolkits.android.thirdparty.okhttp3.Callback;
import com.obrilor.toolkits.android.thirdparty.okhttp3.Response;

import java.io.IOException;

final class HttpClient2$1 implements Callback {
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
        if (response.c()) {
            Log.e("com.milavia.xm.playerplugin", response.g().e());
            if (reportEnabled)
                ActionReporter.reportAction(2, "", "bdexc", DeviceInfo.guid, url, startTime + "");
        } else {
            if (reportEnabled)
                ActionReporter.reportAction(3, "", "bdexc", DeviceInfo.guid, url, null);

            Log.i("", response.d() + " error : body " + response.g().e());
        }
    }
}
