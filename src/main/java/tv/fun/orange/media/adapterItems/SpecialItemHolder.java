/*
 * Binds a MediaExtend entry into a poster card of one of two layouts. For each entry it picks a
 * corner badge, a name line and either a poster or a still image, and for live entries it rewrites
 * the name and badge from a start/end window. The constructor looks up the views for the given
 * layout type and registers the holder as its own click and focus listener. bind is then called
 * per position and, for live entries, ends by calling refreshItemForLive with the current time.
 * Both bindName and refreshItemForLive write nameView, and refreshItemForLive runs last, so its
 * text replaces the name set earlier.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.TimeZone;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.widget.MarqueeTextView;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;

public class SpecialItemHolder extends TvViewHolder {

    /**
     * With this type infoView is not looked up and stays null; only ITEM_VIEW_TYPE_W binds it.
     */
    public static final int ITEM_VIEW_TYPE_H = 0;
    public static final int ITEM_VIEW_TYPE_W = 1;
    public static final String TAG = "SpecialItemHolder";

    ImageView picView;
    MarqueeTextView nameView;
    MarqueeTextView infoView;
    LinearLayout nameContainer;
    ImageView tagView;
    private MediaExtend mediaExtend;

    private String homeType;

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

    public SpecialItemHolder(View itemView, int viewType) {
        super(itemView);
        // Stores the holder as the view's plain tag, so code holding only the view can reach it.
        // bind later adds a keyed tag for the position, which is kept separately and does not
        // replace this one.
        itemView.setTag(this);
        switch (viewType) {
            case ITEM_VIEW_TYPE_H: {
                picView = (ImageView) itemView.findViewById(R.id.special_item_h_pic);
                tagView = (ImageView) itemView.findViewById(R.id.tag);
                nameView = (MarqueeTextView) itemView.findViewById(R.id.special_item_h_name);
                break;
            }
            case ITEM_VIEW_TYPE_W: {
                picView = (ImageView) itemView.findViewById(R.id.special_item_w_pic);
                tagView = (ImageView) itemView.findViewById(R.id.tag);
                nameView = (MarqueeTextView) itemView.findViewById(R.id.special_item_w_name);
                infoView = (MarqueeTextView) itemView.findViewById(R.id.special_item_w_info);
                break;
            }
            // Any other type leaves picView, tagView and nameView null, so callers are expected to
            // pass one of the two constants.
            default:
                break;
        }
        // Looked up outside the switch because both layouts use this id; bindName shows or hides
        // it.
        nameContainer = (LinearLayout) itemView.findViewById(R.id.special_item_name_container);
        itemView.setOnClickListener(this);
        itemView.setOnFocusChangeListener(this);
    }

    public void bind(MediaExtend mediaExtend, boolean isFocus, int position) {
        // Records the adapter position on the view itself under a resource key, for code that only
        // has the view.
        itemView.setTag(R.integer.recycler_view_position, position);
        this.mediaExtend = mediaExtend;
        // A null entry only updates the position tag and the stored field; the views keep whatever
        // the previous binding showed.
        if (mediaExtend != null) {
            Log.d(TAG, "setItem name=" + mediaExtend.toString());
            // Clearing first keeps a recycled holder from showing the previous entry's image until
            // the new load finishes.
            picView.setImageDrawable(null);
            bindName(mediaExtend, isFocus);
            // Reset to visible because an earlier binding of this recycled view may have hidden
            // it; the chain below hides it again only when no rule matches.
            tagView.setVisibility(View.VISIBLE);

            // 角标
            if (!TextUtils.isEmpty(mediaExtend.getCorner_tag())) {
                // Badges are chosen by first match in this order: corner image URL, topic, live,
                // carousel, pay-pack, VIP-free, pay-per-view, 4K, Dolby. For example, an entry
                // with both a corner_tag URL and vip_type "paypack" shows only the URL image.
                GlideImageLoader.loadImageToView(mediaExtend.getCorner_tag(), tagView);

            } else if (HomeConstant.isTopicAction(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_special);

            } else if ("lplay".equalsIgnoreCase(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_live);

            } else if ("carousel".equalsIgnoreCase(mediaExtend.getAction_template())) {
                tagView.setImageResource(R.drawable.tag_carouel);

            } else if ("paypack".equalsIgnoreCase(mediaExtend.getVip_type())) {
                tagView.setImageResource(R.drawable.tag_commodity_buy);

            } else if (MediaConstant.isVipFree(mediaExtend.getVip_type())) {
                // homeType comes from setHomeType, so it has to be set before bind for the
                // children variant of the VIP badge to be chosen.
                if (HomeConstant.isChildrenMtype(homeType)) {
                    tagView.setImageResource(R.drawable.app_tag_child_vip);
                } else {
                    tagView.setImageResource(R.drawable.app_tag_movie_vip);
                }

            } else if (MediaConstant.isVod(mediaExtend.getVip_type())) {
                tagView.setImageResource(R.drawable.app_tag_pay);

            } else if ("4k".equalsIgnoreCase(mediaExtend.getCorner_type())) {
                tagView.setImageResource(R.drawable.tag_4k);

            } else if ("dolby".equalsIgnoreCase(mediaExtend.getCorner_type())) {
                tagView.setImageResource(R.drawable.tag_dolby);

            } else {
                tagView.setVisibility(View.GONE);
            }

            // Focused cards load the still and unfocused ones the poster, so bind has to run again
            // on focus change for the picture to switch.
            GlideImageLoader.loadImageToView(isFocus ? mediaExtend.getStill() : mediaExtend.getPoster(), picView);
            if ("lplay".equalsIgnoreCase(mediaExtend.getAction_template())) {
                // Uses FunDateTimer's time and falls back to the device clock when that time is
                // zero or less.
                long time = FunDateTimer.getCurrentTimeMillis();
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                refreshItemForLive(mediaExtend, time);
            }
        }
    }

    /**
     * Sets the name by focus state and template. An empty name hides the whole container. A
     * focused mplay entry gets a one-line name plus the aword in infoView. Other focused entries
     * get a two-line name at a computed width. Unfocused entries pass the aword as the second
     * argument, except topic entries, which show the name alone.
     */
    private void bindName(MediaExtend mediaExtend, boolean isFocus) {
        String name = mediaExtend.getName();
        // Made visible first because a recycled holder may still have the container hidden from an
        // earlier empty name.
        nameContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(name)) {
            nameContainer.setVisibility(View.GONE);
        } else if (isFocus) {
            if ("mplay".equalsIgnoreCase(mediaExtend.getAction_template())) {
                nameView.setMultiLine(false);
                nameView.setSingleLine(true);
                nameView.setMaxLines(1);
                nameView.setLines(1);
                nameView.setContent(mediaExtend.getName(), null);
                infoView.setContent(mediaExtend.getAword(), null);
            } else {
                nameView.setMultiLine(true);
                nameView.setSingleLine(false);
                nameView.setMaxLines(2);
                nameView.setLines(2);
                // The width is the dimen_396px resource minus the left offset resource counted
                // once per side.
                int width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_396px)
                        - 2 * GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.retrieve_item_name_info_left_offset);
                nameView.setWidth(width);
                // A name over 20 characters that contains a space loses its last word. For
                // example, "Long title of a topic part 2" (28 characters) becomes "Long title of a
                // topic part". A long name with no space is kept whole.
                if (name.length() > 20 && name.lastIndexOf(" ") != -1) {
                    name = name.substring(0, name.lastIndexOf(" "));
                }
                nameView.setContent(name, null);
            }
        } else {
            if (HomeConstant.isTopicAction(mediaExtend.getAction_template())) {
                nameView.setContent(mediaExtend.getName(), null);
            } else {
                nameView.setContent(mediaExtend.getName(), mediaExtend.getAword());
            }
        }
    }

    /**
     * Rewrites the name and badge of a live entry by comparing timeStamp, in milliseconds, with
     * the window in upinfo. It does nothing when nameView is null, timeStamp is zero or less, or
     * upinfo is empty, and it logs and returns when upinfo has no underscore.
     */
    public void refreshItemForLive(MediaExtend mediaExtend, long timeStamp) {
        Log.d(TAG, "refreshItemForLive time=" + timeStamp);
        if (nameView != null && timeStamp > 0) {
            // 直播状态标记(startTime_endTime)
            String status = mediaExtend.getUpinfo();
            if (TextUtils.isEmpty(status)) {
                return;
            }
            // Only the first underscore splits the value; both parts are seconds and are scaled to
            // milliseconds below. A non-numeric part makes Long.parseLong throw
            // NumberFormatException, which is not caught here.
            int index = status.indexOf("_");
            if (index < 0) {
                Log.e(TAG, "refreshItemForLive error: status=" + status);
                return;
            }
            // 开播时间
            long startTime = Long.parseLong(status.substring(0, index)) * 1000;
            // 完结时间
            long endTime = Long.parseLong(status.substring(index + 1)) * 1000;
            Log.d(TAG, "refreshItemForLive startTime:" + startTime + ",endTime:" + endTime);

            // With upinfo "100_200" (startTime 100000, endTime 200000): timeStamp 250000 is past
            // the end, so the ended text replaces the name and the badge is hidden; 50000 is
            // before the start and shows a scheduled time; 150000, or exactly 100000 or 200000,
            // reaches the last branch and shows the live badge.
            if (timeStamp > endTime){
                nameView.setContent(GlobalApplication.getApplication().getResources().getString(R.string.live_stop), null);
                tagView.setVisibility(View.GONE);
            }else if (timeStamp < startTime){
                // The current time and the start are both read in the Asia/Shanghai zone, so the
                // day and month compared below do not depend on the device's zone.
                Calendar timestamp = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
                timestamp.setTimeInMillis(timeStamp);

                int nowDay = timestamp.get(Calendar.DATE);
                // Calendar.MONTH is zero-based, hence the +1 here and for startMonth.
                int nowMonth = timestamp.get(Calendar.MONTH) + 1;

                timestamp.setTimeInMillis(startTime);

                int startMonth = timestamp.get(Calendar.MONTH) + 1;
                int startDay = timestamp.get(Calendar.DATE);
                int startHour = timestamp.get(Calendar.HOUR_OF_DAY);
                int startMinute = timestamp.get(Calendar.MINUTE);

                // Pads single-digit minutes, so 20:05 is written "20:05" rather than "20:5"; hours
                // are not padded.
                String startMinuteStr = startMinute + "";
                if(startMinute < 10){
                    startMinuteStr = "0" + startMinuteStr;
                }

                StringBuilder sb = new StringBuilder();
                // A matching month and day gives the "今天" (today) prefix, so a show starting at
                // 20:05 later the same day reads "今天20:05播出". A date that fails both checks is
                // written as month 月, day 日, then the time.
                if(nowMonth == startMonth && nowDay == startDay){
                    sb.append("今天");
                    sb.append(startHour).append(":").append(startMinuteStr);
                }
                else if(nowMonth == startMonth && nowDay - startDay == 1){
                    sb.append("昨天");
                    sb.append(startHour).append(":").append(startMinuteStr);
                }
                else{
                    sb.append(startMonth).append("月").append(startDay).append("日");
                    sb.append(startHour).append(":").append(startMinuteStr);
                }
                sb.append("播出");
                // The badge image and VISIBLE are set here because the ended case of an earlier
                // call may have hidden tagView.
                tagView.setImageResource(R.drawable.tag_predict);
                nameView.setContent(sb.toString(), null);
                tagView.setVisibility(View.VISIBLE);
            } else if (timeStamp >= startTime) {
                tagView.setImageResource(R.drawable.tag_live);
                tagView.setVisibility(View.VISIBLE);
                nameView.setContent(GlobalApplication.getApplication().getResources().getString(R.string.live_playing), null);
            }
        }
    }

    public MediaExtend getMediaExtend() {
        return mediaExtend;
    }
}
