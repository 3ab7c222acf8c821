/*
 * Holder for one video tile in the anchor list. bindMedia fills the title and a rounded still
 * image from a MediaExtend, hides placeholder entries, and registers the holder as its own click
 * listener, so a click opens the bound media through MediaClickHelper. When the tile gains focus,
 * the title area grows upward and a play button appears; losing focus reverses both.
 */
package tv.fun.orange.ui.special.anchor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;

public class AnchorAllVideoHolder extends AnchorBaseHolder implements TvRecyclerView.OnItemClickListener {

    private TextView titleView;
    private ImageView stillView;
    private ImageView focusPlayButton;

    /**
     * This is stored at bind time so that onItemClick acts on the media the holder is currently
     * showing.
     */
    private MediaExtend currentMedia;


    public AnchorAllVideoHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.anchor_video_text_default);
        stillView = (ImageView) itemView.findViewById(R.id.anchor_video_still);
        focusPlayButton = (ImageView) itemView.findViewById(R.id.focus_play_btn);
    }

    @Override
    protected boolean bindMedia(MediaExtend media) {
        if (media != null) {
            // Entries whose action template is "empty" become invisible, unfocusable placeholders.
            // The early return skips the reset, the image load and the super call.
            if ("empty".equals(media.getAction_template())) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setFocusable(false);
                return true;
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setFocusable(true);
            }

            // Stops any animation left over from an earlier binding of this recycled view.
            itemView.clearAnimation();

            // Clearing the drawable first means the previous still is not shown while the new
            // image loads.
            stillView.setImageDrawable(null);
            currentMedia = media;

            resetViews();

            titleView.setText(media.getName());

            // Prefers img and falls back to still when img is null or empty.
            String stillUrl = media.getImg();
            if (TextUtils.isEmpty(stillUrl)) {
                stillUrl = media.getStill();
            }
            GlideImageLoader.loadImageWithCorners(GlobalApplication.getInstance().getContext(), 11, stillView, stillUrl);
            setOnItemClickListener(this);
        }
        return super.bindMedia(media);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateFocusLayout(hasFocus);
    }

    private void resetViews() {
        focusPlayButton.setVisibility(View.GONE);
        titleView.setText("");
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * On focus gain, the title's top margin moves up by the 10px dimension and its height grows by
     * the same amount, so the bottom edge stays in place. Focus loss reverses this. Because the
     * change is relative, gain and loss calls must alternate or the layout will drift.
     */
    private void updateFocusLayout(boolean hasFocus) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();


        if (hasFocus) {
            lp.topMargin -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            lp.height += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            focusPlayButton.setVisibility(View.VISIBLE);

            titleView.setSelected(true);

        } else {
            lp.topMargin += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            lp.height -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            focusPlayButton.setVisibility(View.GONE);

            titleView.setSelected(false);
        }
        titleView.setLayoutParams(lp);
    }

    /**
     * Uses the media from the latest bindMedia call; this is null if nothing has been bound yet.
     */
    @Override
    public void onItemClick(View view, int position) {
        MediaClickHelper.doMediaClick(view.getContext(), currentMedia);
    }
}
