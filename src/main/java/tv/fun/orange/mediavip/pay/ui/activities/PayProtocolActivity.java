package tv.fun.orange.mediavip.pay.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import tv.fun.orange.mediavip.R;

/**
 * The VIP pay agreement, opened with the menu key from the buy screens.
 */
public class PayProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_protocol);
    }
}
