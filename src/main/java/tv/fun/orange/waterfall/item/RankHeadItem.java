/*
 * Binds the head cell of a rank list: a single poster that shows either a bundled drawable or a
 * remote icon from a MediaExtend. bindData draws only when the base binding succeeds, onRecycle
 * frees the loaded bitmap, and onRestore reloads it from the URL ImageLoader kept on the view.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;

public class RankHeadItem extends BaseItem {
    private ImageView poster;

    public RankHeadItem(View itemView, int type) {
        super(itemView, type);

        this.poster = rootView.findViewById(R.id.poster);
    }

    @Override
    public void setupPadding() {
        padding.right = DimenUtils.getDimen(R.dimen.dimen_124px);
        padding.bottom = 0;
    }


    @Override
    public boolean bindData(Object data) {
        // Skip all drawing when the base class rejects the data; the same flag is returned to the
        // caller.
        boolean res = super.bindData(data);
        if (res) {
            poster.setVisibility(View.VISIBLE);
            // Clear the previous image first so a reused view does not show the last item's poster
            // while the new one loads.
            poster.setImageDrawable(null);

            if (data instanceof MediaExtend) {
                MediaExtend item = (MediaExtend) data;
                if (TextUtils.isEmpty(item.getImg())) {
                    poster.setImageResource(item.getImgResId());
                } else {
                    ImageLoader.loadIcon(getHost(), poster, item.getImg());
                }
            }
        }

        return res;
    }

    @Override
    public void onRestore() {
        super.onRestore();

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

        if (poster != null && ImageLoader.isLoaded(poster)) {
            poster.setImageDrawable(null);
            ImageLoader.release(poster);
        }
    }
}
