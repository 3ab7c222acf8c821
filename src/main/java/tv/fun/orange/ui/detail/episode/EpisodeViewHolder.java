/*
 * Holds the views of one episode cell and fills them for an episode. The constructor sets title
 * padding, gravity and subtitle visibility once, based on the cell type. bindEpisode then writes
 * text or a poster according to the display type, colours the title for the episode being played,
 * and shows at most one corner badge. Holders are recycled, so bindEpisode resets visibility and
 * the badge before applying the new episode.
 */
package tv.fun.orange.ui.detail.episode;

import android.content.Context;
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

/**
 * Episode List ViewHolder.
 */
public class EpisodeViewHolder extends TvViewHolder {
    private RoundImageView mPoster;
    private TextView mLabel;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mVipMask;
    private Context mContext;
    private int mPaddingLarge;
    private int mPaddingSmall;

    public EpisodeViewHolder(Context context, View itemView, int cellType) {
        super(itemView);
        // The plain tag holds the holder itself. bindEpisode stores the position under a separate
        // keyed tag, so the two do not overwrite each other.
        itemView.setTag(this);
        mContext = context;
        mPoster = (RoundImageView) itemView.findViewById(R.id.poster);
        mLabel = (TextView) itemView.findViewById(R.id.label);
        mTitle = (TextView) itemView.findViewById(R.id.tv_cell);
        mSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_cell);
        mVipMask = (ImageView) itemView.findViewById(R.id.tv_cell_mask);
        mPaddingLarge = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_28px);
        mPaddingSmall = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_16px);
        // Image cells fall through to the default case and keep the padding and gravity from their
        // own layout.
        switch (cellType) {
            case EpisodeAdapter.NORMAL_EPISODE:
            case EpisodeAdapter.NORMAL_EPISODE_END:
                mSubTitle.setVisibility(View.GONE);
                mTitle.setPadding(mPaddingSmall, 0, mPaddingSmall, 0);
                mTitle.setGravity(Gravity.CENTER);
                break;

            case EpisodeAdapter.SHOW_NAME_EPISODE:
            case EpisodeAdapter.SHOW_NAME_EPISODE_END:
                mTitle.setPadding(mPaddingLarge, 0, mPaddingLarge, 0);
                mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle.setHorizontalFadingEdgeEnabled(false);
                break;

            default:
                break;
        }
        mTitle.setHorizontalFadingEdgeEnabled(false);
        // The holder itself, through TvViewHolder, is the click and focus listener for the cell.
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void hideItem() {
        // Used for padding cells past the list end; bindEpisode makes the view visible again when
        // the holder is reused.
        itemView.setVisibility(View.GONE);
    }

    public void bindEpisode(EpisodesPageInfo.EpisodeData.Episode episodes, int position, String displayType, String mediaType
            , int count, ControlView.PlayEpisodeInitCallback callback) {
        // Both resets undo an earlier binding of a recycled holder: a hidden padding cell and a
        // badge left from another episode.
        itemView.setVisibility(View.VISIBLE);
        mVipMask.setVisibility(View.GONE);
        // The position stored here is the list index, already remapped by the adapter in DOUBLE
        // mode.
        itemView.setTag(R.integer.recycler_view_position, position);
        String episodeNum = episodes.getNum();
        if ("txt".equals(displayType)) {
            mSubTitle.setText(episodes.getName());
            mTitle.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.episode_num), episodeNum));
        } else if ("common".equals(displayType)) {
            mTitle.setText(episodeNum);
        } else {
            // Any display type other than "txt" and "common" takes this branch and loads the still
            // into the poster.
            GlideImageLoader.loadPlainImage(mContext, mPoster, episodes.getStill());
            mLabel.setText(String.format(GlobalApplication.getApplication().getResources().getString(R.string.episode_num), episodeNum));
            mTitle.setText(episodes.getName());
        }
        // The played episode gets a highlight colour and is reported to the callback with its
        // view, position and holder. For types other than "img_txt" the highlight is one fixed
        // colour, so it does not change with the view's state the way the colour state lists do.
        if (episodes.isCurrentPlay()) {
            if ("img_txt".equals(displayType)) {
                setTitleColorStateList(GlobalApplication.getApplication().getResources().getColorStateList(R.color.app_current_play_title_text_color));
            } else {
                setTitleColor(0xCCFF4A20);
            }
            if (callback != null)
                callback.onRedTextView(itemView, position, this);
        } else {
            if ("img_txt".equals(displayType)) {
                setTitleColorStateList(GlobalApplication.getApplication().getResources().getColorStateList(R.color.app_waterfall_title_text_color));
            } else {
                setTitleColorStateList(GlobalApplication.getApplication().getResources().getColorStateList(R.color.text_color_40_to_100));
            }
        }
        // At most one badge shows, checked in the order VIP, pay, then preview for an action
        // template of "vplay". If none applies, the mask stays hidden from the reset above.
        if (episodes.isShowVip()) {
            mVipMask.setVisibility(View.VISIBLE);
            mVipMask.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        } else if (episodes.isShowPay()) {
            mVipMask.setVisibility(View.VISIBLE);
            mVipMask.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
        } else {
            if ("vplay".equals(episodes.getAction_template())) {
                mVipMask.setVisibility(View.VISIBLE);
                mVipMask.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview));
            }
        }
    }

    public View getRootView() {
        return itemView;
    }

    public boolean requestItemFocus() {
        return itemView.requestFocus();
    }

    /**
     * The subtitle is recoloured only while it is visible, so number cells, whose subtitle is
     * GONE, change only the title.
     */
    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
        if (mSubTitle != null && mSubTitle.getVisibility() == View.VISIBLE) {
            mSubTitle.setTextColor(color);
        }
    }

    /**
     * Works like setTitleColor but takes a state list, so the colour follows the view's state.
     */
    public void setTitleColorStateList(ColorStateList color) {
        mTitle.setTextColor(color);
        if (mSubTitle != null && mSubTitle.getVisibility() == View.VISIBLE) {
            mSubTitle.setTextColor(color);
        }
    }

}
