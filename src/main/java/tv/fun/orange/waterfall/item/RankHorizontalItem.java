/*
 * Binds one ranked media entry into a card: a title, a view-count row, a rounded poster and a
 * badge for the first ten places. updateData redraws only when the base holder reports a change,
 * reading MediaExtend fields and the holder's index. Feed ad entries also report their view
 * monitors against the poster. pause and resume work as a pair: pause clears the poster and
 * cancels its pending load, and resume reloads the poster from the url the image loader kept on
 * the view.
 */
package tv.fun.orange.waterfall.item;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.player.advert.AdFormat;

/**
 * Poster with title item.
 */
@SuppressLint("NewApi")
public class RankHorizontalItem extends WaterfallItemViewHolder {
    protected TextView titleView;
    protected String itemTitle;
    private ImageView posterView;
    private RelativeLayout posterLayout;

    private ImageView rankLevelView;
    private LinearLayout hotContentView;
    private ImageView hotIconView;
    private TextView hotCountView;
    private TvRelativeLayout containerView;

    /**
     * Badge drawables in rank order: holder index 0 shows top_1 and index 9 shows top_10, and
     * indexes outside 0 to 9 get no badge.
     */
    private static final int[] rankTabIcons;
    static {
        rankTabIcons = new int[]{
                R.drawable.rank_tab_item_top_1, R.drawable.rank_tab_item_top_2, R.drawable.rank_tab_item_top_3,
                R.drawable.rank_tab_item_top_4, R.drawable.rank_tab_item_top_5, R.drawable.rank_tab_item_top_6,
                R.drawable.rank_tab_item_top_7,R.drawable.rank_tab_item_top_8,R.drawable.rank_tab_item_top_9,
                R.drawable.rank_tab_item_top_10
        };
    }

    private static int textColorDim;
    private static int textColorBright;
    private static int selectedColor;
    private static int displayMode = 1;


    private String mediaId;

    public RankHorizontalItem(View itemView, int viewType) {
        super(itemView, viewType);
        titleView = (TextView) itemView.findViewById(R.id.tv_rank_play_title);
        posterView = (ImageView) itemView.findViewById(R.id.rank_play_pic);
        posterLayout = (RelativeLayout) itemView.findViewById(R.id.rank_play_pic_layout);
        rankLevelView = (ImageView) itemView.findViewById(R.id.rank_top_level);
        hotContentView = (LinearLayout) itemView.findViewById(R.id.ll_rank_data_hot_content);
        hotIconView = (ImageView) itemView.findViewById(R.id.iv_rank_hot_icon);
        hotCountView = (TextView) itemView.findViewById(R.id.tv_rank_hot);
        containerView = (TvRelativeLayout) itemView.findViewById(R.id.container);
        // The colours are static, so every holder that is built writes the same resource values
        // over them again.
        textColorDim = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_40);
        textColorBright = GlobalApplication.getApplication().getResources().getColor(R.color.font_color_alpha_100);
        selectedColor = GlobalApplication.getApplication().getResources().getColor(R.color.rank_channel_selected_color);
    }

    @Override
    public void initViews() {
        bounds.right = 0;
        bounds.bottom = cornerSize;

    }

    /**
     * Short count label: below 10000 it gives the plain number, below 100000000 it gives tenths of
     * 万 (10^4), and above that tenths of 亿 (10^8); negatives give null. 12345 gives 1.2万, and
     * 99999 rounds up to 10.0万 instead of moving to the next unit. The division is done in float,
     * and String.format uses the default locale.
     */
    public static String formatCount2(long n) {
        if (n >= 0) {
            if (n < 10000) {
                return String.valueOf(n);
            } else if (n < 100000000) {
                return String.format("%.1f万", n * 1f / 10000f);
            } else {
                return String.format("%.1f亿", n * 1f / 100000000f);
            }
        } else {
            return null;
        }
    }

    @Override
    public boolean updateData(Object data) {
        // Only a changed binding is redrawn, and the base holder's verdict is also what this
        // method returns.
        boolean changed = super.updateData(data);
        if (changed) {
            // The data must be a MediaExtend or null; any other type throws here.
            MediaExtend mediaExtend = (MediaExtend) data;
            int index = getIndex();

            if (mediaExtend != null) {

                itemTitle = mediaExtend.getName();

                Log.i("PendingRowDataObr", "setItem, title:" + itemTitle);

                mediaId = mediaExtend.getMedia_id();

                titleView.setText(itemTitle);

                long hot = mediaExtend.getTotal_vv();
                // A zero count hides the whole count row instead of showing 0.
                if (hot == 0) {
                    hotContentView.setVisibility(View.GONE);
                } else {
                    hotContentView.setVisibility(View.VISIBLE);
                    hotCountView.setText(formatCount2(mediaExtend.getTotal_vv()));
                }

                // Clearing first keeps a recycled card from showing the previous entry's poster
                // while the new one loads.
                posterView.setImageDrawable(null);
                String url = mediaExtend.getImg();
                // Falls back to the still image when the entry has no image url; both may be
                // empty.
                if (TextUtils.isEmpty(url)) {
                    url = mediaExtend.getStill();
                }

                if(index < rankTabIcons.length){
                    rankLevelView.setBackgroundResource(rankTabIcons[index]);
                }

                // The badge must be hidden outside the top ten because holders are reused and
                // would otherwise keep a badge from an earlier position.
                if (index != -1 && index < rankTabIcons.length) {
                    rankLevelView.setVisibility(View.VISIBLE);
                    rankLevelView.setBackgroundResource(rankTabIcons[index]);
                } else {
                    rankLevelView.setVisibility(View.GONE);
                }

                GlideImageLoader.loadRoundedImage(url, posterView, 14);

                // View monitors are reported only for entries whose action template is feed_ad and
                // that carry at least one monitor.
                if ("feed_ad".equals(mediaExtend.getAction_template())) {
                    MonitorViewBean[] viewBeen = mediaExtend.getView();
                    if (viewBeen != null && viewBeen.length > 0) {
                        AdFormat.reportViewMonitors(viewBeen, posterView);
                    }
                }

            } else {
                Log.e("PendingRowDataObr", "setItem error");
            }
        }
        return changed;
    }

    @Override
    public void resume() {
        super.resume();
        // 列表恢复时重取图片
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            // Reloads only if the loader still has a url recorded for the view; a hidden poster is
            // left alone.
            String url = GlideImageLoader.getImageUrl(posterView);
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
