package com.youku.aliplayer.mergeurl.params;

import java.util.Map;
import java.util.HashMap;

public class MergedUrl {
    public String getUrl() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public MergedUrl() {
    }

    public MergedUrl(String str, Object obj, int i) {
    }

    public MergedUrl(String str, HashMap<String,String> hashMap, int i) {
    }
}
