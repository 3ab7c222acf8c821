/*
 * Binds one MediaExtend into a poster and a title. Both views are cleared first, so a recycled
 * holder shows nothing when the data is not a MediaExtend.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;

/**
 * 演员制作人item: avatar and name of one actor or producer.
 */
public class ActorItem extends WaterfallItemViewHolder {
    private ImageView posterView;
    private TextView titleView;

    public ActorItem(View itemView, int viewType) {
        super(itemView, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    @Override
    public void initViews() {
        // The right and bottom bounds are set here: right from a cached dimension, bottom from
        // cornerSize.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        bounds.bottom = cornerSize;
    }

    @Override
    public boolean updateData(Object data) {
        // Views are touched only when the base class reports that the data changed; otherwise the
        // current content stays.
        boolean changed = super.updateData(data);
        if (changed) {
            // Clearing happens before the type check, so non-MediaExtend data leaves both views
            // empty.
            posterView.setImageDrawable(null);
            titleView.setText(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                titleView.setText(media.getName());
                String url = media.getImg();
                // An empty img falls back to the still image. When both are empty, the loader gets
                // an empty or null url.
                if (TextUtils.isEmpty(url)) {
                    url = media.getStill();
                }
                GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
            }
        }
        return changed;
    }
}
