/*
 * Shows one poster and title of the endless list and keeps their visual state. Items start dimmed
 * (poster alpha 0.16, faint title) on bind and on reset, go to full alpha with a full-strength
 * title when highlighted, and fade out over 500 ms when playback shows its first frame, after
 * which the poster becomes invisible. The holder records the adapter position it was bound to,
 * which the row reads back from the selected view. Poster images can also be released on pause and
 * reloaded on resume.
 */
package tv.fun.orange.waterfall.item.verticalplay;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.TvViewHolder;

public class VerticalPlayViewHolder extends TvViewHolder {

    private ImageView posterView;
    private TextView nameView;

    private int position;

    public VerticalPlayViewHolder(View itemView) {
        super(itemView);
        posterView = (ImageView) itemView.findViewById(R.id.poster);
        nameView = (TextView) itemView.findViewById(R.id.name);
    }

    /**
     * Null media leaves the holder showing whatever it showed before.
     */
    public void bind(MediaExtend media, int position) {
        if (media == null) {
            return;
        }
        // Every bind starts dimmed, even for the selected item.
        posterView.setAlpha(0.16f);
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));

        if (!TextUtils.isEmpty(media.getName())) {
            nameView.setText(media.getName());
        }

        // Stores the adapter position, which can be far beyond the list size, for example 50002.
        this.position = position;
        String imgUrl = media.getPoster();

        // The image falls back from poster to img to still when earlier fields are empty.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = media.getImg();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = media.getStill();
        }

        GlideImageLoader.loadPlainImage(posterView.getContext(), posterView, imgUrl);
    }

    public void releasePoster() {
        if (posterView != null) {
            // Clears the image only when checkAndReload returns true for this view.
            if (GlideImageLoader.checkAndReload(posterView)) {
                posterView.setImageDrawable(null);
                GlideImageLoader.clearView(posterView);
            }
        }
    }

    public void reloadPoster() {
        String failedUrl = GlideImageLoader.getFailedUrl(posterView);
        // Reloads only if an earlier load recorded a failed URL, and reuses that URL.
        if (failedUrl != null) {
            GlideImageLoader.loadPlainImage(posterView.getContext(), posterView, failedUrl);
        }
    }

    public void fadeOutPoster() {
        // Fades the poster to alpha 0 over 500 ms, and the listener hides it at the end; the title
        // goes to full strength.
        posterView.animate()
                .alpha(0)
                .setDuration(500)
                .setListener(fadeOutListener)
                .start();
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
    }

    public void resetPoster() {
        // The poster is made visible after the cancel, so it ends up visible whatever the
        // cancelled fade did.
        posterView.animate().cancel();
        posterView.setVisibility(View.VISIBLE);
        posterView.setAlpha(0.16f);
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));
    }

    public void highlightTitle() {
        posterView.setAlpha(1f);
        nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
    }

    public int getPosition2() {
        return position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // A faded-out poster means video is showing, so the title keeps full strength when
            // focus leaves.
            if (posterView.getVisibility() == View.VISIBLE) {
                nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_16));
            }
        } else {
            nameView.setTextColor(itemView.getContext().getResources().getColor(R.color.font_color_alpha_100));
        }
        super.onFocusChange(v, hasFocus);
    }

    private Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Hides the poster once the fade finishes.
            posterView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
