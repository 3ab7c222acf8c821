/*
 * Builds and binds the row views of the search results grid. createViewHolder maps a view-type id
 * to a layout and one holder subclass, and each subclass fills its views from a SearchBean in
 * bind. The anchor, short-video and ordinary long-video holders store a MediaExtend made by
 * toMediaExtend in the itemView tag, which their click and focus callbacks read back and pass to
 * the OnItemListener with the adapter position. The more-button holder calls an OnItemMoreClick
 * instead, and the anchor and long-video holders divert some clicks to opening the anchor tab or a
 * VIP purchase screen.
 */
package tv.fun.orange.ui.search;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SearchBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.AlignTextView;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.widget.FocusImageView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class SearchViewHolderFactory {

    public static final String ANCHOR_MORE = "anchor_more";

    /**
     * Type ids returned by SearchAdapter2.getItemViewType and switched on by createViewHolder; six
     * of these nine ids have a case there.
     */
    public static final int VIEW_TYPE_RESULT_TITLE = 0;

    public static final int VIEW_TYPE_ANCHOR = 1;

    public static final int VIEW_TYPE_VPLAY = 2;

    public static final int VIEW_TYPE_MPLAY = 3;

    public static final int VIEW_TYPE_HISTORY = 4;

    public static final int VIEW_TYPE_RECOMMEND_SEARCH = 5;

    public static final int VIEW_TYPE_HOT_VIDEO = 6;

    public static final int VIEW_TYPE_MPLAY_MORE = 7;

    public static final int VIEW_TYPE_ITEM_END = 8;

    /**
     * SearchAdapter2 moves at most this many pending beans into the grid per more-button press.
     */
    public static final int MAX_SPAN_COUNT = 12;

    /**
     * Subclasses set inherited bounds in initViews and bind one SearchBean; the two listeners are
     * public fields the adapter sets on each bind.
     */
    public static abstract class BaseViewHolder extends WaterfallItemViewHolder {

        public OnItemListener itemListener;

        public OnItemMoreClick moreClickListener;

        public BaseViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }

        public void setOnItemListener(OnItemListener listener) {
            this.itemListener = listener;
        }

        public void setOnMoreClickListener(OnItemMoreClick listener) {
            this.moreClickListener = listener;
        }

        public abstract void bind(SearchBean bean);

        /**
         * Also writes back into the bean: a positive mediaid is copied to media_id, and an empty
         * mtype is filled from channelen. For example, mediaid 42 with channelen movie and no
         * mtype gives media_id 42 and mtype movie in both the bean and the returned MediaExtend,
         * with stp and the media id turned into strings.
         */
        public MediaExtend toMediaExtend(SearchBean bean) {
            MediaExtend extend = new MediaExtend();

            if ((bean.getMediaid()>0) ) {
                bean. setMedia_id(bean.getMediaid());
            }

            if (!TextUtils.isEmpty(bean.getChannelen()) &&
                    TextUtils.isEmpty(bean.getMtype())) {
                bean.setMtype(bean.getChannelen());
            }

            extend.setVip_type(bean.getVip_type());
            extend.setName(bean.getName());
            extend.setAction_template(bean.getAction_template());
            extend.setMtype(bean.getMtype());
            extend.setAnchor_id((int) bean.getAnchor_id());
            extend.setStp(bean.getStp() + "");
            if(!TextUtils.isEmpty(bean.getMedia_id()+""))
                extend.setMedia_id(bean.getMedia_id()+"");
            else
                extend.setMedia_id(bean.getMediaid()+"");
            return extend;
        }

    }

    /**
     * Holders report gaining focus and clicks with the tagged item, and losing focus with only the
     * position; positions come from getAdapterPosition.
     */
    public interface OnItemListener {
        public void onItemSelected(View itemView, MediaExtend extend, int position);

        public void onItemClick(View itemView, MediaExtend extend, int position);

        public void onItemNoSelected(View itemView, int position);
    }

    /**
     * Receives the more-button holder's layout position when the button is clicked.
     */
    public interface OnItemMoreClick {
        public void refreshMore(int position);
    }

    public interface ChangeStatus {
        public void unfold();
    }

    /**
     * Shows the result heading with the searched keyword highlighted; it registers no listeners.
     */
    public static class TitleViewHolder extends BaseViewHolder {

        public TitleViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }


        @Override
        public void initViews() {
            bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
        }

        @Override
        public void bind(SearchBean bean) {
            // The tag here is the SearchBean itself, not a MediaExtend.
            itemView.setTag(bean);
            String title;
            if (!TextUtils.isEmpty(bean.getTitle())) {
                title = bean.getTitle();
            } else {
                title = "";
            }
            String format =
                    String.format(GlobalApplication.getApplication().
                            getString(R.string.result_title_hint), title);
            int i = title.length();

            SpannableStringBuilder builder = new SpannableStringBuilder(format);

            // White prefix, highlighted keyword, white suffix
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(0xffffffff);
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xfff1514d);
            ForegroundColorSpan trailingWhiteSpan = new ForegroundColorSpan(0xffffffff);
            // The spans assume the formatted hint puts 4 characters before the title and at least
            // 5 after it. For a 3-character title they cover 0..4 in white, 4..7 highlighted and
            // 7..12 in white; setSpan throws if an end passes the text's length.
            builder.setSpan(whiteSpan, 0, 4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(highlightSpan, 4, i + 4,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(trailingWhiteSpan, 4 + i, i + 9,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The title layout's root view must be the TextView itself.
            TextView tv = (TextView) itemView;
            tv.setText(builder);
        }
    }

    /**
     * Anchor tile; a bean whose more field matches ANCHOR_MORE becomes a shortcut tile instead of
     * a real anchor.
     */
    public static class AnchorViewHolder extends BaseViewHolder implements View.OnClickListener {

        public final TvRelativeLayout focusLayout;

        public final TextView nameView;

        public final FocusImageView iconView;

        public ImageView iconItemView;

        public AnchorViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            // The holder itself is both the click and the focus listener of the whole row.
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);

            focusLayout = (TvRelativeLayout) itemView.findViewById(R.id.anchor_focus_layout);
            nameView = (TextView) itemView.findViewById(R.id.anchor_name);
            iconView = (FocusImageView) itemView.findViewById(R.id.anchor_icon);
            iconItemView = (ImageView) itemView.findViewById(R.id.anchor_icon_item);

            // On devices where isMagicBoxModel returns true, the focus layout does not scale.
            if (DevicesStrategy.isMagicBoxModel()) {
                focusLayout.setNeedScale(false);
            }

        }

        @Override
        public void initViews() {
            bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only focus gain is reported; losing focus calls nothing, and this override does not
            // call the parent's.
            if(hasFocus){
                if (itemListener != null) {
                    itemListener.onItemSelected(v, (MediaExtend) v.getTag(),
                            getAdapterPosition());
                }
            }

        }

        @Override
        public void bind(SearchBean bean) {
            // The tag is converted from bean before the null check below, so toMediaExtend needs a
            // non-null bean.
            itemView.setTag(toMediaExtend(bean));
            // Both icons are reset first since holders are recycled; the more tile then swaps
            // them.
            iconItemView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            if (bean != null) {
                String img = bean.getImg();
                if (TextUtils.isEmpty(img)) {
                    img = bean.getImg();
                }
                nameView.setText(bean.getName());
                // getMore must be non-null here. A more tile shows the fixed item icon and loads
                // no image; other anchors load img into iconView.
                if(bean.getMore().equalsIgnoreCase(ANCHOR_MORE)){
                    iconItemView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                }else {
                    GlideImageLoader.loadAnchorPlaceholder(GlobalApplication.getApplication(),
                            iconView, img);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // A click on the more tile opens HomeActivity on its anchor tab instead of reporting
            // the item. FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the
            // application context, not an Activity.
            if (view.getId() == itemView.getId() && iconItemView.getVisibility() == View.VISIBLE) {
                Log.e("SearchViewHolderFactory","anchor is more");
                Intent intent = new Intent(GlobalApplication.getApplication(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tab_type", "anchor");
                intent.putExtra("key_reset", true);
                GlobalApplication.getApplication().startActivity(intent);
            }else{
                if (itemListener != null) {
                    itemListener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());
                }
            }
        }

        @Override
        public void setOnItemListener(OnItemListener listener) {
            this.itemListener = listener;
        }
    }

    public static class VideoViewHolder extends BaseViewHolder {

        private ImageView posterView;
        private TextView durationView;
        private AlignTextView titleView;

        public VideoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            posterView = (ImageView) itemView.findViewById(R.id.poster);
            durationView = (TextView) itemView.findViewById(R.id.play_duration);
            titleView = (AlignTextView) itemView.findViewById(R.id.title);
        }


        @Override
        public void initViews() {
            bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
            bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
        }

        @Override
        public void bind(SearchBean bean) {
            itemView.setTag(toMediaExtend(bean));
            if (bean == null) {
                return;
            }

            // The poster is loaded with a corner value of 11; title and duration are shown as the
            // bean gives them.
            String url = bean.getImg();
            if (TextUtils.isEmpty(url)) {
                url = bean.getImg();
            }
            titleView.setText(bean.getName());
            durationView.setText(bean.getDuration());
            GlideImageLoader.loadImageWithCorners(itemView.getContext(), 11, posterView, url);
        }

        /**
         * Reports the MediaExtend stored as the tag in bind.
         */
        @Override
        public void onClick(View view) {
            if (itemListener != null) {
                itemListener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());
            }
        }

    }

    public static class LongVideoViewHolder extends BaseViewHolder {
        /**
         * Channel value, compared ignoring case, that turns a row into the VIP purchase card.
         */
        public static final String VIP_CARD_ITEM = "vip_card";

        private ImageView posterView;
        private ImageView vipBadge;

        private TextView nameView;
        private TextView episodeView;
        private TextView infoView;
        private ImageView vipCardView;
        private RelativeLayout contentLayout;

        private TvRelativeLayout focusLayout;

        public LongVideoViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            focusLayout = (TvRelativeLayout) itemView.findViewById(R.id.recycle_item);
            posterView = (ImageView) itemView.findViewById(R.id.long_video_img);
            vipBadge = (ImageView) itemView.findViewById(R.id.video_vip_subscript);

            nameView = (TextView) itemView.findViewById(R.id.long_video_name);
            episodeView = (TextView) itemView.findViewById(R.id.long_video_episode);
            infoView = (TextView) itemView.findViewById(R.id.long_video_info);
            vipCardView = (ImageView) itemView.findViewById(R.id.vip_card);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.long_video_content);

            itemView.setOnClickListener(this);

        }


        @Override
        public void initViews() {
            bounds.top = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
        }

        @Override
        public void bind(SearchBean bean) {
            // A VIP card row shows only the card image, drops the focus drawable and sets no tag;
            // every other row restores the drawable and content, which matters because a recycled
            // holder may have shown the card.
            if(bean!=null && bean.getChannel().equalsIgnoreCase(VIP_CARD_ITEM)){
                vipCardView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                focusLayout.setFocus(null);
            }else{
                focusLayout.setFocus(ResourceCache.
                        getCachedDrawable(R.drawable.tv_fun_card_focused));
                vipCardView.setVisibility(View.GONE);
                // The badge starts hidden and is shown below only when vip_type is not free,
                // ignoring case; vip_type and channelen must be non-null.
                vipBadge.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                itemView.setTag(toMediaExtend(bean));
                String url = bean.getPortrait();
                // Long videos use the portrait image with a corner value of 14.
                GlideImageLoader.loadImageWithCorners(itemView.getContext(), 14, posterView, url);
                nameView.setText(bean.getName());
                if(!bean.getVip_type().equalsIgnoreCase("free")){
                    bindCornerTag(vipBadge,toMediaExtend(bean));
                    vipBadge.setVisibility(View.VISIBLE);
                }

                // Series-like channels show an episode count, formatted from total_num when it is
                // nonzero and blank when it is zero; other channels show the last entry of areas,
                // or blank. tv appears in this check and in the actor check below, so a tv row
                // gets both the episode count and the actor line.
                if(bean.getChannelen().equalsIgnoreCase("tv")
                        || bean.getChannelen().equalsIgnoreCase("children")
                        || bean.getChannelen().equalsIgnoreCase("cartoon")
                        || bean.getChannelen().equalsIgnoreCase("variety")){
                    if(bean.getTotal_num()!=0) {
                        Log.e("SearchViewHolderFactory","集数为0 :"+bean.getTotal_num());
                        episodeView.setText(String.format(
                                GlobalApplication.getApplication().getResources().getString(R.string.search_total_num)
                                ,bean.getTotal_num()));
                    } else {
                        Log.e("SearchViewHolderFactory","集数不为0:"+bean.getTotal_num());
                        episodeView.setText("");
                    }
                }else {
                    if(bean.getAreas()!=null && bean.getAreas().size()>0){
                        episodeView.setText(bean.getAreas().get(bean.getAreas().size()-1));
                    }else{
                        episodeView.setText("");
                    }
                }

                if(bean.getChannelen().equalsIgnoreCase("tv")
                        || bean.getChannelen().equalsIgnoreCase("movie") ){
                    // For tv and movie the info line is the actor list joined with " / " into the
                    // search_actor string, so actors A and B give A / B inside it; other channels
                    // show the description, or blank when it is empty.
                    if(bean.getActor()!=null && bean.getActor().size()>0) {
                        infoView.setText(String.format(
                                GlobalApplication.getApplication().getResources().getString(R.string.search_actor)
                                ,android.text.TextUtils.join(" / ",bean.getActor())));
                    }else{
                        infoView.setText("");
                    }
                }else{
                    if(bean.getDescription()!=null && bean.getDescription().length()>0) {
                        infoView.setText(bean.getDescription());
                    } else {
                        infoView.setText("");
                    }
                }
            }

        }

        @Override
        public void onClick(View view) {
            // Clicking a VIP card opens the purchase screen through PayEntry; any other row
            // reports its tagged item.
            if(view.getId() == itemView.getId() && vipCardView.getVisibility() == View.VISIBLE){
                PayEntry.launchVipBuy(GlobalApplication.getApplication());
            }
            else if (itemListener != null) {
                itemListener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());
            }
        }


        @Override
        public void bindCornerTag(ImageView cornerImg ,MediaExtend bean) {
            // Picks the badge by precedence: the mplay_youku action template first, then mtype
            // children, else the movie badge.
            if("mplay_youku".equalsIgnoreCase(bean.getAction_template())){
                cornerImg.setBackgroundResource(R.drawable.app_tag_kumiao_vip);
            }else if("children".equals(bean.getMtype())){
                cornerImg.setBackgroundResource(R.drawable.app_tag_child_vip);
            }else{
                cornerImg.setBackgroundResource(R.drawable.app_tag_movie_vip);
            }
        }
     }

    /**
     * Row whose button asks the adapter to append pending long videos.
     */
    public static class MoreViewHolder extends BaseViewHolder {

        private Button moreButton;

        public MoreViewHolder(View itemView, int viewType) {
            super(itemView, viewType);

            moreButton = (Button) itemView.findViewById(R.id.more_button);
            // moreClickListener is assigned by the adapter on bind, so the button relies on a bind
            // having happened before it is clicked. The layout position is the button's own index;
            // SearchAdapter2 focuses the row before it and then inserts beans there.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreClickListener.refreshMore(getLayoutPosition());
                }
            });

            moreButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only the button animates on focus, not the whole row.
                    FocusAnimations.animateFocus(view, hasFocus);
                }
            });
        }

        @Override
        public void initViews() {
        }

        /**
         * The more row has no per-bean content; only its button reacts.
         */
        @Override
        public void bind(SearchBean bean) {
        }

    }

    public static class ItemEndViewHolder extends BaseViewHolder {


        public ItemEndViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
        }

        @Override
        public void initViews() {

        }

        /**
         * The end row is static, so bind does nothing.
         */
        @Override
        public void bind(SearchBean searchBean) {

        }

    }

    /**
     * Each layout is inflated with attachToRoot false because RecyclerView attaches the view
     * itself. The listener is set here and again by the adapter on every bind.
     */
    public static BaseViewHolder createViewHolder(LayoutInflater inflater, int viewType, ViewGroup parent, OnItemListener listener) {
        BaseViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_RESULT_TITLE:
                itemView = inflater.inflate(R.layout.search_detail_title_item, parent, false);
                holder = new TitleViewHolder(itemView, viewType);
                break;
            case VIEW_TYPE_ANCHOR:
                holder = new AnchorViewHolder(inflater.inflate(R.layout.search_detail_anchor_item, parent, false), viewType);
                break;
            case VIEW_TYPE_VPLAY:
                itemView = inflater.inflate(R.layout.search_detail_vplay_item, parent, false);
                holder = new VideoViewHolder(itemView, viewType);

                break;
            case VIEW_TYPE_MPLAY:
                Log.e("NewSearchActivity","长媒体");
                itemView = inflater.inflate(R.layout.search_long_video_item, parent, false);
                holder = new LongVideoViewHolder(itemView, viewType);

                break;
            case VIEW_TYPE_MPLAY_MORE:
                itemView = inflater.inflate(R.layout.search_long_video_more, parent, false);
                holder = new MoreViewHolder(itemView, viewType);

                break;
            case VIEW_TYPE_ITEM_END:
                itemView = inflater.inflate(R.layout.search_detail_item_end_item, parent, false);
                holder = new ItemEndViewHolder(itemView, viewType);

                break;
            default:
                break;
        }
        holder.setOnItemListener(listener);
        return holder;
    }

}
