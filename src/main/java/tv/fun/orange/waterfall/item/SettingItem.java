/*
 * Binds a setting tile: an optional title and a poster loaded from either a bundled resource id or
 * a remote URL. setSize gives the poster and its light overlay the same dimensions, and bindData
 * fills them only when the base binding accepts the data.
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
import tv.fun.orange.widget.TvRelativeLayout;

public class SettingItem extends BaseItem {
    private TvRelativeLayout container;
    private ImageView poster;
    private TextView title;
    private View light;

    public SettingItem(View itemView, int type) {
        super(itemView, type);

        this.container = rootView.findViewById(R.id.container);
        this.poster = rootView.findViewById(R.id.poster);
        this.title = rootView.findViewById(R.id.title);
        this.light = rootView.findViewById(R.id.light);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_14px);
        padding.bottom = DimenUtils.getDimen(R.dimen.dimen_54px);
    }

    @Override
    public void setSize(int w, int h) {
        // Only poster and light are resized; the root view and title keep their layout sizes.
        ViewGroup.LayoutParams params = poster.getLayoutParams();
        params.width = w;
        params.height = h;
        poster.setLayoutParams(params);

        params = light.getLayoutParams();
        params.width = w;
        params.height = h;
        light.setLayoutParams(params);
    }

    @Override
    public boolean bindData(Object data) {
        boolean res = super.bindData(data);
        if (res) {
            // Cleared first so a reused tile does not keep the previous poster while the new one
            // loads.
            poster.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) data;

                // Uses GONE rather than INVISIBLE, so an empty title takes no space in the layout.
                if (TextUtils.isEmpty(item.getTitle())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(item.getTitle());
                }

                // A nonzero resource id wins over any URL. An id of 0 means no bundled image, and
                // the URL path then prefers img over still.
                if (item.getImgResId() != 0) {
                    ImageLoader.loadResource(poster, item.getImgResId(), 1);
                } else {
                    String url = item.getImg();
                    if (TextUtils.isEmpty(url)) {
                        url = item.getStill();
                    }
                    ImageLoader.loadImage(getHost(), poster, url);
                }
            }
        }

        return res;
    }
}
