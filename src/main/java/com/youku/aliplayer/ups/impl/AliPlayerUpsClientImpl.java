package com.youku.aliplayer.ups.impl;

import com.youku.aliplayer.ups.params.RequestParams2;
import android.content.Context;

public class AliPlayerUpsClientImpl {
    public AliPlayerUpsClientImpl() {
    }

    public AliPlayerUpsClientImpl(Context context, RequestParams2 requestParams2) {
    }
}
