package tv.fun.orange.ui.special;

import android.animation.Animator;

import tv.fun.orange.R;
import tv.fun.orange.event.AdvertPlayCompleteEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.growth.dialog.GrowthToastDialog;
import tv.fun.orange.ui.home.BaseUMActivity;

/**
 * Base of the special topic player screens: the flip animation of their home button, whether the
 * loading bar is shown over an advert, the report of their home button and the orange points given
 * for a watched advert.
 */
public class SpecialPlayerBaseActivity extends BaseUMActivity {
    protected Animator homeLayAnimatorOut;
    protected Animator homeLayAnimatorIn;
    protected boolean showAdvert;

    /**
     * Shows the orange points an advert that played to its end earned, as the landing page does.
     */
    protected void showSendOrangePointDialog(AdvertPlayCompleteEvent event) {
        if (event == null || event.getDataBean() == null || event.getDataBean().getData() == null || isFinishing()) {
            return;
        }
        GrowthToastDialog.newInstance(event.getDataBean())
                .showAllowingStateLoss(getSupportFragmentManager(), "sendOrangePoint");
    }

    /**
     * Reports a click on the screen's home button; page names the screen it was clicked on.
     */
    protected void reportPlayToHome(String page) {
        ReportUtil.reportClickWithResource(null, R.string.orange_home, null, null, page, null);
    }
}
