package com.ut.mini.internal;

import java.util.HashMap;

/*
 * Stand-in for com.ut.mini.internal.UTOriginalCustomHitBuilder from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class UTOriginalCustomHitBuilder {
    public UTOriginalCustomHitBuilder() {
    }

    public UTOriginalCustomHitBuilder(String str, int i, String str2, String str3, Object obj, HashMap<String,String> hashMap) {
    }

    public UTOriginalCustomHitBuilder(String str, int i, Object obj, Object obj2, Object obj3, HashMap<String,String> hashMap) {
    }

    public UTOriginalCustomHitBuilder(String str, int i, String str2, String str3, String str4, HashMap<String,String> hashMap) {
    }

    public UTOriginalCustomHitBuilder(String str, int i, String str2, Object obj, Object obj2, HashMap<String,String> hashMap) {
    }
}
