/*
 * A tile with three clickable areas: account/login, planting and growth tasks. One listener opens
 * the matching screen for each area with the application context. updateData binds a UserVipData
 * and shows either a masked account name or a login prompt. isVip from the last bind is passed on
 * when the account area is clicked.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.ui.growth.mission.GrowthActivity;
import tv.fun.orange.ui.growth.planting.PlantingActivity;

public class VipLoginItemHolder extends WaterfallItemViewHolder implements View.OnClickListener {
    private TextView loginText;

    private TvRelativeLayout loginLayout;
    private TvRelativeLayout growthLayout;
    private TvRelativeLayout growthTaskLayout;

    private boolean isLogin = false;
    /**
     * Both flags are set by updateData, and isVip is passed to the account page on click.
     */
    private boolean isVip = false;

    public VipLoginItemHolder(View view, int viewType) {
        super(view, viewType);

        loginLayout = (TvRelativeLayout) view.findViewById(R.id.rl_novip_login_content);
        loginLayout.setOnClickListener(this);

        growthLayout = (TvRelativeLayout) view.findViewById(R.id.rl_novip_orange_growth_content);
        growthLayout.setOnClickListener(this);

        growthTaskLayout = (TvRelativeLayout) view.findViewById(R.id.rl_novip_growth_task_content);
        growthTaskLayout.setOnClickListener(this);

        loginText = (TextView) view.findViewById(R.id.tv_novip_login_text);
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean update = super.updateData(data);
        if (update) {
            if (data == null) {
                isLogin = false;
                update = false;
            } else if (data instanceof UserVipData) {
                UserVipData user = (UserVipData)data;
                isVip = user.getData().isVip();
                if (user.getData().isLogin()) {
                    isLogin = true;
                    // An all-digit 11-character name has its middle four digits masked, e.g.
                    // "12345678901" becomes "123****8901". An 11-character name with any non-digit
                    // does not match the pattern and is shown unchanged.
                    if (user.getData().getAccountName().length() == 11) {
                        loginText.setText(user.getData().getAccountName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                    } else {
                        loginText.setText(user.getData().getAccountName());
                    }
                } else {
                    isLogin = false;
                    loginText.setText("登录更多精彩");
                }
            }
        }
        return update;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_novip_login_content:
                AccountManager.openAccountDetailWithVip(GlobalApplication.getApplication(), isVip);
                break;
            case R.id.rl_novip_orange_growth_content:
                openPlanting();
                break;
            case R.id.rl_novip_growth_task_content:
                openGrowthMission();
                break;
        }
    }

    private void openGrowthMission() {
        GrowthActivity.start(GlobalApplication.getApplication(), 2);
    }

    private void openPlanting() {
        PlantingActivity.start(GlobalApplication.getApplication());
    }
}
