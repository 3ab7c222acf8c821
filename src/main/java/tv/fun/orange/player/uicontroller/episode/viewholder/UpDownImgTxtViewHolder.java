/*
 * Shows an episode as a poster above its name and duration. It binds as the left-right layout
 * does, with its own poster view and a different value passed to the image loader. The name takes
 * the selected colour for the current play, and the holder then reports itself through the init
 * callback.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;

public class UpDownImgTxtViewHolder extends EpisodeViewHolder {
    private TextView durationText;
    private ImageView posterView;
    private TextView titleText;

    /**
     * Both image layouts share the title and duration ids, so only the poster id differs.
     */
    public UpDownImgTxtViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_episode_up_down_title);
        posterView = (ImageView) itemView.findViewById(R.id.iv_episode_up_down_img_txt_poster);
        durationText = (TextView) itemView.findViewById(R.id.tv_episode_duration);
    }

    @Override
    public void bind(EpisodesPageInfo.EpisodeData.Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback) {
        if (episode != null) {
            this.adapter = adapter;
            this.episode = episode;
            episodeId = this.episode.getEpisode_id();
            // Restores visibility, since the adapter hides holders at padded positions.
            itemView.setVisibility(View.VISIBLE);
            titleText.setText(this.episode.getName());
            if (this.episode.isCurrentPlay()) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.rank_channel_selected_color));
                if (initCallback != null) {
                    initCallback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleText.setTextColor(titleText.getResources().getColor(R.color.font_color_alpha_70));
            }
            // Only a non-empty duration is shown; for example "3725" shows 01:02:05 and "125"
            // shows 02:05.
            if (!TextUtils.isEmpty(this.episode.getDuration())) {
                durationText.setText(formatDuration(this.episode.getDuration()));
                durationText.setVisibility(View.VISIBLE);
            } else {
                durationText.setVisibility(View.GONE);
            }
            // Loaded on each bind so a reused holder does not keep the previous still; 11 is the
            // value this layout passes.
            GlideImageLoader.loadImageWithCorners(GlobalApplication.getApplication(), 11, posterView, this.episode.getStill());
            // The badge, if any, is chosen in updateTag.
            updateTag(episode);
        }
    }
}
