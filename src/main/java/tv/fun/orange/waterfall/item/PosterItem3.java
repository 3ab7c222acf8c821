/*
 * Poster holder that shows a title with an image taken from a local resource id, plus a light
 * overlay sized to match the poster.
 */
package tv.fun.orange.waterfall.item;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;

public class PosterItem3 extends WaterfallItemViewHolder {

    private ImageView posterImage;
    private TextView titleText;
    private View lightView;

    public PosterItem3(View view, int vt) {
        super(view, vt);
        posterImage = (ImageView) rootView.findViewById(R.id.poster);
        titleText = (TextView) rootView.findViewById(R.id.title);
        lightView = rootView.findViewById(R.id.light);
    }

    @Override
    public void initViews() {
        // Insets the inherited bounds by dimen_14px on the right and dimen_54px at the bottom.
        int right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        int bottom = ResourceCache.getCachedDimension(R.dimen.dimen_54px);
        bounds.right = right;
        bounds.bottom = bottom;
    }

    @Override
    public void setSize(int width, int height) {
        // The poster and the light overlay get the same size so the overlay covers the image
        // exactly; the title is not resized.
        ViewGroup.LayoutParams lp = posterImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        posterImage.setLayoutParams(lp);
        ViewGroup.LayoutParams lp2 = lightView.getLayoutParams();
        lp2.width = width;
        lp2.height = height;
        lightView.setLayoutParams(lp2);
    }

    @Override
    public boolean updateData(Object data) {
        boolean ret = super.updateData(data);
        if (ret) {
            // The old image is cleared first so a reused holder shows no stale art. Data that is
            // not MediaExtend leaves the image empty and the title unchanged.
            posterImage.setImageDrawable(null);
            if (data instanceof MediaExtend) {
                MediaExtend media = (MediaExtend) data;
                titleText.setText(media.getName());
                posterImage.setImageResource(media.getImgResId());
            }
        }
        return ret;
    }

    /**
     * These empty overrides make no super calls, so the base class's resume and pause steps do not
     * run for this holder.
     */
    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

}
