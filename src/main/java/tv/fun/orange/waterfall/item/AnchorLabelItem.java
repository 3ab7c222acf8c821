/*
 * Binds an anchor card from a MediaExtend: name, popularity text, avatar, and a row of tag chips.
 * Each accepted bind first puts one fixed set of sizes, margins, colours and backgrounds back on
 * the views. It then writes the layout params back, rebuilds the tags from scratch, and sends a
 * recommend report. Because everything is rewritten on every bind, a recycled holder keeps nothing
 * from its previous data. The constructor only looks up views and turns off scaling on magic box
 * models.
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
public class AnchorLabelItem extends WaterfallItemViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView hotView;
    private ImageView topIconView;
    private RelativeLayout headLayout;
    private View bgView;
    private LinearLayout tagsLayout;
    private LinearLayout infoLayout;
    private LinearLayout descLayout;

    public AnchorLabelItem(View itemView, int viewType) {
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

        // On magic box models the root, when it is a TvRelativeLayout, does not scale.
        if (DevicesStrategy.isMagicBoxModel()) {
            if (rootView instanceof TvRelativeLayout) {
                TvRelativeLayout relativeLayout = (TvRelativeLayout) rootView;
                relativeLayout.setNeedScale(false);
            }
        }
    }

    @Override
    public void initViews() {
        // Only the bottom and right bounds are set here, both from cached dimensions.
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean res = super.updateData(data);
        // Fields are written only when the base class accepted the data and it is a MediaExtend;
        // otherwise the previous content stays.
        if (res && data instanceof MediaExtend) {
            MediaExtend extend = (MediaExtend) data;
            String title = extend.getName();
            if (TextUtils.isEmpty(title)) {
                // INVISIBLE rather than GONE keeps the name's space, so the layout does not shift
                // when the name is empty.
                nameView.setVisibility(View.INVISIBLE);
            } else {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(title);
            }

            if (TextUtils.isEmpty(extend.getAword())) {
                // An empty aword shows the no_aword string resource instead of leaving the old
                // text.
                hotView.setText(hotView.getResources().getText(R.string.no_aword));
            } else {
                hotView.setText(extend.getAword());
            }

            // The casts assume fixed parents: a RelativeLayout for the icon, info and tags views,
            // and a LinearLayout for desc, head and hot. Any other parent throws
            // ClassCastException.
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            RelativeLayout.LayoutParams infoParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
            LinearLayout.LayoutParams descLayoutParams = (LinearLayout.LayoutParams) descLayout.getLayoutParams();
            RelativeLayout.LayoutParams tagsParams = (RelativeLayout.LayoutParams) tagsLayout.getLayoutParams();
            LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
            LinearLayout.LayoutParams hotViewParams = (LinearLayout.LayoutParams) hotView.getLayoutParams();
            TextPaint tp = nameView.getPaint();
            {
                tp.setFakeBoldText(false);
                hotView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                topIconView.setVisibility(View.GONE);
                headParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                headParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                bgView.setBackground(null);
                headLayout.setBackground(null);
                // The root height is fixed at the 208px dimension, and the icon is a square of the
                // 88px dimension.
                rootLayoutParams.height = (int) itemView.getResources().getDimension(R.dimen.dimen_208px);
                iconParams.height = (int) iconView.getResources().getDimension(R.dimen.dimen_88px);
                iconParams.width = (int) iconView.getResources().getDimension(R.dimen.dimen_88px);
                infoParams.topMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_32px);
                infoParams.leftMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_24px);
                // The hot text's top margin is reset to 0 on every bind.
                hotViewParams.topMargin = 0;
                descLayoutParams.leftMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_16px);
                tagsParams.topMargin = (int) iconView.getResources().getDimension(R.dimen.dimen_16px);
            }
            // The edited params objects are passed back through setLayoutParams, which requests a
            // new layout with the new sizes.
            itemView.setLayoutParams(rootLayoutParams);
            iconView.setLayoutParams(iconParams);
            headLayout.setLayoutParams(headParams);
            infoLayout.setLayoutParams(infoParams);
            descLayout.setLayoutParams(descLayoutParams);
            hotView.setLayoutParams(hotViewParams);
            tagsLayout.setLayoutParams(tagsParams);

            // The avatar loads with the application context and the anchor placeholder.
            GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(), iconView, extend.getImg());

            // Tags are rebuilt from scratch on every bind; a null or empty array leaves none.
            tagsLayout.removeAllViews();
            // A null or empty tags array adds nothing, so the layout stays empty after
            // removeAllViews.
            if (extend.getTags() != null && extend.getTags().length > 0) {
                for (int i = 0; i < extend.getTags().length; i++) {
                    // Each tag gets a new TextView built with the application context, one per
                    // array entry, in array order.
                    TextView textView = new TextView(GlobalApplication.getApplication());
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            (int) itemView.getResources().getDimension(R.dimen.dimen_40px));
                    // Each chip has a right margin of the 16px dimension, so chips sit apart in a
                    // row.
                    textViewParams.rightMargin = (int) itemView.getResources().getDimension(R.dimen.dimen_16px);
                    textView.setLayoutParams(textViewParams);
                    textView.setIncludeFontPadding(false);
                    textView.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                    textView.setGravity(Gravity.CENTER);
                    // The size is given in pixels, taken from the cached 22px dimension.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_22px));
                    textView.setTextColor(itemView.getResources().getColor(R.color.white_alpha_70));
                    // The vertical padding is uneven on purpose in the values used: the 5px
                    // dimension on top and the 6px dimension at the bottom.
                    textView.setPadding((int) itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_5px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_16px),
                            (int) itemView.getResources().getDimension(R.dimen.dimen_6px));
                    textView.setText(extend.getTags()[i]);
                    tagsLayout.addView(textView);
                }
            }

            // Reported on every successful bind, including rebinds of a recycled holder.
            ReportUtil.reportRecommendDefault(extend);

        }
        // Returns the base class's verdict, whether or not the data was a MediaExtend.
        return res;
    }
}
