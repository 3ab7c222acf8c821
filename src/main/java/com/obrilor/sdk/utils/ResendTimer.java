/*
 * Runs a 60-second resend countdown on a button. A java.util.Timer ticks each second on its own
 * thread and posts a message. The Handler, tied to the looper of the thread that built this
 * object, changes the button text. start() must run before cancel(), because cancel() stops the
 * timer that start() creates and then restores the final label.
 */
package com.obrilor.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.obrilor.sdk.account.R;

import java.util.Timer;
import java.util.TimerTask;

public class ResendTimer {
    private Handler handler;
    /**
     * Seconds left. It drops before each message, so the first label shows 59, and start() does
     * not reset it.
     */
    private int time = 60;
    private Timer timer;
    private Button btnSure;
    private String btnText ;
    private String btnTextFinal;
    public ResendTimer(Context context, Button button){
        Resources resources = context.getResources();
        btnSure = button;
        btnText = resources.getString(R.string.label_get_verifycode_again_timer);
        btnTextFinal = resources.getString(R.string.label_get_verifycode_again_final);
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // While time is positive the button is unfocusable and shows the count.
                        // When time reaches 0, cancel() ends the countdown.
                        if(time > 0) {
                            btnSure.setFocusable(false);
                            btnSure.setText(time + btnText);
                        }else {
                            cancel();
                        }
                        break;
                }
            }
        };
    }

    public void start(){
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                time--;
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        // First tick after 100 ms, then one every 1000 ms.
        timer.schedule(task,100, 1000);
    }

    public void cancel() {
        timer.cancel();
        btnSure.setText(btnTextFinal);
        btnSure.setFocusable(true);
    }


}
