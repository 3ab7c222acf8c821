/*
 * Binds a MediaExtend anchor to a ranking-list cell through bindRankedData, which runs the
 * inherited updateData and then fills the name, the aword line and a row of tag chips. The rank
 * sets the whole layout: ranks up to 2 get bold names, a top icon, rank-specific drawables and
 * larger sizes, while higher ranks get a compact layout with backgrounds removed. Holders are
 * recycled, so both branches rewrite the same layout parameters and the tag row is rebuilt on each
 * bind. Each bind also reports the entry through ReportUtil.
 */
package tv.fun.orange.waterfall.item;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.report.ReportUtil;

/**
 * Data item for anchor
 */
@SuppressLint("NewApi")
public class AnchorRankItem extends WaterfallItemViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView hotView;
    private ImageView topIconView;
    private RelativeLayout headLayout;
    private View bgView;
    private LinearLayout tagsLayout;
    private LinearLayout infoLayout;
    private LinearLayout descLayout;

    public AnchorRankItem(View itemView, int viewType) {
        super(itemView, viewType);
        iconView = itemView.findViewById(R.id.iv_anchor_icon);
        nameView = itemView.findViewById(R.id.tv_anchor_name);
        hotView = itemView.findViewById(R.id.tv_anchor_hot);
        topIconView = itemView.findViewById(R.id.iv_anchor_top_icon);
        headLayout = itemView.findViewById(R.id.rl_anchor_head_content);
        bgView = itemView.findViewById(R.id.view_anchor_bg);
        tagsLayout = itemView.findViewById(R.id.ll_anchor_label_tag_content);
        infoLayout = itemView.findViewById(R.id.ll_anchor_info_content);
        descLayout = itemView.findViewById(R.id.ll_anchor_description_content);

        // As in other waterfall items, magic box models turn off focus scaling on a
        // TvRelativeLayout root.
        if (DevicesStrategy.isMagicBoxModel()) {
            if (rootView instanceof TvRelativeLayout) {
                TvRelativeLayout relativeLayout = (TvRelativeLayout) rootView;
                relativeLayout.setNeedScale(false);
            }
        }
    }

    @Override
    public void initViews() {
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
    }

    /**
     * The branches read rank as zero-based: 0, 1 and 2 select the top1 to top3 drawables.
     * updateData's result is ignored, so the rest of the binding runs even when the superclass
     * reports no change.
     */
    public void bindRankedData(Object data, int rank) {
        updateData(data);
        if(data instanceof MediaExtend) {
            MediaExtend extend = (MediaExtend) data;
            String title = extend.getName();
            if (TextUtils.isEmpty(title)) {
                nameView.setVisibility(View.INVISIBLE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(title);
            }

            // hotView is always shown, with aword or the no_aword string when aword is empty.
            hotView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(extend.getAword())) {
                hotView.setText(hotView.getResources().getText(R.string.no_aword));
            } else {
                hotView.setText(extend.getAword());
            }

            // The existing LayoutParams objects are edited in place and set back at the end. The
            // casts require iconView, infoLayout and tagsLayout to sit in a RelativeLayout and
            // descLayout, headLayout and hotView in a LinearLayout, or a ClassCastException is
            // thrown.
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descLayout.getLayoutParams();
            RelativeLayout.LayoutParams tagsParams = (RelativeLayout.LayoutParams) tagsLayout.getLayoutParams();
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            LinearLayout.LayoutParams hotViewParams = (LinearLayout.LayoutParams) hotView.getLayoutParams();
            // Fake bold is set on the name's TextPaint in both branches, so a recycled cell never
            // keeps bold from a top rank.
            TextPaint tp = nameView.getPaint();

            // Any rank of 2 or less takes the large layout, negatives included. For rank -1 the
            // inner else runs: no top drawables are set, so earlier ones remain, and the aword
            // colour becomes white_alpha_70 after the font_color_alpha_100 just set.
            if (rank <= 2) {
                tp.setFakeBoldText(true);
                topIconView.setVisibility(View.VISIBLE);
                hotView.setTextColor(itemView.getResources().getColor(R.color.font_color_alpha_100));
                if (rank == 0) {
                    topIconView.setBackgroundResource(R.drawable.anchor_icon_top1);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top1_bg);
                    headLayout.setBackgroundResource(R.drawable.anchor_head_top1);
                } else if (rank == 1) {
                    topIconView.setBackgroundResource(R.drawable.anchor_icon_top2);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top2_bg);
                    headLayout.setBackgroundResource(R.drawable.anchor_head_top2);
                } else if (rank == 2) {
                    topIconView.setBackgroundResource(R.drawable.anchor_icon_top3);
                    bgView.setBackgroundResource(R.drawable.anchor_label_top3_bg);
                    headLayout.setBackgroundResource(R.drawable.anchor_head_top3);
                } else {
                    hotView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                }
                headParams.width = ResourceCache.getCachedDimension(R.dimen.dimen_162px);
                headParams.height = ResourceCache.getCachedDimension(R.dimen.dimen_174px);
                // Root and icon sizes use getDimension truncated to int, while head sizes come
                // from ResourceCache.
                rootLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.dimen_254px);
                iconParams.height = (int) iconView.getResources().getDimension(R.dimen.dimen_108px);
                iconParams.width = (int) iconView.getResources().getDimension(R.dimen.dimen_108px);
                hotViewParams.topMargin = (int) hotView.getResources().getDimension(R.dimen.dimen_8px);
                infoParams.topMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_22px);
                infoParams.leftMargin = 0;
                descLayoutParams.leftMargin = 0;
                tagsParams.topMargin = -(int) iconView.getResources().getDimension(R.dimen.dimen_14px);
            } else {
                tp.setFakeBoldText(false);
                hotView.setTextColor(itemView.getResources().getColor(R.color.font_color_alpha_70));
                topIconView.setVisibility(View.GONE);
                headParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                headParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bgView.setBackground(null);
                headLayout.setBackground(null);
                rootLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.dimen_208px);
                iconParams.height = (int) iconView.getResources().getDimension(R.dimen.dimen_88px);
                iconParams.width = (int) iconView.getResources().getDimension(R.dimen.dimen_88px);
                infoParams.topMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_32px);
                infoParams.leftMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_24px);
                hotViewParams.topMargin = 0;
                descLayoutParams.leftMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_16px);
                tagsParams.topMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_16px);
            }
            itemView.setLayoutParams(rootLayoutParams);
            iconView.setLayoutParams(iconParams);
            hotView.setLayoutParams(hotViewParams);
            headLayout.setLayoutParams(headParams);
            infoLayout.setLayoutParams(infoParams);
            descLayout.setLayoutParams(descLayoutParams);
            tagsLayout.setLayoutParams(tagsParams);

            // The avatar loads from img with the application context and no fallback to other
            // image fields.
            GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(), iconView, extend.getImg());

            // The tag row is emptied before rebuilding so chips from an earlier binding never pile
            // up; a null or empty tags array leaves it empty.
            tagsLayout.removeAllViews();
            if (extend.getTags() != null && extend.getTags().length > 0) {
                for (int i = 0; i < extend.getTags().length; i++) {
                    // Each tag becomes a new TextView chip in array order, made with the
                    // application context. It has a dimen_40px height, wrap-content width and a
                    // right margin. Its text is centred at dimen_22px, with dimen_5px top and
                    // dimen_6px bottom padding. Three tags give three chips.
                    TextView textView = new TextView(GlobalApplication.getApplication());
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) itemView.getResources().getDimension(R.dimen.dimen_40px));
                    textViewParams.rightMargin = (int) itemView.getResources().getDimension(R.dimen.dimen_16px);
                    textView.setLayoutParams(textViewParams);
                    textView.setIncludeFontPadding(false);
                    textView.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_22px));
                    textView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                    textView.setPadding((int) itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_5px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_6px));
                    textView.setText(extend.getTags()[i]);
                    tagsLayout.addView(textView);
                }
            }

            // Reporting runs on every bindRankedData call with a MediaExtend, so rebinding the
            // same entry reports it again; data of any other type skips all of this.
            ReportUtil.reportRecommendDefault(extend);
        }
    }
}
