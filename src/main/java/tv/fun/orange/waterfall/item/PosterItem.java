/*
 * Binds a MediaExtend to a single poster image. It loads the URL through GlideImageLoader or falls
 * back to a local resource id, then retries or clears that image as the item resumes and pauses.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;

/**
 * 海报item
 */
public class PosterItem extends WaterfallItemViewHolder {

    private ImageView posterView;

    public PosterItem(View rootView, int viewType) {
        super(rootView, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
    }

    @Override
    public void initViews() {
        int rightCorner = ResourceCache.getCachedDimension(R.dimen.dimen_124px);
        bounds.right = rightCorner;
        // The right bound uses a set dimension, while the bottom reuses the inherited cornerSize.
        bounds.bottom = cornerSize;
    }

    @Override
    public boolean updateData(Object data) {
        // 初始化数据
        boolean needBind = super.updateData(data);
        if (!needBind)
            return false;

        // 设置图片
        posterView.setVisibility(View.VISIBLE);
        // Clearing first keeps a reused holder from showing the previous poster while the new one
        // loads.
        posterView.setImageDrawable(null);
        // Data of any other type leaves the poster empty but still returns true.
        if (data instanceof MediaExtend) {
            MediaExtend mediaExtend = (MediaExtend) data;
            // An empty or null URL falls back to the bundled resource id.
            if (TextUtils.isEmpty(mediaExtend.getImg())) {
                posterView.setImageResource(mediaExtend.getImgResId());
            } else {
                GlideImageLoader.loadImageWithFallback(getContext2(), posterView, mediaExtend.getImg());
            }
        }

        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Only a visible poster whose last load left a failed URL is reloaded, this time with
        // loadPlainImage instead of the fallback loader.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String failedUrl = GlideImageLoader.getFailedUrl(posterView);
            if (failedUrl != null) {
                GlideImageLoader.loadPlainImage(getContext2(), posterView, failedUrl);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // The image is cleared only when checkAndReload returns true for this view; otherwise it
        // is kept across the pause.
        if (posterView != null && GlideImageLoader.checkAndReload(posterView)) {
            posterView.setImageDrawable(null);
            GlideImageLoader.clearView((View) posterView);
        }
    }
}
