/*
 * Holds the views of one episode cell and fills them from an Episode. The constructor fixes
 * padding, gravity and subtitle visibility per view type, once. bind is called on each reuse and
 * resets visibility and mask before setting text, image, color and badge, while hide blanks
 * padding cells. setTextColors recolors the title and, when visible, the subtitle.
 */
package tv.fun.orange.ui.detail.common.episode;

import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.ui.detail.common.CommonControlView;

public class EpisodeViewHolder extends TvViewHolder{
    private RoundImageView posterImage;
    private TextView labelText;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView maskImage;
    private int smallPadding; // 常规剧集的padding
    private int largePadding; // 文字展示剧集的padding

    public EpisodeViewHolder(View itemView, int type) {
        super(itemView);
        // The holder itself is the untagged tag; bind stores the position under a separate key, so
        // both coexist.
        itemView.setTag(this);
        posterImage = (RoundImageView) itemView.findViewById(R.id.poster);
        labelText = (TextView) itemView.findViewById(R.id.label);
        titleText = (TextView) itemView.findViewById(R.id.tv_cell);
        subTitleText = (TextView) itemView.findViewById(R.id.tv_sub_cell);
        maskImage = (ImageView) itemView.findViewById(R.id.tv_cell_mask);
        largePadding = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_28px);
        smallPadding = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_16px);
        // IMG_EPISODE matches neither branch and keeps the padding and gravity from its layout.
        if (type == EpisodeAdapter.SHOW_NAME_EPISODE || type == EpisodeAdapter.SHOW_NAME_EPISODE_END) {
            titleText.setPadding(largePadding, 0, largePadding, 0);
            titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setHorizontalFadingEdgeEnabled(false);
        } else if (type == EpisodeAdapter.NORMAL_EPISODE || type == EpisodeAdapter.NORMAL_EPISODE_END) {
            subTitleText.setVisibility(View.GONE);
            titleText.setPadding(smallPadding, 0, smallPadding, 0);
            titleText.setGravity(Gravity.CENTER);
        }
        titleText.setHorizontalFadingEdgeEnabled(false);
        // Passing the holder as both listeners means TvViewHolder must implement click and
        // focus-change handling.
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void hide() {
        // The adapter hides padding positions this way; bind makes the cell visible again.
        itemView.setVisibility((View.GONE));

    }

    public void bind(EpisodesPageInfo.EpisodeData.Episode episode, int position, String style, String videoType, int episodeCount, CommonControlView.RedTextListener redTextListener) {
        // Recycled holders may have been hidden as padding or masked by an earlier episode, so
        // both are reset first.
        itemView.setVisibility((View.VISIBLE));
        maskImage.setVisibility(View.GONE);
        // Variety categories get the 期 suffix, all others 集.
        boolean rs = "variety".equals(videoType);

        itemView.setTag(R.integer.recycler_view_position, position);
        String num = episode.getNum();
        if ("txt".equals(style)) {
            subTitleText.setText(episode.getAword());
            if (rs) {
                titleText.setText(num + "期");
            } else {
                titleText.setText(num + "集");
            }
        } else if ("common".equals(style)) {
            titleText.setText(num);
        } else {
            // Any style other than txt and common loads the still image and moves the number into
            // the label.
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), posterImage, episode.getStill());
            if (rs) {
                labelText.setText(num + "期");
            } else {
                labelText.setText(num + "集");
            }
            titleText.setText(episode.getName());
        }

        // The playing episode gets the selected color and is reported to redTextListener with its
        // view, position and holder.
        if (episode.isCurrentPlay()) {
            setTextColors(GlobalApplication.getApplication().getResources().getColorStateList(R.color.more_menu_item_selected_color));
            if (redTextListener != null) {
                redTextListener.onRedTextView(itemView, position, this);
            }
        } else {
            // Non-playing cells use a different color list for img_txt than for every other style.
            if ("img_txt".equals(style)) {
                setTextColors(GlobalApplication.getApplication().getResources().getColorStateList(R.color.waterfall_title_text_color));
            } else {
                setTextColors(GlobalApplication.getApplication().getResources().getColorStateList(R.color.text_color_40_to_100));
            }
        }

        // Only the first matching badge shows: VIP, then pay, then hot, then preview for the vplay
        // template; with none, the mask stays gone.
        if (episode.isShowVip()) {
            maskImage.setVisibility(View.VISIBLE);
            maskImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        } else if (episode.isShowPay()) {
            maskImage.setVisibility(View.VISIBLE);
            maskImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_pay));
        } else if (episode.isShowHot()) {
            maskImage.setVisibility(View.VISIBLE);
            maskImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_hot));
        } else if ("vplay".equals(episode.getAction_template())) {
            maskImage.setVisibility(View.VISIBLE);
            maskImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview));
        }
    }

    public boolean requestItemFocus() {
        return itemView.requestFocus();
    }

    public void setTextColors(ColorStateList colorFocus) {
        titleText.setTextColor(colorFocus);
        // The subtitle is recolored only when shown; it is gone in NORMAL cells, and the null
        // check guards against a layout without that view.
        if (subTitleText != null && subTitleText.getVisibility() == View.VISIBLE) {
            subTitleText.setTextColor(colorFocus);
        }
    }
}
