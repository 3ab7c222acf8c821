/*
 * Draws a floor heading in the waterfall as text, a heading image or an icon image, and sets
 * bounds.bottom to match what is shown. updateData sets the text. setIconUrl and setImageUrl then
 * read the text's visibility, so they are meant to be called after updateData. Each of the two
 * setters hides the other image view, so at most one image shows at a time. pause and resume
 * release or reload only the heading image, never the icon.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.SimpleTextView;

public class FloorTitleItem extends WaterfallItemViewHolder {
    private SimpleTextView title = (SimpleTextView) rootView.findViewById(R.id.title);
    private ImageView titleImage = (ImageView) rootView.findViewById(R.id.titleImg);
    private ImageView titleIconImage = (ImageView) rootView.findViewById(R.id.titleIconImg);

    public FloorTitleItem(View view, int viewType) {
        super(view, viewType);
    }

    @Override
    public void initViews() {
        bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_24px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean ok = super.updateData(data);
        if (ok) {
            // Any non-String payload, null included, hides the text.
            if (data == null || !(data instanceof String)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText((String) data);
            }
        }
        return ok;
    }

    public void setIconUrl(String iconUrl) {
        Log.i("FloorTitleItem", "icon:" + iconUrl);
        // With no icon, the bottom spacing is dimen_32px when the text is visible and 0 when it is
        // hidden. With an icon, the text is hidden and the spacing is 0.
        if (TextUtils.isEmpty(iconUrl)) {
            titleIconImage.setVisibility(View.GONE);
            if (title.getVisibility() != View.GONE) {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
            } else {
                bounds.bottom = 0;
            }
        } else {
            title.setVisibility(View.GONE);
            titleIconImage.setVisibility(View.VISIBLE);
            bounds.bottom = 0;
            GlideImageLoader.loadImageWithRadius(GlobalApplication.getApplication(), titleIconImage, iconUrl, 0);
        }
        titleImage.setVisibility(View.GONE);
    }

    public void setImageUrl(String url) {
        // This follows the same spacing rule as setIconUrl: an empty URL with visible text gives
        // dimen_32px, and with hidden text gives 0.
        if (TextUtils.isEmpty(url)) {
            titleImage.setVisibility(View.GONE);
            if (title.getVisibility() != View.GONE) {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
            } else {
                bounds.bottom = 0;
            }
        } else {
            title.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            bounds.bottom = 0;
            GlideImageLoader.loadImageWithFallback(getContext2(), titleImage, url);
        }
        titleIconImage.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        super.pause();
        // Only a visible heading image is released here; the icon image is left alone.
        if (titleImage != null && titleImage.getVisibility() == View.VISIBLE) {
            if (GlideImageLoader.checkAndReload(titleImage)) {
                titleImage.setImageDrawable(null);
                GlideImageLoader.clearView(titleImage);
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (titleImage != null && titleImage.getVisibility() == View.VISIBLE) {
            String url = GlideImageLoader.getFailedUrl(titleImage);
            if (url != null) {
                GlideImageLoader.loadPlainImage(getContext2(), titleImage, url);
            }
        }
    }
}
