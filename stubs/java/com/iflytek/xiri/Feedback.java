// Stand-in for the iFlytek Xiri voice SDK's Feedback (com.iflytek.xiri.Feedback), which is not
// available here: it takes the voice command and the spoken feedback, and speaks nothing.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class Feedback {
    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
    }

    public void feedback(String text, int type) {
    }
}
