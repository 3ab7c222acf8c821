/*
 * Binds one ranked entry of a rank list: a background and medal chosen from its position, anchor
 * info, title, view count, and a poster that is either an animated gif or a still image. bindData
 * sets playMode, and onRestore reads it to reload the poster the same way, so the two must agree.
 * onRecycle drops the bitmap once ImageLoader reports it loaded. Focus and click on the inner
 * container are routed to this item's own listeners.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.utils.DeviceUtils;

public class RankItem extends BaseItem {
    // 2 when the poster plays the item's gif effect, 0 otherwise
    private int playMode = 0;
    private View root, anchorInfo;
    private ImageView poster, anchorIcon;
    private TextView title, anchorName, medal;
    private View popularityContainer;
    private TextView popularity;

    public RankItem(View itemView, int type) {
        super(itemView, type);

        this.root = rootView.findViewById(R.id.root);
        this.poster = rootView.findViewById(R.id.poster);
        this.anchorInfo = rootView.findViewById(R.id.anchor_info);
        this.anchorIcon = rootView.findViewById(R.id.anchor_icon);
        this.anchorName = rootView.findViewById(R.id.anchor_name);
        this.medal = rootView.findViewById(R.id.medal);
        this.title = rootView.findViewById(R.id.title);
        title.setHorizontalFadingEdgeEnabled(false);

        this.popularityContainer = rootView.findViewById(R.id.popularity_container);
        this.popularity = rootView.findViewById(R.id.popularity);

        View container = rootView.findViewById(R.id.container);
        container.setOnFocusChangeListener(this);
        container.setOnClickListener(this);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_124px);
        padding.bottom = 0;
    }

    @Override
    public boolean bindData(Object data) {
        boolean res = super.bindData(data);
        if (res) {
            int columnIndex = getColumnIndex();
            int sortIndex = getSortIndex();

            // Indexes 0 to 2 leave the background and medal as they are. Items 3 to 5 get the top
            // background. From 6 on, the bottom background applies when sortIndex is within 3 of
            // getColumnIndex(), e.g. with 15 that is 12, 13 and 14; the rest get the middle one.
            if (sortIndex >= 3) {
                if (sortIndex < 6) {
                    root.setBackgroundResource(R.drawable.waterfall_rank_item_top_bg);
                } else {
                    if (sortIndex >= columnIndex - 3) {
                        root.setBackgroundResource(R.drawable.waterfall_rank_item_bottom_bg);
                    } else {
                        root.setBackgroundResource(R.drawable.waterfall_rank_item_mid_bg);
                    }
                }

                // Medals step every three positions: 3–5 get medal1, 6–8 get medal2 and 9–11 get
                // medal3. From 12 on, a plain medal shows the number (sortIndex - 3) / 3 + 1, so
                // 12–14 show 4 and 15 shows 5.
                medal.setText(null);
                if (sortIndex < 6) {
                    medal.setBackgroundResource(R.drawable.medal1);
                } else if (sortIndex < 9) {
                    medal.setBackgroundResource(R.drawable.medal2);
                } else if (sortIndex < 12) {
                    medal.setBackgroundResource(R.drawable.medal3);
                } else {
                    medal.setBackgroundResource(R.drawable.medal0);
                    medal.setText("" + ((sortIndex - 3) / 3 + 1));
                }
            }

            poster.setVisibility(View.VISIBLE);
            poster.setImageDrawable(null);
            // The count stays hidden unless bindViewCount shows it; the poster is reset to visible
            // so onRestore will reload it.
            popularityContainer.setVisibility(View.GONE);

            if (data instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) data;
                bindAnchor(item, anchorInfo, anchorIcon, anchorName);

                // Low-end devices and items without a gif effect fall back to the still poster.
                if (!DeviceUtils.isLowEndDevice() && item.getEffects() != null
                        && !TextUtils.isEmpty(item.getEffects().gif)) {
                    playMode = 2;
                } else {
                    playMode = 0;
                }

                bindTitle(item);
                bindViewCount(item, popularityContainer, popularity);

                if (playMode == 2) {
                    ImageLoader.loadGif(getHost(), poster, item.getEffects().gif);
                } else {
                    bindPoster(item);
                }
            }
        }

        return res;
    }

    protected void bindTitle(MediaExtend item) {
        title.setText(item.getName());
    }

    protected void bindPoster(MediaExtend item) {
        String url = item.getImg();
        if (TextUtils.isEmpty(url)) {
            // Falls back to the still image when the item has no img URL.
            url = item.getStill();
        }
        ImageLoader.loadImage(getHost(), poster, url);
    }

    @Override
    public void onRestore() {
        super.onRestore();

        if (poster != null && poster.getVisibility() == View.VISIBLE) {
            String url = ImageLoader.getImageUrl(poster);
            // Uses playMode from the last bindData, so a gif item is restored as a gif rather than
            // as a still.
            if (playMode == 2) {
                if (url != null) {
                    ImageLoader.loadGif(getHost(), poster, url);
                }
            } else {
                if (url != null) {
                    ImageLoader.loadImage(getHost(), poster, url);
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.release(poster);
        }
    }
}
