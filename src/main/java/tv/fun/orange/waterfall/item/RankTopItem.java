/*
 * Binds one entry of a top-ranking row: a rank icon chosen by index, a title, a poster, a corner
 * tag and, for view type 5006, a view-count line. The constructor's int is the view type; for 5006
 * it also gives the root, title and light views fixed cached sizes. onFocusChange allows a third
 * title line and raises the icon, count and title margins while focused. pause and resume blank
 * and reload the poster from the loader's recorded URL.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;

public class RankTopItem extends WaterfallItemViewHolder {
    /**
     * Holds icons for ranks 1 to 21, indexed from 0, so index 0 gets rank_top1. Indices 21 and
     * above get no icon.
     */
    private static final int[] rankIcons;
    static {
        rankIcons = new int[]{
                R.drawable.rank_top1, R.drawable.rank_top2, R.drawable.rank_top3,
                R.drawable.rank_top4, R.drawable.rank_top5, R.drawable.rank_top6,
                R.drawable.rank_top7, R.drawable.rank_top8, R.drawable.rank_top9,
                R.drawable.rank_top10, R.drawable.rank_top11, R.drawable.rank_top12,
                R.drawable.rank_top13, R.drawable.rank_top14, R.drawable.rank_top15,
                R.drawable.rank_top16, R.drawable.rank_top17, R.drawable.rank_top18,
                R.drawable.rank_top19, R.drawable.rank_top20, R.drawable.rank_top21
        };
    }

    /**
     * Holds the same int that is passed to super as the view type; it is not a list position.
     */
    private int position;
    private ImageView topIconView;
    private TextView hotView;
    private TextView titleView;
    private ImageView tagView;
    private ImageView posterView;
    private View lightView;

    public RankTopItem(View itemView, int position) {
        super(itemView, position);
        this.position = position;

        topIconView = (ImageView) rootView.findViewById(R.id.top);
        hotView = (TextView) rootView.findViewById(R.id.hot);
        titleView = (TextView) rootView.findViewById(R.id.title);
        tagView = (ImageView) rootView.findViewById(R.id.tag);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        lightView =  rootView.findViewById(R.id.light);

        titleView.setHorizontalFadingEdgeEnabled(false);
        // The root and light views both become 540 by 200 in cached dimensions, so the light layer
        // still matches the card. bounds.right is set to the 36px dimension for this type only.
        if (position == 5006) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = ResourceCache.getCachedDimension(R.dimen.dimen_540px);
            params.height = ResourceCache.getCachedDimension(R.dimen.dimen_200px);
            rootView.setLayoutParams(params);

            params = titleView.getLayoutParams();
            params.width = ResourceCache.getCachedDimension(R.dimen.dimen_216px);
            titleView.setLayoutParams(params);

            params = lightView.getLayoutParams();
            params.width = ResourceCache.getCachedDimension(R.dimen.dimen_540px);
            params.height = ResourceCache.getCachedDimension(R.dimen.dimen_200px);
            lightView.setLayoutParams(params);

            bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        }
    }

    @Override
    public void initViews() {
        // bounds.bottom takes cornerSize from the base class, and right is reset to zero.
        bounds.right = 0;
        bounds.bottom = cornerSize;
    }

    @Override
    public boolean updateData(Object data) {
        boolean changed = super.updateData(data);
        if (changed) {
            // icon
            topIconView.setImageDrawable(null);
            posterView.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend me = (MediaExtend) data;

                int index = getIndex();

                // For example, index 20 shows rank_top21, while index 21 leaves the icon blank.
                if (index < rankIcons.length) {
                    topIconView.setImageResource(rankIcons[index]);
                }

                // 文字重新布局
                if (viewType == 5006) {
                    ViewGroup.MarginLayoutParams params;

                    // The margin is changed in place on the existing params object. Index 8 uses
                    // the 120px dimension; index 9 onward, which shows rank_top10 and later icons,
                    // uses 142px.
                    params = (ViewGroup.MarginLayoutParams) hotView.getLayoutParams();
                    if (index < 9) {
                        params.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_120px);
                    } else {
                        params.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_142px);
                    }
                    // 热度
                    String counter;
                    // The two literals differ, so the count is always formatted from getTotal_vv;
                    // the null branch below is reached only if formatCount returns null.
                    if (!"huantvchanghong_orange".equals("dangbei")) {
                        counter = formatCount(me.getTotal_vv());
                    } else {
                        counter = null;
                    }
                    if (counter != null) {
                        hotView.setVisibility(View.VISIBLE);
                        hotView.setText(counter);
                    } else {
                        // INVISIBLE rather than GONE, so the count keeps its space in the layout
                        // when there is nothing to show.
                        hotView.setVisibility(View.INVISIBLE);
                    }
                }
                // 标题
                titleView.setText(me.getName());

                // 海报
                String url = me.getImg();
                // A null or empty img falls back to the still URL.
                if (TextUtils.isEmpty(url)) {
                    url = me.getStill();
                }
                GlideImageLoader.loadPlainImage(getContext2(), posterView, url);

                // 角标
                bindCornerTag(tagView, me);
            }
        }
        return changed;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        ViewGroup.MarginLayoutParams params;
        // All three params are edited in place. Focus gives 28, 34 and 18 top margins and a
        // three-line title; losing focus restores 46, 54 and 28 and two lines.
        params = (ViewGroup.MarginLayoutParams) topIconView.getLayoutParams();
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) hotView.getLayoutParams();
        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();

        if (hasFocus) {
            titleView.setMaxLines(3);
            params.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_28px);
            params2.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_34px);
            params3.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_18px);
        } else {
            titleView.setMaxLines(2);
            params.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_46px);
            params2.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_54px);
            params3.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_28px);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // 列表恢复时重取图片
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = GlideImageLoader.getImageUrl(posterView);
            // A null URL means no request was recorded for the poster, so nothing is reloaded.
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
