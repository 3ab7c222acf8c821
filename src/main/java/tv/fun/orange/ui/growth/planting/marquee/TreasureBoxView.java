/*
 * Shows one treasure box, filled once when the view is built from a PreloadBoxInfo. The box index
 * picks the image, and the required view count (vv) picks the mission line. The status and the
 * planting manager's played-video count choose the state label, its color and background, and
 * whether the opened tag shows. Nothing updates the view afterwards, so a changed box needs a new
 * TreasureBoxView.
 */
package tv.fun.orange.ui.growth.planting.marquee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;

public class TreasureBoxView extends FrameLayout {

    /**
     * Set only by the two-argument constructor; when null, the inflated layout keeps its default
     * contents.
     */
    private PreloadBoxListBean.PreloadBoxInfo mBoxInfo;

    public TreasureBoxView(@NonNull Context context) {
        // Inflates nothing, so this view stays empty.
        super(context);
    }

    public TreasureBoxView(@NonNull Context context, PreloadBoxListBean.PreloadBoxInfo preloadBoxInfo) {
        super(context);
        mBoxInfo = preloadBoxInfo;
        initView(LayoutInflater.from(context));
    }

    private void initView(LayoutInflater inflater) {
        // With this view as the root, inflate attaches the layout and returns this view, so the
        // findViewById calls below search the inflated children.
        View view = inflater.inflate(R.layout.treasure_single_box_info, this);
        if (mBoxInfo != null) {
            TextView textView = view.findViewById(R.id.box_name_txt);
            textView.setText(mBoxInfo.getName());
            TextView boxMissionInfo = view.findViewById(R.id.box_mission_info);
            ImageView img = view.findViewById(R.id.box_img);
            int imgId;
            // Index 0, 1 and 2 pick the first three images; 3 and any other value, negative ones
            // included, fall to the fourth.
            switch (mBoxInfo.getIndex()) {
                case 0:
                    imgId = R.drawable.icon_treasure_box1;
                    break;
                case 1:
                    imgId = R.drawable.icon_treasure_box2;
                    break;
                case 2:
                    imgId = R.drawable.icon_treasure_box3;
                    break;
                case 3:
                default:
                    imgId = R.drawable.icon_treasure_box4;
                    break;
            }
            img.setImageResource(imgId);
            // A vv of 0 shows the plain type name; otherwise the count fills the mission format,
            // e.g. vv 5 is passed as "5".
            String mission = mBoxInfo.getVv() == 0 ? getResources().getString(R.string.single_box_type_name) :
                    String.format(getResources().getString(R.string.single_box_mission_vv), mBoxInfo.getVv() + "");
            boxMissionInfo.setText(mission);
            TextView singleBoxStateInfo = view.findViewById(R.id.treasure_box_state);
            RelativeLayout boxTxtContainer = view.findViewById(R.id.treasure_box_state_container);
            ImageView openedTag = view.findViewById(R.id.state_opened_icon);
            // Status 0 means not yet claimed. The label is "可领取" (claimable) once played videos
            // reach vv, so vv 0 is claimable at once; otherwise it is "未达标" (not reached). Any
            // nonzero status shows "已领取" (claimed) with the opened tag visible.
            if (mBoxInfo.getStatus() == 0) {
                if (GrowthManager.getInstance().getPlantingManager().getPlayedVideoCount() >= mBoxInfo.getVv()) {
                    singleBoxStateInfo.setText("可领取");
                    singleBoxStateInfo.setTextColor(getResources().getColor(R.color.font_color_alpha_100));
                    boxTxtContainer.setBackgroundResource(R.drawable.treasure_single_box_focus_info);
                } else {
                    singleBoxStateInfo.setText("未达标");
                    singleBoxStateInfo.setTextColor(getResources().getColor(R.color.font_color_alpha_70));
                    boxTxtContainer.setBackgroundResource(R.drawable.treaure_single_box_default_info);
                }
                openedTag.setVisibility(GONE);
            } else {
                singleBoxStateInfo.setText("已领取");
                singleBoxStateInfo.setTextColor(getResources().getColor(R.color.font_color_alpha_70));
                boxTxtContainer.setBackgroundResource(R.drawable.treaure_single_box_default_info);
                openedTag.setVisibility(VISIBLE);
            }
        }
        invalidate();
    }
}
