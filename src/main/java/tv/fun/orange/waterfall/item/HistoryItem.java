/*
 * Binds a watch-history entry to a waterfall tile: a still image, a title, an optional topic tag
 * and, for some entries, a progress label and bar. updateData first lets the superclass accept or
 * reject the data. It then resets what a recycled holder may still show, loads the still, sets the
 * tag and picks one of three progress layouts from the entry's ids and action template. Focus
 * changes reach updateTitleLayout through onFocusChange, which lifts and grows the title strip
 * over the poster and then puts it back.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;

public class HistoryItem extends WaterfallItemViewHolder {

	/**
	 * The entry bound by the last accepted updateData call.
	 */
	private MediaExtend media;
	private ImageView poster;
	private RelativeLayout titleContainer;
	private ImageView headPoster;
	private ImageView tag;
	private ProgressBar progressBar;
	private TextView title;
	private TextView label3;

	public HistoryItem(View rootView, int viewType) {
        super(rootView, viewType);
        // The holder is stored as the root view's tag, so code that has only the view can reach it
        // through getTag.
        rootView.setTag(this);
        poster = (ImageView)this.rootView.findViewById(R.id.poster);
        titleContainer = (RelativeLayout)this.rootView.findViewById(R.id.title_container);
        headPoster = (ImageView)this.rootView.findViewById(R.id.head_poster);
        tag = (ImageView)this.rootView.findViewById(R.id.tag);
        label3 = (TextView) this.rootView.findViewById(R.id.label);
        label3.setHorizontalFadingEdgeEnabled(false);
        progressBar = (ProgressBar)this.rootView.findViewById(R.id.play_time_progress);
        title = (TextView)this.rootView.findViewById(R.id.title);
        title.setHorizontalFadingEdgeEnabled(false);
    }

    @Override
     public void initViews() {
        // Sets the right and bottom values of the inherited bounds from cached dimensions. This
        // tile uses 34px at the bottom, where the login tile uses 54px and the plain poster tile
        // 60px.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
         bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_34px);
    }

    @Override
    public boolean updateData(Object data) {
        // A rejected bind returns false and touches no view. An accepted one hides the head poster
        // and progress bar and clears the old image, so a recycled tile shows nothing of its
        // previous entry while the new still loads.
        boolean result = super.updateData(data);
        if (result) {
            headPoster.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            poster.setImageDrawable(null);
        } else {
            return false;
        }

        // data is cast without a type check, so once the superclass accepts it, it must be a
        // MediaExtend.
        MediaExtend mediaExtend = (MediaExtend) data;
        media = mediaExtend;
        title.setText(mediaExtend.getName());
        updateTag(mediaExtend);
        String stillUrl;
            stillUrl = mediaExtend.getStill();
        GlideImageLoader.loadPlainImage(getContext2(), poster, stillUrl);

        updateTag(mediaExtend);
        // The label starts hidden and is shown again only by the two progress branches below. The
        // bar also stays hidden from the reset above unless one of those branches runs.
        label3.setVisibility(View.GONE);

        String mediaId = mediaExtend.getMedia_id();
        String carouselId = mediaExtend.getCarousel_id();
        String actionTitle = mediaExtend.getAction_template();
        // Detailed progress applies only when both the media id and carousel id are non-empty and
        // the template is neither of the two excluded ones. For example, an empty carousel id
        // sends the entry on to the template check below.
        boolean needPlayDetail = !(TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(carouselId) ||
                "earlyedu".equals(actionTitle) || "hcurriculum".equals(actionTitle));

        if(needPlayDetail) {
            label3.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The bar uses the played seconds against getPlay_duration as its maximum. For
            // example, 900 of 3600 fills a quarter of it.
            int duration = mediaExtend.getPlay_time_in_seconds();//单位是秒
            int contentDuration = mediaExtend.getPlay_duration();
            String episode = mediaExtend.getEpisode_clarity();
            label3.setText("观看至" + episode);
            progressBar.setMax(contentDuration);
            progressBar.setProgress(duration);


        } else if("hmedia".equalsIgnoreCase(mediaExtend.getAction_template())){

            label3.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            int duration = mediaExtend.getPlay_time_in_seconds();
            String episode = mediaExtend.getEpisode_index();

            String epName = episode;

            boolean isMediaEnd = false;
            boolean isEpisodeEnd = false;
            // Both values default to 100, so unless a branch replaces them the bar is drawn full;
            // this is how finished media and finished episodes are shown.
            int maxProgress = 100;
            int currentProgress = 100;
            // A played time of -1 marks the current episode as finished, and a play_end of 1 marks
            // the whole media as finished.
            if(duration == -1){
                isEpisodeEnd = true;
            }

            if(mediaExtend.getPlay_end() == 1){
                isMediaEnd = true;
            }

            String mediaType = mediaExtend.getMtype();

            int is_single = mediaExtend.getIs_single();
            StringBuilder builder = new StringBuilder();


            // Movies, previews and single entries carry no episode text. A finished one reads as
            // finished on a full bar. An unfinished one hides the label, shows only the bar and
            // leaves the builder empty.
            if ("movie".equals(mediaType) || "preview".equals(mediaType) || is_single == 1) {

                if (isMediaEnd) {
                    builder.append("已看完");
                } else {
                    label3.setVisibility(View.GONE);
                    maxProgress = mediaExtend.getPlay_duration();
                    currentProgress = duration;
                }

            } else if ("variety".equals(mediaType)) {

                // The episode is read as yyyyMMdd, with the year left out when it is the current
                // year; for example 20230415 gives "04-15". The check requires all 8 characters
                // that the substrings read.
                if (epName.length() >= 8) {

                    String year = epName.substring(0, 4);
                    String date = "";
                    if (!year.equals(DeviceUtil2.getCurrentYear())) {
                        date = epName.substring(0, 4) + "-";
                    }
                    date += epName.substring(4, 6) + "-" + epName.substring(6, 8);


                    if (isMediaEnd) {
                        builder.append("已看完");
                    } else if (isEpisodeEnd) {
                        maxProgress = 100;
                        currentProgress = 100;
                        builder.append(date).append("期已看完");
                    } else {
                        maxProgress = mediaExtend.getPlay_duration();
                        currentProgress = duration;
                        builder.append("观看至").append(date).append("期");
                    }


                } else {

                    // Episode values shorter than 8 characters are not read as dates, so they are
                    // shown as issue numbers just as given.
                    if (isMediaEnd) {
                        builder.append("已看完");
                    } else if (isEpisodeEnd) {
                        builder.append("第").append(epName).append("期已看完");
                    } else {
                        maxProgress = mediaExtend.getPlay_duration();
                        currentProgress = duration;
                        builder.append("观看至第").append(epName).append("期");
                    }

                }


            } else {//其他类型用第几集表示


                // Every other media type uses the episode index as an episode number. For example,
                // index 5 with 600 of 2400 seconds played gives the "watched to episode 5" text on
                // a quarter-full bar, while a played time of -1 gives the finished-episode text on
                // a full bar.
                if (isMediaEnd) {
                    builder.append("已看完");
                } else if (isEpisodeEnd) {
                    builder.append("第").append(epName).append("集已看完");
                } else {
                    maxProgress = mediaExtend.getPlay_duration();
                    currentProgress = duration;
                    builder.append("观看至第").append(epName).append("集");
                }


            }

            // Label text and bar values are applied once after the branches, so each branch only
            // fills the builder and the two progress numbers.
            label3.setText(builder.toString());
            progressBar.setMax(maxProgress);
            progressBar.setProgress(currentProgress);
        }


        return true;
    }

    private void updateTag(MediaExtend mediaExtend) {
        // Each call restores a visible, empty tag with the standard size and zero margins. Without
        // this, a tile recycled from a topic entry would keep the topic tag's size and offsets.
        tag.setVisibility(View.VISIBLE);
        tag.setImageDrawable(null);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tag.getLayoutParams();
        lp.width = ResourceCache.getCachedDimension(R.dimen.app_home_item_tag_width);
        lp.height = ResourceCache.getCachedDimension(R.dimen.app_home_item_tag_height);
        lp.leftMargin = 0;
        lp.topMargin = 0;

        //专题
        if (HomeConstant.isTopicAction(mediaExtend.getAction_template()) || MediaConstant.isTopicType(mediaExtend.getAction_template())) {
            // Topic entries, matched by either constant helper on the action template, get the
            // special tag drawable at 72 by 30 with 6px left and top margins.
            tag.setImageResource(R.drawable.tag_special);
            lp.width = ResourceCache.getCachedDimension(R.dimen.dimen_72px);
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_30px);
            lp.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The superclass handles the focus change first; the title strip is then moved for the new
        // state.
        super.onFocusChange(v, hasFocus);
        updateTitleLayout(hasFocus);
    }

    private void updateTitleLayout(boolean hasFocus) {
        // On focus the strip starts 10px above the poster's bottom and gains 10px of height; on
        // blur it returns to the bottom edge and loses those 10px. For example, a 300px poster
        // puts the strip at 290 when focused and 300 when not. Height changes relative to its
        // current value, so gains and losses must alternate or it drifts 10px per unmatched call.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)titleContainer.getLayoutParams();
        if (hasFocus) {
            lp.topMargin = poster.getHeight() - ResourceCache.getCachedDimension(R.dimen.dimen_10px);
            lp.height += ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        } else {
            lp.topMargin = poster.getHeight();
            lp.height -= ResourceCache.getCachedDimension(R.dimen.dimen_10px);
        }
        titleContainer.setLayoutParams(lp);
    }
}
