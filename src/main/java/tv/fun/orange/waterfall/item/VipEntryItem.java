/*
 * Renders the user VIP card from UserVipData: either a login prompt, or the account name with
 * membership badges. The card also carries entry icons for buying, the vault, purchase records,
 * growth tasks, welfare and planting. Login state is read from AccountManager at bind time rather
 * than from the data, while the account name and the growth-entry icon depend on the data's inner
 * object. Each of the seven clickable views reports its own click id through ReportUtil before
 * opening a screen, and every screen is started from the application context.
 */
package tv.fun.orange.waterfall.item;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.UserVipData;
import tv.fun.orange.mediavip.login.ui.AccountDetailActivity;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.buy.OrderListActivity;
import tv.fun.orange.ui.growth.mission.GrowthActivity;
import tv.fun.orange.ui.growth.planting.PlantingActivity;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.EntryManager;

/**
 * 瀑布流VIP入口
 */

public class VipEntryItem extends WaterfallItemViewHolder implements View.OnClickListener {

    private String mTitle = "";
    private String mImageUrl = "";


    private RelativeLayout vipInfoContent;//用户信息容器
    private RoundImageView userIcon;// 用户icon
    private TextView loginText; //  立即登录
    private ImageView buyIcon; // 购买入口 ，右上
    private ImageView growthEntryIcon; // 成长值任务/浇水入口
    private FocusImageView vaultView; //  保险柜入口
    private FocusImageView buyRecordView; //  购买记录入口
    private FocusImageView growthTaskView; // 成长值任务入口
    private FocusImageView welfareClaimView; // 福利领取入口

    private RelativeLayout unloginContent; // 未登录
    private RelativeLayout loginedContent; // 已登录
    private TextView vipNameText; // 登录后帐号
    private TextView vipTipsText; // 提示试看
    private View orangeKumiaoView;
    private View mixView;
    private View childView; // 少儿卡
    private View movieView; // 电影卡
    private View kumiaoView;

    /**是否已登录*/
    private boolean logined = false;

    public VipEntryItem(View rootView, int viewType) {
        super(rootView, viewType);

        // All seven clickable views share this holder as their listener, and onClick tells them
        // apart by view id.
        vipInfoContent = (RelativeLayout) rootView.findViewById(R.id.rl_vip_info_content);
        vipInfoContent.setOnClickListener(this);

        userIcon = (RoundImageView) rootView.findViewById(R.id.iv_vip_user_icon);
        loginText = (TextView) rootView.findViewById(R.id.tv_vip_login);
        buyIcon = (ImageView) rootView.findViewById(R.id.iv_vip_buy);
        buyIcon.setOnClickListener(this);
        growthEntryIcon = (ImageView) rootView.findViewById(R.id.iv_growth_entry);
        growthEntryIcon.setOnClickListener(this);
        vaultView = (FocusImageView) rootView.findViewById(R.id.rl_vip_vault);
        vaultView.setOnClickListener(this);
        buyRecordView = (FocusImageView) rootView.findViewById(R.id.rl_vip_buy_record);
        buyRecordView.setOnClickListener(this);
        growthTaskView = (FocusImageView) rootView.findViewById(R.id.rl_growth_task);
        growthTaskView.setOnClickListener(this);
        welfareClaimView = (FocusImageView) rootView.findViewById(R.id.rl_welfare_claim);
        welfareClaimView.setOnClickListener(this);

        unloginContent = (RelativeLayout) rootView.findViewById(R.id.rl_unlogin_content);
        loginedContent = (RelativeLayout) rootView.findViewById(R.id.rl_logined_content);
        vipNameText = (TextView) rootView.findViewById(R.id.tv_vip_name);
        vipTipsText = (TextView) rootView.findViewById(R.id.tv_vip_tips);
        orangeKumiaoView = rootView.findViewById(R.id.tv_vip_orange_kumiao);
        mixView = rootView.findViewById(R.id.tv_vip_mix);
        childView = rootView.findViewById(R.id.tv_vip_child);
        movieView = rootView.findViewById(R.id.tv_vip_movie);
        kumiaoView = rootView.findViewById(R.id.tv_vip_kumiao);

        // These focus links tie the lower row to the top-right icons. Vault and buy record move up
        // to the buy icon, welfare and growth task move up to the growth entry icon, and those two
        // icons move down to the vault and growth task views.
        vaultView.setNextFocusUpId(R.id.iv_vip_buy);
        buyRecordView.setNextFocusUpId(R.id.iv_vip_buy);
        welfareClaimView.setNextFocusUpId(R.id.iv_growth_entry);
        growthTaskView.setNextFocusUpId(R.id.iv_growth_entry);

        buyIcon.setNextFocusDownId(R.id.rl_vip_vault);
        growthEntryIcon.setNextFocusDownId(R.id.rl_growth_task);

    }

    @Override
    public void initViews() {
        // bounds is inherited; right and bottom are set once to the cached 36px dimension.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean updated = super.updateData(data);

        if (updated) {
            // A null bind is reported as not updated, even when the base class returned true.
            if (data == null) {
                updated = false;
            } else if (data instanceof UserVipData) {
                UserVipData userVipData = (UserVipData) data;
                Log.i("VipEntryItem", "userVipData:" +userVipData);
                // getData() may be null, as the later growth-entry check also expects, so the
                // account fields are read only when the inner object is present.
                String userName = null;
                if (userVipData.getData() != null) {
                    userName = userVipData.getData().getAccountName();
                    userVipData.getData().getAccountId();
                }
                // The login flag comes from AccountManager, so a UserVipData that carries an
                // account name can still render the logged-out layout.
                logined = AccountManager.getInstance().isLoggedIn();
                Log.i("VipEntryItem", "isLogined:" +logined);

                if (logined) {
                    unloginContent.setVisibility(View.GONE);
                    loginedContent.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(userName)) {
                        vipNameText.setVisibility(View.VISIBLE);
                        // An 11-character name goes through a regex that keeps the first three and
                        // last four digits, so "13812345678" becomes "138****5678". An
                        // 11-character name that is not all digits does not match the pattern and
                        // is shown unchanged.
                        if (userName.length() == 11) {
                            // 手机号脱敏
                            userName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                            vipNameText.setText(userName);
                        } else {
                            vipNameText.setText(userName);
                        }
                    }
                    // The tips line is hidden first and shown again only for vipType 0.
                    vipTipsText.setVisibility(View.GONE);
                    int vipType = userVipData.getUserVipType();
                    // vipType 0 shows the tips line and hides both badge groups, and 8 shows only
                    // orangeKumiaoView. Any other value shows mixView and reads bits 1, 2 and 4 as
                    // the child, movie and kumiao badges: 5 shows child and kumiao, and 6 shows
                    // movie and kumiao.
                    if (vipType == 0) {
                        vipTipsText.setVisibility(View.VISIBLE);
                        orangeKumiaoView.setVisibility(View.GONE);
                        mixView.setVisibility(View.GONE);
                    } else if (vipType == 8) {
                        orangeKumiaoView.setVisibility(View.VISIBLE);
                        mixView.setVisibility(View.GONE);
                    } else {
                        // The single badges are hidden before the bit checks, so rebinding with
                        // fewer bits set leaves no badge from the previous bind visible.
                        orangeKumiaoView.setVisibility(View.GONE);
                        childView.setVisibility(View.GONE);
                        movieView.setVisibility(View.GONE);
                        kumiaoView.setVisibility(View.GONE);
                        mixView.setVisibility(View.VISIBLE);
                        if ((vipType & 1) != 0) {
                            childView.setVisibility(View.VISIBLE);
                        }
                        if ((vipType & 2) != 0) {
                            movieView.setVisibility(View.VISIBLE);
                        }
                        if ((vipType & 4) != 0) {
                            kumiaoView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // When logged out, only the login prompt container is visible and the name,
                    // tips and badges stay hidden with their parent.
                    unloginContent.setVisibility(View.VISIBLE);
                    loginedContent.setVisibility(View.GONE);
                }
                // 控制成长值任务/浇水入口是否显示
                if (userVipData.getData() != null) {
                    // The growth/planting entry icon is made visible only when the inner data
                    // object is present.
                    growthEntryIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        return updated;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch reports its click id first, then navigates; an id that matches no branch
        // does nothing.
        if (id == R.id.rl_vip_info_content) {
            ReportUtil.reportClickInfo(null, null, "72", null, null, null);
            AccountManager.openAccountDetail(GlobalApplication.getApplication());
        } else if (id == R.id.iv_vip_buy) {
            ReportUtil.reportClickInfo(null, null, "15", null, null, null);
            PayEntry.launchVipBuy(GlobalApplication.getApplication());
        } else if (id == R.id.rl_vip_buy_record) {
            //缴费记录
            ReportUtil.reportClickInfo(null, null, "109", null, null, null);
            // Without a login, the purchase-record click opens AccountDetailActivity with
            // from_type 4 instead of the order list.
            if (!AccountManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(GlobalApplication.getApplication(), AccountDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_type", 4);
                GlobalApplication.getApplication().startActivity(intent);
            } else {
                Intent intent = new Intent(GlobalApplication.getApplication(), OrderListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalApplication.getApplication().startActivity(intent);
            }
        } else if (id == R.id.rl_vip_vault) {
           // A cached vault URL from ChildVIPManager opens the retrieve page at once. Otherwise
           // the entry is loaded again, and the page opens only if the callback reports type 0; a
           // load error leaves the click with no visible effect. Both paths report id 110 first.
           if (!TextUtils.isEmpty(ChildVIPManager.getInstance().getVipEntryUrl())) {
               ReportUtil.reportClickInfo(null, null, "110", null, null, null);
                EntryManager.getInstance().openRetrieve(GlobalApplication.getApplication(),
                        ApiUrls.mretrieveTabsUrl(), "", false);
            } else {
               ReportUtil.reportClickInfo(null, null, "110", null, null, null);
                // 重新拉取
                ChildVIPManager.getInstance().loadVipEntry(new ChildVIPManager.LoadVipEntryCallBack() {
                    @Override
                    public void onLoadEnd(String url, int type) {
                        if (type == 0) {
                            // This path passes null where the cached-URL path passes an empty
                            // string.
                            EntryManager.getInstance().openRetrieve(GlobalApplication.getApplication(),
                                    ApiUrls.mretrieveTabsUrl(), null, false);
                        }
                    }
                    @Override
                    public void onLoadError() {
                    }
                });
            }
        } else if (id == R.id.iv_growth_entry) {
            ReportUtil.reportClickInfo(null, null, "111", null, null, null);
            openPlanting();
        } else if (id == R.id.rl_growth_task) {
            ReportUtil.reportClickInfo(null, null, "112", null, null, null);

            openGrowthTask();
        } else if (id == R.id.rl_welfare_claim) {
            ReportUtil.reportClickInfo(null, null, "71", null, null, null);
            // 跳转福利界面
            if (!AccountManager.getInstance().isLoggedIn()) {
                AccountManager.openAccountDetail(GlobalApplication.getApplication());
            } else {
                try {
                    // A NullPointerException from starting GrowthActivity is turned into a toast,
                    // so bad login data does not crash the click.
                    GrowthActivity.start(GlobalApplication.getApplication(), 2);
                } catch (NullPointerException e) {
                    // 登录信息异常时提示
                    GlobalApplication.getInstance().showToastRes(R.string.bonus_login_data_exception);
                }
            }
        }
    }

    private void openGrowthTask() {
        // Starts the same GrowthActivity with argument 2 that the welfare click uses, but without
        // the login check or the NullPointerException handling.
        GrowthActivity.start(GlobalApplication.getApplication(), 2);
    }

    private void openPlanting() {
        // Opens the planting screen from the application context, with no login check here.
        PlantingActivity.start(GlobalApplication.getApplication());
    }
}
