/*
 * Base holder for the episode cells: it finds the playing and badge icons shared by the layouts,
 * keeps the bound episode, its id and the adapter for subclasses, and hides the cell for padded
 * positions. Subclasses fill their text in bind and then call updateTag, which picks a single
 * badge by a fixed priority. formatDuration and formatSeconds turn a duration in seconds into
 * clock text for the image layouts.
 */
package tv.fun.orange.player.uicontroller.episode.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.adapter.EpisodeAdapter;

public abstract class EpisodeViewHolder extends TvViewHolder {

    /**
     * Set by each subclass's bind; null until the first bind.
     */
    protected EpisodesPageInfo.EpisodeData.Episode episode;
    protected ImageView tagIcon;
    protected String episodeId;
    protected ImageView playingIcon;
    protected EpisodeAdapter adapter;

    public View getItemView() {
        return itemView;
    }

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        // Each episode layout must include the badge view, since updateTag uses tagIcon without a
        // null check.
        playingIcon = (ImageView) itemView.findViewById(R.id.iv_episode_playing_icon);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_episode_tag);
    }

    public void hide() {
        itemView.setVisibility(View.GONE);
    }

    public abstract void bind(EpisodesPageInfo.EpisodeData.Episode episode, EpisodeAdapter adapter, EpisodeView.OnCurrentPlayEpisodeInitCallback initCallback);

    /**
     * Only one badge shows, in the order VIP, pay, hot, then preview when action_template equals
     * vplay; an episode flagged both VIP and pay shows VIP. With none of these, the icon is gone.
     */
    public void updateTag(EpisodesPageInfo.EpisodeData.Episode episode) {
        if (episode.isShowVip()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_vip));
        } else if (episode.isShowPay()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.app_tag_pay));
        } else if (episode.isShowHot()) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_hot));
        } else if ("vplay".equals(episode.getAction_template())) {
            tagIcon.setVisibility(View.VISIBLE);
            tagIcon.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.episode_preview));
        } else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    public String formatDuration(String duration) {
        String durationFormat = null;
        // Empty or null text gives 00:00:00, while text that is not a whole number is logged and
        // gives null.
        if (TextUtils.isEmpty(duration)) {
            durationFormat = "00:00:00";
        } else {
            try {
                durationFormat = formatSeconds(Long.parseLong(duration));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return durationFormat;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, showing hours only when non-zero. For
     * example 3725 gives 1, 2 and 5 and prints 01:02:05; 125 prints 02:05.
     */
    public static String formatSeconds(long duration) {
        long hours;
        long minutes;
        long seconds;
        hours = duration / 3600;
        minutes = (duration % 3600) / 60;
        seconds = duration % 60;
        return hours > 0 ? padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds)
                : padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    private static String padTwoDigits(long t) {
        // Values 0 to 9 get a leading zero; larger ones print as they are, so 125 hours prints
        // 125.
        return t >= 0 && t < 10 ? "0" + t : "" + t;
    }
}
