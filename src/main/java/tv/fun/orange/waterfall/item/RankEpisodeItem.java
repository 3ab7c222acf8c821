/*
 * Binds a rank list entry: its title, a poster from getPoster, and a badge for the first three
 * positions. pause blanks the poster and cancels its load; resume reloads the poster from the URL
 * the loader recorded on the view.
 */
package tv.fun.orange.waterfall.item;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;

@SuppressLint("NewApi")
public class RankEpisodeItem extends WaterfallItemViewHolder {
    TextView titleView;
    TextView episodeCountView;
    ImageView posterView;
    ImageView rankTopView;

    public RankEpisodeItem(View itemView, int type) {
        super(itemView, type);
        // The item view is made clickable, and the child views are looked up on itemView directly.
        itemView.setClickable(true);
        titleView = (TextView) itemView.findViewById(R.id.title);
        episodeCountView = (TextView) itemView.findViewById(R.id.tv_episode_count);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        rankTopView = (ImageView) itemView.findViewById(R.id.iv_rank_top);
    }

    /**
     * Leaves the inherited bounds untouched, unlike the other items, which set them here.
     */
    @Override
    public void initViews() {

    }

    @Override
    public boolean updateData(Object data) {
        boolean changed = super.updateData(data);
        if (changed) {
            // The cast has no type check: data must be a MediaExtend whenever the base class
            // reports a change, or this throws ClassCastException.
            MediaExtend mediaExtend = (MediaExtend) data;
            int index = getIndex();

            //title
            titleView.setText(mediaExtend.getName());

            // poster
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication().getApplicationContext(), posterView, mediaExtend.getPoster());

            //rank top
            if (index <= 2) {
                // Indices 0, 1 and 2 map to badges 1, 2 and 3. Any other index hides the badge, so
                // an earlier badge does not stay visible.
                rankTopView.setVisibility(View.VISIBLE);
                if (index == 0) {
                    rankTopView.setBackgroundResource(R.drawable.rank_top_1);
                } else if (index == 1) {
                    rankTopView.setBackgroundResource(R.drawable.rank_top_2);
                } else {
                    rankTopView.setBackgroundResource(R.drawable.rank_top_3);
                }
            } else {
                rankTopView.setVisibility(View.GONE);
            }
        }

        return changed;
    }

    @Override
    public void resume() {
        super.resume();
        // 列表恢复时重取图片
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = GlideImageLoader.getImageUrl(posterView);
            // A null URL means no request was recorded on the poster view, so it is left as it is.
            if (url != null) {
                GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // 取消加载图片
        if (posterView != null && GlideImageLoader.hasRequest(posterView)) {
            posterView.setImageDrawable(null);
            GlideImageLoader.cancelRequest(posterView);
        }
    }

}
