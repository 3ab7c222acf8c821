/*
 * Shows a short growth notice for one of three payloads: a finished mission, a level-up, or the
 * result of a points send. Each factory stores its payload under "key_info", readArguments reads
 * it back into info, and bindViews, called from onCreateView, picks the icon, texts and visible
 * section from the payload's runtime type. Any key closes the dialog, and showAllowingStateLoss
 * also schedules a close five seconds later. bindViews relies on readArguments having filled info
 * before the view is created.
 */
package tv.fun.orange.ui.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.UserInfo;

public class GrowthToastDialog extends BaseDialog {
    private LinearLayout missionLayout;
    private LinearLayout upgradeLevelLayout;
    private TextView expText;
    private TextView pointsText;
    private TextView tipOneText;
    private TextView rankText;
    private TextView beyondText;
    /**
     * Holds a MissionInfo, a UserInfo or a ResponseSendPointBean; any other value, or null,
     * matches no branch in bindViews and leaves every section as the layout inflates it.
     */
    private Object info;

    private ImageView typeImage;
    private View lineView;

    /**
     * Only this factory also stores "key_cancelable", set to false; the other two leave that key
     * out of the bundle.
     */
    public static GrowthToastDialog newInstance(MissionInfo missionInfo) {
        Bundle args = new Bundle();
        args.putSerializable("key_info", missionInfo);
        args.putSerializable("key_cancelable", false);
        GrowthToastDialog fragment = new GrowthToastDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static GrowthToastDialog newInstance(UserInfo userInfo) {
        Bundle args = new Bundle();
        args.putSerializable("key_info", userInfo);
        GrowthToastDialog fragment = new GrowthToastDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when the bean or its data is null, so callers must check the result before
     * showing it.
     */
    public static GrowthToastDialog newInstance(ResponseSendPointBean responseSendPointBean) {
        GrowthToastDialog fragment = null;
        if (responseSendPointBean != null && responseSendPointBean.getData() != null) {
            Bundle args = new Bundle();
            args.putSerializable("key_info", responseSendPointBean);
            fragment = new GrowthToastDialog();
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_growth_toast, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.growth_toast_dialog);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        final Bundle args = getArguments();
        if (args != null) {
            info = args.getSerializable("key_info");
        }
    }

    private void bindViews(View view) {
        tipOneText = (TextView) view.findViewById(R.id.tip_one);
        expText = (TextView) view.findViewById(R.id.tip_exp);
        pointsText = (TextView) view.findViewById(R.id.tip_points);
        rankText = (TextView) view.findViewById(R.id.tip_rank);
        beyondText = (TextView) view.findViewById(R.id.tip_beyond);
        missionLayout = (LinearLayout) view.findViewById(R.id.tip_mission_layout);
        upgradeLevelLayout = (LinearLayout) view.findViewById(R.id.tip_upgrade_level_layout);
        typeImage = (ImageView) view.findViewById(R.id.tip_type_img);
        lineView = view.findViewById(R.id.v_line);

        // Mission payload: getAdditional is treated as a play time in minutes and formatted by
        // formatDuration, and exp and points each go on their own line before the mission section
        // is shown.
        if (info instanceof MissionInfo) {
            MissionInfo missionInfo = (MissionInfo) info;
            typeImage.setImageResource(R.drawable.icon_plant_mission_done);
            tipOneText.setText(String.format(getString(R.string.growth_play_mission_time),formatDuration(missionInfo.getAdditional())));
            expText.setText(String.format(getString(R.string.growth_add_exp), missionInfo.getExp()));
            pointsText.setText(String.format(getString(R.string.growth_add_points), missionInfo.getPoints()));
            missionLayout.setVisibility(View.VISIBLE);
        } else if (info instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) info;
            typeImage.setImageResource(R.drawable.icon_plant_upgrade_level);
            tipOneText.setText(String.format(getString(R.string.growth_usr_lv), userInfo.getLevel(), userInfo.getTitle()));
            beyondText.setText(String.format(getString(R.string.growth_beyond_users), userInfo.getTopRate()));
            rankText.setText(userInfo.getRanking());
            upgradeLevelLayout.setVisibility(View.VISIBLE);
        } else if (info instanceof ResponseSendPointBean) {
            lineView.setVisibility(View.GONE);
            ResponseSendPointBean responseSendPointBean = (ResponseSendPointBean) info;
            // Returning here also skips the focus and key listener setup below; the bean factory
            // already refuses beans without data.
            if (responseSendPointBean.getData() == null) {
                return;
            }
            typeImage.setImageResource(R.drawable.icon_plant_mission_done);
            tipOneText.setText(R.string.adplay_send_orange_point_head);
            // retCode "200" shows the sent points, and "623" shows the server message or a default
            // string when that message is empty; any other code keeps the layout's text in
            // expText.
            if ("200".equals(responseSendPointBean.getRetCode())) {
                expText.setText(String.format(getString(R.string.growth_add_points), responseSendPointBean.getData().getPoints()));
            } else if ("623".equals(responseSendPointBean.getRetCode())) {
                expText.setText(TextUtils.isEmpty(responseSendPointBean.getRetMsg()) ? getString(R.string.adplay_send_orange_point_max) : responseSendPointBean.getRetMsg());
            }
            missionLayout.setVisibility(View.VISIBLE);
        }


        // The root view must be focusable and focused, or it never receives the key events handled
        // below.
        view.setFocusable(true);
        view.requestFocus();
        // Runs for every key and for both down and up events, so the first event of any key
        // dismisses the dialog and is consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismissAllowingStateLoss();
                return true;
            }
        });
    }


    /**
     * Exact whole hours use the hours string and everything else uses the minutes string: 120
     * gives 2 in the hours format, 90 stays 90 in the minutes format, and 0 or a negative value
     * also falls to minutes.
     */
    private String formatDuration(int minutes) {
        if (minutes > 0 && minutes % 60 == 0) {
            return String.format(getString(R.string.growth_play_hours), minutes / 60);
        } else {
            return String.format(getString(R.string.growth_play_minutes), minutes);
        }
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        Log.e("==GrowthToastDialog==" , "");
        // When the manager is destroyed, neither the dialog nor the timer is started.
        if (!manager.isDestroyed()) {
            super.showAllowingStateLoss(manager, tag);

            // Calls dismissAllowingStateLoss on the main handler after 5000 ms, whether or not a
            // key already closed the dialog.
            GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            }, 5000);
        }
    }

}
