/*
 * Binds one entry of the newer rank card: a numbered badge image taken from the item's position, a
 * formatted view count, a title and a poster. Type 5006 enlarges the card, title and highlight
 * once in the constructor. Focus toggles between a three-line title with tighter top margins and a
 * two-line title with looser ones. onRestore and onRecycle reload and release the poster through
 * ImageLoader.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;

public class RankNewItem extends BaseItem {
    private ImageView rankBadge, poster;
    private TextView hotText;
    private TextView title;
    private View light;

    /**
     * Badge drawables indexed by sortIndex: 21 entries covering indexes 0 to 20.
     */
    private static final int[] rankIcons = {
            R.drawable.rank_top1, R.drawable.rank_top2, R.drawable.rank_top3,
            R.drawable.rank_top4, R.drawable.rank_top5, R.drawable.rank_top6,
            R.drawable.rank_top7, R.drawable.rank_top8, R.drawable.rank_top9,
            R.drawable.rank_top10, R.drawable.rank_top11, R.drawable.rank_top12,
            R.drawable.rank_top13, R.drawable.rank_top14, R.drawable.rank_top15,
            R.drawable.rank_top16, R.drawable.rank_top17, R.drawable.rank_top18,
            R.drawable.rank_top19, R.drawable.rank_top20, R.drawable.rank_top21,
    };

    public RankNewItem(View itemView, int type) {
        super(itemView, type);

        this.rankBadge = rootView.findViewById(R.id.top);
        this.hotText = rootView.findViewById(R.id.hot);
        this.title = rootView.findViewById(R.id.title);
        title.setHorizontalFadingEdgeEnabled(false);
        this.poster = rootView.findViewById(R.id.poster);
        this.light = rootView.findViewById(R.id.light);

        // Only type 5006 changes sizes here; other types keep the sizes of the inflated layout.
        if (type == 5006) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width = DimenUtils.getDimen(R.dimen.dimen_544px);
            params.height = DimenUtils.getDimen(R.dimen.dimen_219px);
            rootView.setLayoutParams(params);

            params = title.getLayoutParams();
            params.width = DimenUtils.getDimen(R.dimen.dimen_232px);
            title.setLayoutParams(params);

            params = light.getLayoutParams();
            params.width = DimenUtils.getDimen(R.dimen.dimen_530px);
            params.height = DimenUtils.getDimen(R.dimen.dimen_219px);
            light.setLayoutParams(params);
        }
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.getDimen(R.dimen.dimen_40px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean res = super.bindData(data);
        if (res) {
            // Both images are cleared before rebinding, so an index past the icon table leaves the
            // badge empty.
            rankBadge.setImageDrawable(null);
            poster.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) data;

                int sortIndex = getSortIndex();
                // With 21 icons, a sortIndex of 21 or higher gets no badge instead of an
                // out-of-bounds access.
                if (sortIndex < rankIcons.length) {
                    rankBadge.setImageResource(rankIcons[sortIndex]);
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hotText.getLayoutParams();
                // Indexes 0 to 8 use the dimen_120px left margin for the count, and 9 and above
                // use the wider dimen_142px one; the params object is changed in place.
                if (sortIndex < 9) {
                    params.leftMargin = DimenUtils.getDimen(R.dimen.dimen_120px);
                } else {
                    params.leftMargin = DimenUtils.getDimen(R.dimen.dimen_142px);
                }

                // A null from formatCount hides the count with INVISIBLE, which keeps its space in
                // the layout.
                String text = formatCount(item.getTotal_vv());
                if (text != null) {
                    hotText.setVisibility(View.VISIBLE);
                    hotText.setText(text);
                } else {
                    hotText.setVisibility(View.INVISIBLE);
                }

                title.setText(item.getName());

                // Prefers img and falls back to still when img is empty.
                String url = item.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = item.getStill();
                }
                ImageLoader.loadImage(getHost(), poster, url);
            }
        }

        return res;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);

        // When focused, the title shows up to 3 lines and the badge, count and title top margins
        // use the 28, 34 and 18 px dimens. When unfocused, it shows 2 lines with 46, 54 and 28.
        // The existing params objects are edited in place.
        ViewGroup.MarginLayoutParams rankBadgeParams = (ViewGroup.MarginLayoutParams) rankBadge.getLayoutParams();
        ViewGroup.MarginLayoutParams hotTextParams = (ViewGroup.MarginLayoutParams) hotText.getLayoutParams();
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();

        if (hasFocus) {
            title.setMaxLines(3);
            rankBadgeParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_28px);
            hotTextParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_34px);
            titleParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_18px);

        } else {
            title.setMaxLines(2);
            rankBadgeParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_46px);
            hotTextParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_54px);
            titleParams.topMargin = DimenUtils.getDimen(R.dimen.dimen_28px);
        }
    }

    @Override
    public void onRestore() {
        super.onRestore();

        // Reloads only a visible poster, using the URL that ImageLoader recorded on it at the last
        // load.
        if (poster != null && poster.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getImageUrl(poster);
            if (url != null) {
                ImageLoader.loadImage(getHost(), poster, url);
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        // Release happens only when ImageLoader reports a loaded image; the drawable is cleared
        // first.
        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.release(poster);
        }
    }
}
