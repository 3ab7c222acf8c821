/*
 * Binds a titled poster tile. updateData runs only on changed data: it clears the old image, shows
 * the title only when one is present, and loads the poster from a bundled resource id or, failing
 * that, from the img or still URL. setSize keeps the poster and the light layer at identical
 * dimensions, so the light overlays the poster.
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
import tv.fun.orange.commonres.widget.TvRelativeLayout;

public class ContainerPosterItem extends WaterfallItemViewHolder {
    private TvRelativeLayout containerView;
    private ImageView posterView;
    private View lightView;

    private TextView titleView;

    public ContainerPosterItem(View itemView, int viewType) {
        super(itemView, viewType);

        containerView = (TvRelativeLayout) rootView.findViewById(R.id.container);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        lightView =  rootView.findViewById(R.id.light);
    }

    @Override
    public void initViews() {
        // Sets the inherited bounds rect's right and bottom edges to the cached 14px and 54px
        // dimensions.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_54px);
    }

    @Override
    public void setSize(int width, int height) {
        // Both views get the same width and height; resizing only one of them would leave the two
        // layers different sizes.
        ViewGroup.LayoutParams params = posterView.getLayoutParams();
        params.width = width;
        params.height = height;
        posterView.setLayoutParams(params);

        params = lightView.getLayoutParams();
        params.width = width;
        params.height = height;
        lightView.setLayoutParams(params);
    }

    @Override
    public boolean updateData(Object data) {
        boolean changed = super.updateData(data);
        if (changed) {
            posterView.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend mediaExtend = (MediaExtend) data;

                String text = mediaExtend.getTitle();
                // A null or empty title hides the view with GONE, so it takes no layout space.
                if (TextUtils.isEmpty(text)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(mediaExtend.getTitle());
                }

                // icon
                if (mediaExtend.getImgResId() != 0) {
                    GlideImageLoader.loadResource(posterView, mediaExtend.getImgResId(), 1);
                } else {
                    String url =  mediaExtend.getImg();
                    if (TextUtils.isEmpty(url)) {
                        url = mediaExtend.getStill();
                    }
                    GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
                }
            }
        }
        return changed;
    }

}
