// Stand-in for the TCL (Leiniao) rotating screen device API (com.tcl.rotatingscreen.TclRotatingScreen),
// which only exists on those TVs: the screen stays landscape and rotate requests do nothing.
package com.tcl.rotatingscreen;

import android.content.Context;

public class TclRotatingScreen {
    private static TclRotatingScreen instance;

    public static synchronized TclRotatingScreen getInstance(Context context) {
        if (instance == null) {
            instance = new TclRotatingScreen();
        }
        return instance;
    }

    // 1 is landscape, 0 portrait
    public int getScreenOritation() {
        return 1;
    }

    public void rotate(int orientation, String caller, boolean preempt) {
    }
}
