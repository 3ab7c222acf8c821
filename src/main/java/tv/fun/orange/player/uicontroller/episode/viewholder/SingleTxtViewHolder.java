/*
 * Shows an episode as two texts, its number with a fixed suffix and its aword title. The title is
 * coloured for the current play, and the holder reports the playing cell through the callback and
 * sets the badge.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;

public class SingleTxtViewHolder extends EpisodeViewHolder {
    private TextView numText;
    private TextView titleText;

    public SingleTxtViewHolder(View itemView) {
        super(itemView);
        numText = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_num);
        titleText = (TextView) itemView.findViewById(R.id.tv_episode_single_txt_title);
    }

    @Override
    public void bind(EpisodesPageInfo.EpisodeData.Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback) {
        if (episode != null) {
            this.adapter = adapter;
            this.episode = episode;
            episodeId = this.episode.getEpisode_id();
            // Restores visibility for a holder the adapter hid at a padded position.
            itemView.setVisibility(View.VISIBLE);
            // The title is cleared when aword is empty; the colour and the playing callback follow
            // isCurrentPlay.
            if (!TextUtils.isEmpty(this.episode.getAword())) {
                titleText.setText(this.episode.getAword());
            } else {
                titleText.setText("");
            }
            if (this.episode.isCurrentPlay()) {
                titleText.setTextColor(titleText.getResources().getColor(R.color.rank_channel_selected_color));
                if (initCallback != null) {
                    // Passes its item view, its adapter position and itself, so the receiver can
                    // reach the playing cell.
                    initCallback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                titleText.setTextColor(titleText.getResources().getColor(R.color.font_color_alpha_70));
            }

            // getNum() is joined with a fixed suffix character, so a null number prints as the
            // text null.
            numText.setText(this.episode.getNum() + "\u96c6");
            // The badge is set after the texts, by the priority in updateTag.
            updateTag(episode);
        }
    }

}
