/*
 * Defines the abstract base view holder for waterfall rows: it maps each cell layout to a distinct
 * integer view type, keeps per-cell binding state (data, span, row, index, focus, pause) and
 * offers shared binders for corner tags, anchor info and live-status text and tags. The
 * constructor tags the root view with the holder and calls initViews() so subclasses find their
 * child views before any binding. updateData() decides whether a bind must refresh.
 * bindCornerTag() records in a flag whether a live-status tag may overwrite the corner tag, and
 * bindLiveStatusTag() reads that flag. bindLiveStatusText() caches the computed live state per
 * record so the tag binder can reuse it.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.media.util.UpinfoCalculator;

public abstract class WaterfallItemViewHolder extends BaseViewHolder {
    /**
     * Looked up once per holder when it is constructed; the rounding radius value comes from the
     * shared dimension cache, not from the theme.
     */
    public final int cornerSize = ResourceCache.getCachedDimension(R.dimen.dimen_40px);


    /**
     * View-type ids, grouped by thousands according to cell family; every value below is distinct,
     * so any of them can key a view-type switch without clashing.
     */
    public static final int ITEM_TYPE_TITLE = 1001;

    public static final int ITEM_TYPE_FIX_ENTRY = 2001;
    public static final int ITEM_TYPE_POSTER_1X4 = 2002;
    public static final int ITEM_TYPE_POSTER_1X2 = 2003;
    public static final int ITEM_TYPE_POSTER_1X3 = 2004;
    public static final int ITEM_TYPE_POSTER_1X6 = 2005;
    public static final int ITEM_TYPE_BANNER_POSTER_1X3 = 2006;
    public static final int ITEM_TYPE_CYCLE_POSTER_2X6 = 2007;
    public static final int ITEM_TYPE_POSTER_FOCUS = 2008;
    public static final int ITEM_TYPE_POSTER_2X6 = 2009;
    public static final int ITEM_TYPE_POSTER_RECOMMEND = 2010;
    public static final int ITEM_TYPE_FIX_RECOMMEND = 2011;
    public static final int ITEM_TYPE_CHANNEL_ENTRY = 2012;
    public static final int ITEM_TYPE_FIX2_ENTRY = 2013;
    public static final int ITEM_TYPE_LABEL_ENTRY = 2014;
    public static final int ITEM_TYPE_TITLE_POSTER_1X3 = 2015;
    public static final int ITEM_TYPE_PLAY_POSTER_1X3 = 2016;
    public static final int ITEM_TYPE_POSTER_TITLE = 2101;
    public static final int ITEM_TYPE_SCROLL_POSTER = 2102;
    public static final int ITEM_TYPE_SCROLL_STILL = 2103;
    public static final int ITEM_TYPE_SCROLL_ANCHOR = 2104;

    public static final int ITEM_TYPE_VIDEO_PLAY = 7002;

    public static final int ITEM_TYPE_AUTO_PLAY = 7001;
    public static final int ITEM_TYPE_RECOMMEND_PLAY = 7004;
    public static final int ITEM_TYPE_MINIPROGRAM_AD = 7003;	//----小程序广告
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL_HORIZONTAL = 5010;
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL_VERTICAL = 5011;

    public static final int ITEM_TYPE_ANCHOR = 3001;
    public static final int ITEM_TYPE_ANCHOR2 = 3002;
    public static final int ITEM_TYPE_ANCHOR_POSTER = 3003;
    public static final int ITEM_TYPE_ACTOR = 3007;                //演员制作人
    public static final int ITEM_TYPE_ANCHOR_ROW_RECT = 3004;    //横版单排列表
    public static final int ITEM_TYPE_ANCHOR_ROW_ROUND = 3005;    //圆形单排列表
    public static final int ITEM_TYPE_ANCHOR_ROW_LABEL_RECT = 3006;    //特殊单排列表
    public static final int ITEM_TYPE_ANCHOR_ROW_LABEL_RECT_FLOW = 3008;    //特殊单排列表,流式布局
    public static final int ITEM_TYPE_RETRIEVE_TAB = 3101;

    public static final int ITEM_TYPE_HOME_RETRIEVE_TAB = 3102;
    public static final int ITEM_TYPE_HOME_COMMON_TAB = 3103;
    public static final int ITEM_TYPE_HOME_SEARCH_TAB = 3104;
    public static final int ITEM_TYPE_HOME_MANAGER_TAB = 3105;
    public static final int ITEM_TYPE_POSTER_TITLE_2 = 3020;

    public static final int ITEM_TYPE_MEDIA_V = 4001;
    public static final int ITEM_TYPE_MEDIA_V_1X2 = 4002;
    public static final int ITEM_TYPE_LIST_MEDIA_V = 4003;

    public static final int ITEM_TYPE_LIST_MEDIA_H = 5003;
    public static final int ITEM_TYPE_MEDIA_H = 5001;
    public static final int ITEM_TYPE_MEDIA_H_2X1 = 5002;
    public static final int ITEM_TYPE_RECIPE_LIST_MEDIA_H = 5009;
    public static final int ITEM_TYPE_MEDIA_RANK_HEAD = 5004;
    public static final int ITEM_TYPE_MEDIA_RANK = 5005;
    public static final int ITEM_TYPE_RANK_FOR_LIST = 5006;
    public static final int ITEM_TYPE_RANK_FOR_WATERFALL = 5007;
    public static final int ITEM_TYPE_LONG_MEDIA_H = 5008;	//长图海报榜

    public static final int ITEM_TYPE_MY_LOGIN = 6001;
    public static final int ITEM_TYPE_MY_SETTING = 6002;
    public static final int ITEM_TYPE_MY_VIPENTRY = 6003;
    public static final int ITEM_TYPE_MY_NOVIPENTRY = 6004;

    public static final int ITEM_TYPE_ACTION_BANNER = 7005;

    public static final int ITEM_TYPE_VERTICAL_MEDIA = 8001;//竖版海报列表

    public static final int ITEM_TYPE_VERTICAL_PLAY = 9001;


    public static final int ITEM_TYPE_YOUKU_HISTORY = 100001;

    public static final int ITEM_TYPE_BANNER = 20001;


    /**
     * Image rendering modes a cell can declare: plain bitmap, layered image or animated GIF.
     */
    public static final int IMAGE_TYPE_NORMAL = 0;
    public static final int IMAGE_TYPE_MULTILAYER = 1;
    public static final int IMAGE_TYPE_GIF = 2;


    public static final int POSTER_HIDE_DURATION = 500;

    /**
     * Same view object passed to the constructor; never reassigned here, so setSize() and
     * getRootView() always act on it.
     */
    protected View rootView;
    protected int viewType;
    protected Activity activity;
    /**
     * Held as Object although setContext() only accepts a Context; getContext2() hands it to
     * GlideImageLoader as the load owner.
     */
    protected Object context;
    protected Fragment fragment;
    /**
     * Last object accepted by updateData(); compared by reference, not by equals(), to decide
     * whether a rebind is needed.
     */
    protected Object data;
    private String label;
    private boolean showing;
    private int spanSize;
    private int rowIndex;
    private String extraInfo;
    /**
     * One Rect per holder, returned by reference from getBounds(), so callers that write into it
     * change the holder's own copy.
     */
    protected Rect bounds = new Rect();
    private boolean focused = false;
    private boolean paused = false;
    /**
     * Set by bindCornerTag(); when false, bindLiveStatusTag() leaves the corner-tag view
     * untouched.
     */
    private boolean tagVisible = true;
    private int index;
    private MediaConstant.PageType pageType;
    /**
     * Live state cached together with the record it was computed from; bindLiveStatusTag() reuses
     * it only while the record object is the same.
     */
    private UpinfoCalculator.LiveInfo liveState;
    private MediaExtend liveStateRecord;

    /**
     * Storing the holder as the root view's tag lets code holding only the view get back to its
     * holder. initViews() runs inside this constructor, so it executes before any subclass field
     * initializers; subclass implementations must not depend on their own initialized fields.
     */
    public WaterfallItemViewHolder(View root, int type) {
        super(root);
        root.setTag(this);
        rootView = root;
        viewType = type;

        initViews();
    }

    /**
     * Called once, from the constructor, after rootView and viewType are set; subclasses look up
     * their child views here.
     */
    abstract public void initViews();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Object getContext2() {
        return context;
    }

    /**
     * Changes the existing layout params object in place and sets it again so the view picks up
     * the new size on its next layout; it requires the root view to already have layout params.
     */
    public void setSize(int width, int height) {
        if (rootView != null) {
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            rootView.setLayoutParams(lp);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public int getViewType() {
        return viewType;
    }

    public Rect getBounds() {
        return bounds;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * Hook with no default behaviour; updateData() calls it when the same data is bound again
     * while GlideImageLoader reports it is paused, so subclasses can reload their images.
     */
    protected void onImageLoaded() {
    }

    /**
     * Returns true when the caller must rebind: on the first bind, or when a different object than
     * the current data arrives. Binding the same object again returns false and only un-pauses: if
     * the image loader is paused, onImageLoaded() runs and then resume(); otherwise resume() runs
     * only if this holder was paused. Example: binding A, then A again gives true, then false;
     * binding B next gives true and replaces data with B. The context is refreshed from itemView
     * on every call.
     */
    public boolean updateData(Object data) {
        boolean refresh = true;
        setContext(itemView.getContext());
        if (this.data != null) {
            if (this.data == data) {
                refresh = false;
                if (GlideImageLoader.isPaused()) {
                    onImageLoaded();
                    resume();
                } else if (paused) {
                    resume();
                }
            }
        }
        if (refresh) {
            this.data = data;
        }
        return refresh;
    }

    /**
     * Only clears the pause flag; subclasses that override resume() or pause() should keep calling
     * these so updateData() sees the right state.
     */
    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public Object getData2() {
        return data;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int size) {
        spanSize = size;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int index) {
        rowIndex = index;
    }

    /**
     * Empty hooks for subclasses to react when the cell becomes active or is left.
     */
    public void onEnter() {

    }

    public void onLeave() {

    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extra) {
        extraInfo = extra;
    }

    /**
     * No-op default; subclasses supply the text binding for a record.
     */
    public void bindText(TextView text, MediaExtend info) {}

    /**
     * Chooses the corner badge in a fixed order: advert items hide it; then a non-empty corner_tag
     * URL wins; then a recommend_row style with no tag; then pay-per-view; then VIP; then topic
     * actions other than vtopic and fvtopic; anything else hides it. The params start from the
     * default tag size, zero left and top margins and right alignment, and each branch adjusts
     * them.
     */
    public void bindCornerTag(ImageView cornerTag, MediaExtend info) {
        if (info.isAdvertCast()) {
            cornerTag.setVisibility(View.GONE);
            return;
        } else {
            cornerTag.setVisibility(View.VISIBLE);
        }
        // Clearing the drawable first means a recycled view never shows the previous item's badge;
        // VIP items with a non-mplay action keep the view visible but empty.
        cornerTag.setImageDrawable(null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cornerTag.getLayoutParams();

        lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.app_home_item_tag_width);
        lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.app_home_item_tag_height);
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if(!TextUtils.isEmpty(info.getCorner_tag())){
            // Any server-provided badge suppresses the live-status tag so it is not painted over.
            tagVisible = false;
            if ("recommend_row".equalsIgnoreCase(info.getStyle_template())) {//推荐排版角标
                if(MediaConstant.isMplayAction(info.getAction_template())){
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                }else{
                    // Passing 0 removes the right-alignment rule added above; without it, both
                    // alignments would be active.
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.leftMargin = 0;
                    lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_132px);

                }
                cornerTag.setLayoutParams(lp);
                GlideImageLoader.loadImageWithFallback(getContext2(), cornerTag, info.getCorner_tag());
            }else{ //普通角标
                lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
                lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_2px);
                lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_96px);
                lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                cornerTag.setLayoutParams(lp);
                GlideImageLoader.loadImageWithFallback(getContext2(), cornerTag, info.getCorner_tag());
            }
        }
        else if (TextUtils.isEmpty(info.getCorner_tag()) && "recommend_row".equalsIgnoreCase(info.getStyle_template())) {    //无角标情况
            // Here the view stays visible unless the action is mplay, in which case it is hidden,
            // yet the layout and default bitmap are still applied.
            if(MediaConstant.isMplayAction(info.getAction_template())){
                cornerTag.setVisibility(View.GONE);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = 0;
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_132px);
            cornerTag.setLayoutParams(lp);
            cornerTag.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.default_tag));
        }else if (MediaConstant.isVod(info.getVip_type())) {
            lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_71px);
            lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_2px);
            cornerTag.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_pay));
        } else if (MediaConstant.isVipType(info.getVip_type()) ) {
            if(MediaConstant.isMplayAction(info.getAction_template())){
                // The check for mplay_youku runs before the children mtype check, so a children
                // item using that action gets the kumiao badge.
                if("mplay_youku".equalsIgnoreCase(info.getAction_template())){
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                    cornerTag.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_kumiao_vip));
                } else if ("children".equals(info.getMtype())) { //少儿
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                    lp.rightMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_2px);
                    cornerTag.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_child_vip));
                }
                else {
                    lp.width = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_112px);
                    lp.height = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_40px);
                    lp.topMargin = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_6px);
                    cornerTag.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.app_tag_movie_vip));
                }
            }
        } else if (MediaConstant.isTopicAction(info.getAction_template())
                && !"vtopic".equalsIgnoreCase(info.getAction_template())
                && !"fvtopic".equalsIgnoreCase(info.getAction_template())) {
            // Only topic badges allow the live-status tag to replace them afterwards.
            tagVisible = true;
            lp.width = ResourceCache.getCachedDimension(R.dimen.dimen_71px);
            lp.height = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
            lp.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_6px);
            lp.rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_2px);
            cornerTag.setImageResource(R.drawable.tag_special);
        } else {
            tagVisible = false;
            cornerTag.setVisibility(View.GONE);
        }
    }

    /**
     * The anchor block is shown only when both the name and the icon URL are non-empty; if either
     * is missing the whole parent view is hidden.
     */
    protected void bindAnchor(MediaExtend info, View parent, ImageView icon, TextView name) {
        if (TextUtils.isEmpty(info.getAnchor_name()) || TextUtils.isEmpty(info.getAnchor_icon())) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            name.setText(info.getAnchor_name());
            GlideImageLoader.loadAnchorPlaceholder(getContext2(), icon, info.getAnchor_icon());
        }
    }

    /**
     * No-op default for subclasses that show anchor text.
     */
    protected void bindAnchorText(MediaExtend info, View parent, TextView text) {
    }

    /**
     * Returns null for zero or negative counts, the plain number below 10000, and otherwise one
     * decimal in units of 10^4 (万) or 10^8 (亿). Examples: 9999 gives "9999", 12345 gives "1.2万",
     * 19999 gives "2.0万" after rounding, 150000000 gives "1.5亿". Formatting follows the default
     * locale, and the float arithmetic can lose digits on very large counts.
     */
    public static String formatCount(long count) {
        String text = null;
        if (count > 0) {
            if (count < 10000) {
                text = String.valueOf(count);
            } else if (count < 100000000) {
                text = String.format("%.1f万", count * 1.0f / 10000);
            } else {
                text = String.format("%.1f亿", count * 1.0f / 100000000);
            }
        }
        return text;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 直播播放状态文本
     */
    public void bindLiveStatusText(TextView liveStatusText, MediaExtend record) {
        // Computed from the record's upinfo and review id and stored with the record, so a
        // following bindLiveStatusTag() for the same record skips recomputing.
        liveState = UpinfoCalculator.buildLiveInfo(record.getUpinfo(), record.getReview_id());
        liveStateRecord = record;
        // Each handled state maps to one string resource; for any other state the text view keeps
        // its previous text.
        switch (liveState.getState()) {
            case ONAIR:
                liveStatusText.setText(GlobalApplication.getApplication().getResources().getString(R.string.live_playing));
                break;
            case WAITLOOKBACK:
                liveStatusText.setText(GlobalApplication.getApplication().getResources().getString(R.string.live_wait_lookback));
                break;
            case LOOKBACK:
                liveStatusText.setText(GlobalApplication.getApplication().getResources().getString(R.string.live_lookbacking));
                break;
            case END:
                liveStatusText.setText(GlobalApplication.getApplication().getResources().getString(R.string.live_stop));
                break;
            case UNBEGUN:
                liveStatusText.setText(GlobalApplication.getApplication().getResources().getString(R.string.live_predict));
                break;
        }

    }

    /**
     * 直播播放状态角标
     */
    public void bindLiveStatusTag(ImageView liveStatusView, MediaExtend record) {
        // Must run after bindCornerTag() for the same record, since it depends on the flag that
        // method sets; when the flag is false the method does nothing.
        if(tagVisible){
            // Computes the state unless bindLiveStatusText() already stored it for this record.
            if (liveState == null || liveStateRecord != record) {
                liveState = UpinfoCalculator.buildLiveInfo(record.getUpinfo(), record.getReview_id());
                liveStateRecord = record;
            }
            // For END, WAITLOOKBACK or an unknown state, visibility and image are left as
            // bindCornerTag() set them.
            switch (liveState.getState()) {
                case ONAIR:
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveStatusView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_live));
                    break;
                case LOOKBACK:
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveStatusView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_lookback));
                    break;
                case UNBEGUN:
                    liveStatusView.setVisibility(View.VISIBLE);
                    liveStatusView.setImageBitmap(ResourceCache.getCachedBitmap(R.drawable.tag_predict));
                    break;
            }
        }

    }

    /**
     * Stores the page type on the holder; setting it does not change any view.
     */
    public void setPageType(MediaConstant.PageType pageType) {
        this.pageType = pageType;
    }
}
