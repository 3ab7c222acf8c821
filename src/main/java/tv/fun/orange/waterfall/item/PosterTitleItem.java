/*
 * Binds a poster with a marquee title below it and a play icon. updateData resets the title style
 * and the inherited bounds, then loads the poster. setFocusState shows the play icon on focus and
 * moves the title up onto the poster's bottom edge by the cached 10px dimension, growing the title
 * by the same amount. pause and resume blank and reload the poster from the URL the loader
 * recorded on the view.
 */
package tv.fun.orange.waterfall.item;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;

/**
 * Poster with title item.
 */
public class PosterTitleItem extends WaterfallItemViewHolder {
    protected TextView titleView;
    private ImageView posterView;
    private ImageView playIconView;
    /**
     * Protected so subclasses can use them. titlePaint is the TextView's own paint object, so
     * changes to it affect the title.
     */
    protected TextPaint titlePaint;
    protected Rect titleBounds;

    public PosterTitleItem(View itemView, int viewType) {
        super(itemView, viewType);
        posterView = (ImageView) rootView.findViewById(R.id.poster);
        titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setHorizontalFadingEdgeEnabled(false);
        playIconView = (ImageView) rootView.findViewById(R.id.play_icon);
        titlePaint = titleView.getPaint();
        titleBounds = new Rect();
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_15px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_68px);
    }

    public void setFocusState(boolean hasFocus) {
        adjustTitleMargin(hasFocus);
        if (hasFocus) {
            playIconView.setVisibility(View.VISIBLE);
        } else {
            playIconView.setVisibility(View.GONE);
        }
    }

    private void adjustTitleMargin(boolean hasFocus) {
        // The cast requires the title's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Calls must alternate between focus and unfocus, because height changes relative to its
        // current value. For example, a 40px title becomes 50 on focus and returns to 40 on
        // unfocus, but an extra unfocus drops it to 30.
        if (hasFocus) {
            // topMargin is computed from the poster's current height, so the title is only placed
            // correctly once the poster has been laid out.
            params.topMargin = posterView.getHeight() - ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            params.height += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        } else {
            params.topMargin = posterView.getHeight();
            params.height -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        }
        titleView.setLayoutParams(params);
    }

    @Override
    public boolean updateData(Object data) {
        boolean changed = super.updateData(data);
        if (changed) {
            posterView.setVisibility(View.VISIBLE);
            posterView.setImageDrawable(null);

            titleView.setVisibility(View.VISIBLE);

            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // initViews runs on every changed bind, putting the bounds back to the 15px and 68px
            // dimensions.
            initViews();
            if (data instanceof MediaExtend) {
                MediaExtend mediaExtend = (MediaExtend) data;
                // Replaces the horizontal-only gravity set above with full centering whenever the
                // data is a MediaExtend.
                titleView.setGravity(Gravity.CENTER);
                titleView.setText(mediaExtend.getName());

                bindPoster(mediaExtend);
            }
        }
        return changed;
    }

    protected void bindPoster(MediaExtend mediaExtend) {
        String url = mediaExtend.getImg();
        if (TextUtils.isEmpty(url)){
            url = mediaExtend.getStill();
        }

        // View type 5003 always uses the still URL, replacing the img or fallback chosen above,
        // even when the still URL is empty.
        if (getViewType() == 5003) {
            url = mediaExtend.getStill();
        }

        GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
    }

    @Override
    public void resume() {
        super.resume();
        // 列表恢复时重取图片
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = GlideImageLoader.getImageUrl(posterView);
            // A null URL means no request was recorded for the poster, so nothing is reloaded.
            if (url != null) {
                GlideImageLoader.loadPlainImage(getContext2(), posterView, url);
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        // 取消加载图片
        if (posterView != null && GlideImageLoader.hasRequest(posterView)) {
            posterView.setImageDrawable(null);
            GlideImageLoader.cancelRequest(posterView);
        }
    }
}
