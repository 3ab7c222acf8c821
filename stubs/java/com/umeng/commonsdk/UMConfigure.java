// Stand-in for the Umeng SDK's UMConfigure (com.umeng.commonsdk), which is not served here: the
// SDK is never initialised, so callers that check it send no events.
package com.umeng.commonsdk;

public class UMConfigure {

    public static boolean getInitStatus() {
        return false;
    }
}
