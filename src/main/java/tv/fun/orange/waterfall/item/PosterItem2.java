/*
 * Binds a plain poster tile. Once the superclass accepts the data, it clears the old image and,
 * for a MediaExtend, loads img, or the still when img is empty.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;

public class PosterItem2 extends WaterfallItemViewHolder {
    private ImageView poster;

    public PosterItem2(View rootView, int viewType) {
        super(rootView, viewType);

        poster = (ImageView)this.rootView.findViewById(R.id.poster);
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_60px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean result = super.updateData(data);
        if (result) {
            poster.setImageDrawable(null);
        } else {
            return false;
        }

        // Accepted data of any other type leaves the poster empty but still returns true.
        if (data instanceof MediaExtend) {
            MediaExtend mediaExtend = (MediaExtend)data;

            String img = mediaExtend.getImg();
            String stillUrl = TextUtils.isEmpty(img) ? mediaExtend.getStill() : img;
            GlideImageLoader.loadPlainImage(getContext2(), poster, stillUrl);
        }
        return true;
    }
}
