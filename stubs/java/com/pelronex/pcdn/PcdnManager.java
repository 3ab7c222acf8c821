// Stand-in for the PCDN SDK's com.pelronex.pcdn.PcdnManager (the SDK and its native accelerator are
// not here): its accelerator manager, whose periodic check has no accelerator to look at.
package com.pelronex.pcdn;

public class PcdnManager {

    public static final AccManager accMgr = new AccManager();

    public static class AccManager {
        public void check() {
            PcdnLog.i("PcdnManager check: no accelerator running");
        }
    }
}
