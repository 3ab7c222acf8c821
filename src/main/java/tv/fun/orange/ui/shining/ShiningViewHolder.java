/*
 * Binds one media item into a recycler row and makes the row open the player. Each bind clears the
 * recycled poster and title views, picks one poster URL by priority and loads it, then sets the
 * title. It also replaces the container's focus and click listeners so they act on the current
 * item. Focus mirrors onto the title's selected state, and a click starts FlashVideoActivity with
 * the item's media id. The views are looked up once in the constructor and reused by every bind.
 */
package tv.fun.orange.ui.shining;

import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.sxgdflashvideo.FlashVideoActivity;

public class ShiningViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private RelativeLayout container;
    private ImageView horizontalPoster;
    private ImageView verticalPoster;
    private TextView anchorTitle;

    public ShiningViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        container = (RelativeLayout) itemView.findViewById(R.id.shining_container);
        horizontalPoster = (ImageView) itemView.findViewById(R.id.shining_horizontal_poster);
        verticalPoster = (ImageView) itemView.findViewById(R.id.shining_vertical_poster);
        anchorTitle = (TextView) itemView.findViewById(R.id.shining_anchor_title);
    }

    /**
     * Holders are recycled, so both images and the title are cleared first. Without this, the
     * previous item's poster or title would stay visible while the new image loads, or for good
     * when the new item has no URL at all.
     */
    public void bindMedia(MediaExtend extend){
        horizontalPoster.setImageBitmap(null);
        verticalPoster.setImageBitmap(null);
        anchorTitle.setText("");

        String verticalPosterUrl = extend.getStill();
        String horizontalPosterUrl = extend.getImg();
        String centerPosterUrl = extend.getPoster();
        // Only one URL is used, in the order still, then poster, then img. The still URL is drawn
        // into the horizontal view, not the vertical one. If all three are empty, both image views
        // stay cleared.
        if(!TextUtils.isEmpty(verticalPosterUrl)) {
            GlideImageLoader.loadImageWithRadius((Object) rootView.getContext(), horizontalPoster,
                    verticalPosterUrl, R.drawable.sxgd_player_bg);
        } else if(!TextUtils.isEmpty(centerPosterUrl)) {
            // In the poster-only case the horizontal view gets the player background drawable, and
            // the image itself loads into the vertical view.
            horizontalPoster.setBackgroundDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.sxgd_player_bg));
            GlideImageLoader.loadImageWithFallback(rootView.getContext(), verticalPoster,
                    centerPosterUrl);
        } else if(!TextUtils.isEmpty(horizontalPosterUrl)) {
            GlideImageLoader.loadImageWithRadius((Object) rootView.getContext(), horizontalPoster,
                    horizontalPosterUrl, R.drawable.sxgd_player_bg);
        }
        anchorTitle.setText(extend.getName());

        // Both listeners are set again on every bind, so each closure captures this bind's extend
        // rather than an earlier item's.
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    anchorTitle.setSelected(true);
                } else {
                    anchorTitle.setSelected(false);
                }
            }
        });
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer(extend);
            }
        });
    }

    /**
     * Uses the row's own context to start the activity, and passes the media id under the extra
     * key "mediaId".
     */
    private void openPlayer(MediaExtend extend) {
        Context context = rootView.getContext();
        Intent intent = new Intent(context, FlashVideoActivity.class);
        intent.putExtra("mediaId", extend.getMedia_id());
        context.startActivity(intent);
    }
}
