/*
 * Holds the view-type constants and holder classes for a detail list, with createViewHolder as the
 * factory that turns a view type into a layout plus a holder. Every bind stores the adapter
 * position in the item view's tag under R.integer.recycler_view_position. Click listeners can read
 * the position from there, because the factory registers one shared OnClickListener for all
 * clickable types. The video holders swap between a one-line and a full title on focus, and pick a
 * corner badge by a fixed precedence. The anchor type uses a focus-poster or a rounded-poster
 * layout, depending on a device check.
 */
package tv.fun.orange.ui.special;

import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.constants.MediaConstant;

public final class DetailViewHolders {

    /**
     * The view types are not contiguous. createViewHolder throws for any value it does not list,
     * including 1.
     */
    public static final int VIEW_TYPE_TITLE = 0;
    public static final int VIEW_TYPE_VIDEO = 2;

    public static final int VIEW_TYPE_ANCHOR = 3;

    public static final int MAX_SPAN_COUNT = 12;

    public static final int VIEW_TYPE_LEINIAO_MORE = 4;
    public static final int VIEW_TYPE_LEINIAO_VIDEO = 5;

    /**
     * Used as-is for title rows. Its bind casts itemView to TextView, so it only works with a
     * layout whose root view is a TextView. Every other holder overrides bind.
     */
    public static class BaseDetailHolder extends RecyclerView.ViewHolder {

        BaseDetailHolder(View itemView) {
            super(itemView);
        }

        public  void bind(MediaExtend data, int position){
            itemView.setTag(R.integer.recycler_view_position, position);
            ((TextView) itemView).setText(data.getTitle());
        }
    }

    /**
     * Video tile with a poster, a duration and a corner badge. It registers itself as the item
     * view's focus listener, so it replaces any focus listener set on that view before.
     */
    public static final class VideoHolder extends BaseDetailHolder implements View.OnFocusChangeListener {

        public final View iconView;
        public final ImageView imageView;
        public ImageView tagView;
        public final TextView titleView;
        public final TextView singleTitleView;
        public final TextView durationView;

        public VideoHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            iconView = itemView.findViewById(R.id.icon);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            titleView = (TextView) itemView.findViewById(R.id.title);
            durationView = (TextView) itemView.findViewById(R.id.duration);
            singleTitleView = (TextView) itemView.findViewById(R.id.single_title);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // With focus, the icon and the full title show and the one-line title turns INVISIBLE,
            // so it still takes up space. Without focus this is reversed and the icon is GONE. The
            // focus animation runs in both cases.
            if (hasFocus) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                singleTitleView.setVisibility(View.INVISIBLE);
                FocusAnimations.animateFocus(v, hasFocus);
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.INVISIBLE);
                singleTitleView.setVisibility(View.VISIBLE);
                FocusAnimations.animateFocus(v, hasFocus);
            }
        }

        @Override
        public void bind(MediaExtend data, int position) {
            // url stays null for null data, and loadPlainImage is still called with it.
            String url = null;
            itemView.setTag(R.integer.recycler_view_position, position);
            // The badge is hidden first so a recycled view drops its old badge; bindCornerTag
            // makes it visible again when a badge applies.
            tagView.setVisibility(View.GONE);
            // For null data the texts are cleared and the icon and duration are hidden.
            if(data == null){
                titleView.setText(null);
                singleTitleView.setText(null);
                iconView.setVisibility(View.GONE);
                durationView.setVisibility(View.GONE);
            }else {

                String title = data.getName();
                titleView.setText(title);
                singleTitleView.setText(title);

                url = data.getImg();
                // The image falls back from img to still when img is null or empty.
                if (TextUtils.isEmpty(url)) {
                    url = data.getStill();
                }

                String duration = data.getDuration();
                durationView.setText(duration);

                durationView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.VISIBLE);

                bindCornerTag(tagView, data);
            }

            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(),imageView, url);
        }

        /**
         * The badge is chosen by precedence: a corner_tag URL first, then the VOD pay badge, then
         * the VIP badge, then the special badge for topic actions with a nonzero operation time,
         * and otherwise the badge is hidden. The layout params are changed in place. The
         * corner_tag URL branch leaves width, height and margins as a previous binding of this
         * recycled view set them.
         */
        public void bindCornerTag(ImageView tagView, MediaExtend data) {
            tagView.setVisibility(View.VISIBLE);
            // The old bitmap is cleared before a new one is chosen or loaded asynchronously.
            tagView.setImageDrawable(null);
            // This cast requires the tag view's parent in the layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagView.getLayoutParams();

            if(!TextUtils.isEmpty(data.getCorner_tag())){
                GlideImageLoader.loadImageWithFallback(GlobalApplication.getApplication(), tagView, data.getCorner_tag());
            }

            else if(MediaConstant.isVod(data.getVip_type())){
                // The pay and VIP badges share one 60x38 size, read from resources directly rather
                // than from ResourceCache.
                params.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_60px);
                params.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_38px);

                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
            }else if(MediaConstant.isVipType(data.getVip_type())){

                params.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_60px);
                params.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_38px);

                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
            }else if(MediaConstant.isTopicAction(data.getAction_template()) && data.getOperation_time() != 0){

                // Only this branch sets the 6px left and top margins. Because the params are
                // reused, those margins remain for later bindings that reach the pay or VIP
                // branch.
                params.width = ResourceCache.getCachedDimension(R.dimen.dimen_72px);
                params.height = ResourceCache.getCachedDimension(R.dimen.dimen_30px);

                params.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
                params.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);

                tagView.setImageResource(R.drawable.tag_special);
            }
            else{
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Anchor poster tile built on FocusImageView. On magic-box devices the constructor turns off
     * the root's focus scaling.
     */
    public static final class WaterfallFocusHolder extends BaseDetailHolder{
        public final TvRelativeLayout root;
        public final TextView titleView;
        public final FocusImageView posterView;

        public WaterfallFocusHolder(View itemView) {
            super(itemView);
            root = (TvRelativeLayout) itemView.findViewById(R.id.recycle_item);
            titleView = (TextView) itemView.findViewById(R.id.title);
            posterView = (FocusImageView) itemView.findViewById(R.id.poster);

            if (DevicesStrategy.isMagicBoxModel()) {
                root.setNeedScale(false);
            }
        }

        @Override
        public void bind(MediaExtend data, int position) {
            itemView.setTag(R.integer.recycler_view_position, position);
            // For null data only the position tag is updated, so the previous title and poster
            // stay visible.
            if(data != null){
                String url = data.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = data.getStill();
                }

                titleView.setText(data.getName());
                // As in the other holders, the poster falls back from img to still.
                GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(),posterView, url);
            }
        }
    }

    /**
     * Rounded variant of the anchor tile, with the same bind logic but a RoundImageView poster.
     * createViewHolder chooses it when isNotRtd299xBox returns false.
     */
    public static final class WaterfallRoundHolder extends BaseDetailHolder{
        public final TvRelativeLayout root;
        public final TextView titleView;
        public final RoundImageView posterView;

        public WaterfallRoundHolder(View itemView) {
            super(itemView);
            root = (TvRelativeLayout) itemView.findViewById(R.id.recycle_item);
            titleView = (TextView) itemView.findViewById(R.id.title);
            posterView = (RoundImageView) itemView.findViewById(R.id.poster);

            if (DevicesStrategy.isMagicBoxModel()) {
                root.setNeedScale(false);
            }
        }

        @Override
        public void bind(MediaExtend data, int position) {
            itemView.setTag(R.integer.recycler_view_position, position);
            if(data != null){
                String url = data.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = data.getStill();
                }

                titleView.setText(data.getName());
                GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(),posterView, url);
            }
        }
    }

    /**
     * Fixed "more" tile: bind ignores the data and only sets the position tag and the icon, so
     * data may be null here.
     */
    public static final class LeiniaoMoreHolder extends BaseDetailHolder implements View.OnFocusChangeListener {

        public final ImageView moreIcon;

        public LeiniaoMoreHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            moreIcon = (ImageView) itemView.findViewById(R.id.leiniao_more);
        }

        @Override
        public void bind(MediaExtend data, int position) {
            itemView.setTag(R.integer.recycler_view_position, position);

            moreIcon.setImageResource(R.drawable.leimiao_more);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                FocusAnimations.animateFocus(v, hasFocus);
            } else {

                FocusAnimations.animateFocus(v, hasFocus);
            }
        }
    }

    /**
     * Video tile like VideoHolder but without a duration view. Its image falls back from poster to
     * img to still.
     */
    public static final class LeiniaoVideoHolder extends BaseDetailHolder implements View.OnFocusChangeListener {

        public final View iconView;
        public final ImageView imageView;
        public ImageView tagView;
        public final TextView titleView;
        public final TextView singleTitleView;

        public LeiniaoVideoHolder(View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(this);
            iconView = itemView.findViewById(R.id.icon);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            tagView = (ImageView) itemView.findViewById(R.id.tag);
            titleView = (TextView) itemView.findViewById(R.id.title);
            singleTitleView = (TextView) itemView.findViewById(R.id.single_title);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                singleTitleView.setVisibility(View.INVISIBLE);
                FocusAnimations.animateFocus(v, hasFocus);
            } else {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.INVISIBLE);
                singleTitleView.setVisibility(View.VISIBLE);
                FocusAnimations.animateFocus(v, hasFocus);
            }
        }

        @Override
        public void bind(MediaExtend data, int position) {
            String url = null;
            itemView.setTag(R.integer.recycler_view_position, position);
            tagView.setVisibility(View.GONE);
            if(data == null){
                titleView.setText(null);
                singleTitleView.setText(null);
                iconView.setVisibility(View.GONE);
            }else {

                String title = data.getName();
                titleView.setText(title);
                singleTitleView.setText(title);

                // For example, with an empty poster, img set to "a" and still set to "b", the
                // loaded URL is "a". When all three are empty, the last fallback leaves url
                // holding the still value.
                url = data.getPoster();
                if (TextUtils.isEmpty(url)) {
                    url = data.getImg();
                }

                if (TextUtils.isEmpty(url)) {
                    url = data.getStill();
                }

                tagView.setVisibility(View.VISIBLE);

                bindCornerTag(tagView, data);
            }

            // As in VideoHolder, null data loads a null url.
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(),imageView, url);
        }

        /**
         * Uses the same badge precedence and the same in-place changes to the layout params as
         * VideoHolder.bindCornerTag.
         */
        public void bindCornerTag(ImageView tagView, MediaExtend data) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setImageDrawable(null);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tagView.getLayoutParams();

            if(!TextUtils.isEmpty(data.getCorner_tag())){
                GlideImageLoader.loadImageWithFallback(GlobalApplication.getApplication(), tagView, data.getCorner_tag());
            }
            else if(MediaConstant.isVod(data.getVip_type())){
                params.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_60px);
                params.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_38px);

                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
            }else if(MediaConstant.isVipType(data.getVip_type())){

                params.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_60px);
                params.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_38px);

                tagView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_vip));
            }else if(MediaConstant.isTopicAction(data.getAction_template()) && data.getOperation_time() != 0){

                params.width = ResourceCache.getCachedDimension(R.dimen.dimen_72px);
                params.height = ResourceCache.getCachedDimension(R.dimen.dimen_30px);

                params.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
                params.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);

                tagView.setImageResource(R.drawable.tag_special);
            }
            else{
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the layout for viewType without attaching it to parent, wraps it in the matching
     * holder and registers onClickListener on every type except titles. Unknown types throw
     * IllegalArgumentException.
     */
    public static BaseDetailHolder createViewHolder(LayoutInflater inflater, int viewType, ViewGroup parent, View.OnClickListener onClickListener) {
        BaseDetailHolder holder;
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                // Title rows get no click listener.
                holder = new BaseDetailHolder(inflater.inflate(R.layout.anchor_detail_title_item, parent, false));
                break;
            case VIEW_TYPE_VIDEO:
                holder = new VideoHolder(inflater.inflate(R.layout.anchor_detail_video_item, parent, false));
                holder.itemView.setOnClickListener(onClickListener);
                break;
            case VIEW_TYPE_ANCHOR:
                // The device check picks between the focus-poster layout and the rounded-poster
                // layout.
                if(DevicesStrategy.isNotRtd299xBox()) {
                    holder = new WaterfallFocusHolder(inflater.inflate(R.layout.app_waterfall_item_anchor_layout, parent, false));
                }else{
                    holder = new WaterfallRoundHolder(inflater.inflate(R.layout.app_waterfall_item_anchor_round_layout, parent, false));
                }
                holder.itemView.setOnClickListener(onClickListener);
                break;
            case VIEW_TYPE_LEINIAO_MORE:
                holder = new LeiniaoMoreHolder(inflater.inflate(R.layout.leiniao_more, parent, false));
                holder.itemView.setOnClickListener(onClickListener);
                break;
            case VIEW_TYPE_LEINIAO_VIDEO:
                holder = new LeiniaoVideoHolder(inflater.inflate(R.layout.leiniao_video_item, parent, false));
                holder.itemView.setOnClickListener(onClickListener);
                break;
            default:
                throw new IllegalArgumentException("Unknown view type = " + viewType);
        }
        return holder;
    }

}
