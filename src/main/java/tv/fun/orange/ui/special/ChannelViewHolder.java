/*
 * Binds a news tab item to a channel tile. When the item has an icon URL, the title is hidden and
 * the icon is loaded through Glide. Otherwise a default background is shown with the name as text,
 * split over two lines when it is longer than three characters.
 */
package tv.fun.orange.ui.special;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class ChannelViewHolder extends TvViewHolder {
    private ImageView iconView;
    private TextView titleView;

    public ChannelViewHolder(View view) {
        super(view);
        iconView = (ImageView) itemView.findViewById(R.id.image);
        titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
    }

    public void bind(NewsTabBean.NewsTabData.NewsTabItem data) {
        String url = data.getIcon();
        // A null or empty icon URL selects the text-only tile.
        if (TextUtils.isEmpty(url)) {
            iconView.setImageResource(R.drawable.global_channel_item_default_bg);
            String title = data.getName();
            // For a null name the text size is left as a previous binding set it, and the text is
            // cleared.
            if (title != null) {
                // Names are cut to four characters and then split after two. For example, "ABCDE"
                // becomes "AB\nCD" at 34px, "ABCD" also becomes "AB\nCD", and "ABC" stays on one
                // line at 36px.
                if (title.length() > 3) {
                    if (title.length() > 4) {
                        title = title.substring(0, 4);
                    }
                    title = title.substring(0, 2) + "\n" + title.substring(2);//将文字分两行显示
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ResourceCache.getCachedDimension(R.dimen.dimen_34px));
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            ResourceCache.getCachedDimension(R.dimen.dimen_36px));
                }
            }
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            // Clearing first stops a recycled view from showing the previous icon while the new
            // one loads.
            iconView.setImageDrawable(null);
            GlideImageLoader.loadImageWithFallback(titleView.getContext(),iconView,url);
        }
    }
}
