/*
 * Shows an episode's aword text as its only label, with a selected colour for the current play and
 * a muted colour otherwise, then sets the corner badge through updateTag. Binding stores the
 * episode, its id and the adapter in the inherited fields. A null episode is ignored.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;

public class DoubleTxtViewHolder extends EpisodeViewHolder {
    private TextView awordText;

    public DoubleTxtViewHolder(View itemView) {
        super(itemView);
        awordText = (TextView) itemView.findViewById(R.id.tv_episode_double_txt_title);
    }

    @Override
    public void bind(EpisodesPageInfo.EpisodeData.Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback) {
        if (episode != null) {
            this.adapter = adapter;
            this.episode = episode;
            episodeId = this.episode.getEpisode_id();
            // Made visible again because the adapter hides holders bound to padded positions.
            this.itemView.setVisibility(View.VISIBLE);
            // Text and colour are set on every bind, so a reused holder does not keep the
            // previous episode's values.
            if (!TextUtils.isEmpty(this.episode.getAword())) {
                awordText.setText(this.episode.getAword());
            } else {
                awordText.setText("");
            }
            if (this.episode.isCurrentPlay()) {
                // getColor gives one fixed colour here, unlike the state list in
                // CommonTxtViewHolder.
                awordText.setTextColor(awordText.getResources().getColor(R.color.rank_channel_selected_color));
                if (initCallback != null) {
                    // The playing callback fires for the current episode.
                    initCallback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                awordText.setTextColor(awordText.getResources().getColor(R.color.font_color_alpha_70));
            }

            // The badge is set last and hides the icon when no flag applies.
            updateTag(episode);
        }
    }
}
