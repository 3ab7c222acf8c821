/*
 * Shows an episode as its number alone, coloured to mark the current play, reports the playing
 * cell through the init callback, and takes its badge from updateTag in EpisodeViewHolder.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.view.View;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;

public class CommonTxtViewHolder extends EpisodeViewHolder {
    private TextView numText;

    public CommonTxtViewHolder(View itemView) {
        super(itemView);
        numText = (TextView) itemView.findViewById(R.id.tv_episode_common_txt);
    }

    @Override
    public void bind(EpisodesPageInfo.EpisodeData.Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback) {
        // A null episode leaves the cell as it was, including any earlier visibility or text.
        if (episode != null) {
            // Visibility is restored first because the adapter hides holders bound to padded
            // positions, and this one may be reused.
            itemView.setVisibility(View.VISIBLE);
            this.adapter = adapter;
            this.episode = episode;
            episodeId = this.episode.getEpisode_id();
            numText.setText(this.episode.getNum());
            if (this.episode.isCurrentPlay()) {
                // This holder uses a colour state list, so the colour can vary with view state
                // such as focus, while the other episode holders set one fixed colour.
                numText.setTextColor(numText.getResources().getColorStateList(R.color.more_menu_item_selected_color));
                if (initCallback != null) {
                    initCallback.onCurrentPlay(itemView, getAdapterPosition(), this);
                }
            } else {
                numText.setTextColor(numText.getResources().getColorStateList(R.color.font_color_alpha_70));
            }
            updateTag(episode);
        }
    }
}
