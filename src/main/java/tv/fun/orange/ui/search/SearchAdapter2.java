/*
 * Feeds a search results grid from a list of SearchBean, mapping each bean's style template string
 * to a view type from SearchViewHolderFactory, which also creates and binds the holders. On attach
 * it records the RecyclerView and, when its layout manager is a WaterfallLayoutManager, installs
 * span sizes per view type. A more-button row can be expanded: its click calls refreshMore, which
 * first moves focus to the row just before the button and then moves a batch of beans from the
 * pending moreBeans list into beans ahead of the button, tracked by moreButtonPosition.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.SearchBean;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class SearchAdapter2 extends RecyclerView.Adapter<SearchViewHolderFactory.BaseViewHolder> {

    public static final String TAG="NewSearchAdapter";

    /**
     * Style template values matched in getItemViewType; any other value is shown as a result
     * title.
     */
    public static final String SEARCH_RESULT_TITLE = "search_result_title";
    public static final String SEARCH_RESULT_VIDEO = "search_result_video";
    public static final String HOT_SEARCH_ANCHOR_LIST = "hot_search_anchor_list";
    public static final String SEARCH_RESULT_LONG_VIDEO = "search_result_long_video";
    public static final String SEARCH_RESULT_LONG_VIDEO_MORE = "search_result_long_video_more";
    public static final String SEARCH_RESULT_ITEM_END = "search_result_item_end";

    private List<SearchBean> beans;
    private List<SearchBean> moreBeans;

    RecyclerViewExt recyclerView;

    private Context context;
    LayoutInflater inflater;

    private SearchViewHolderFactory.OnItemListener itemListener;

    /**
     * Shared by every bound holder; in the shown holders only the more-button holder calls it,
     * with its own layout position.
     */
    private SearchViewHolderFactory.OnItemMoreClick moreClickListener
            =new SearchViewHolderFactory.OnItemMoreClick() {
        @Override
        public void refreshMore(int position) {
            requestFocusAt(position);
            appendMoreItems();
        }
    };
    /**
     * Index in beans of the more-button row; -1 until setMoreButtonPosition is called, and
     * advanced by appendMoreItems as beans are inserted before it.
     */
    public int moreButtonPosition = -1 ;
    public int selectedPosition = -1;


    public SearchAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMoreButtonPosition(int moreButtonPosition) {
        this.moreButtonPosition = moreButtonPosition;
    }


    @Override
    public void onBindViewHolder(SearchViewHolderFactory.BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public SearchViewHolderFactory.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The list is kept by reference and later grown and shrunk in place by appendMoreItems.
     */
    public void setBeans(List<SearchBean> beans) {

        this.beans = beans;
        notifyDataSetChanged();

    }


    /**
     * No notification here: these beans stay off screen until appendMoreItems moves them into
     * beans.
     */
    public void setMoreBeans(List<SearchBean> moreBeans){
        this.moreBeans = moreBeans;
    }


    // Moves up to MAX_SPAN_COUNT pending beans in front of the more button; drops the button once none remain
    public void appendMoreItems(){
        // For example, with the button at 20 and 15 pending, the first press inserts 12 beans at
        // 20..31 and moves the button to 32. The next press inserts 3 at 32..34, then removes the
        // button at 35. With 12 pending, the one press inserts them all and removes the button.
        // beans and moreBeans must both be mutable, and moreBeans is consumed from the front.
        int start = this.moreButtonPosition;
        // The button index must lie inside beans and at least one bean must be pending; otherwise
        // nothing changes.
        if(this.beans.size() > moreButtonPosition &&
                this.moreBeans!=null && this.moreBeans.size()>0 ){
            int size = moreBeans.size();
            int count = 0;

            // The loop runs on past a full batch that empties moreBeans, to drop the button too.
            for(int i=0;i<SearchViewHolderFactory.MAX_SPAN_COUNT || moreBeans.isEmpty();i++){
                if(moreBeans.size()>0) {
                    this.beans.add(start + i, moreBeans.get(0));
                    moreBeans.remove(0);
                    // Each insert lands at the button's old index, pushing the button one place
                    // on, so its tracked index follows it.
                    moreButtonPosition++;
                    count++;
                }else{
                    // Once the batch has emptied moreBeans, the button row itself is taken out at
                    // its shifted index.
                    beans.remove(moreButtonPosition);
                    // Told before the insert below, at the button's place before that insert.
                    notifyItemRemoved(start);
                    break;
                }
            }
            Log.e(TAG,"start is " + start
                    + " ! count is " + count + "!  MORE_BUTTON_ITEM is"
                    +moreButtonPosition);

            // count is the number of beans moved this press, so the range covers exactly the
            // inserted rows, starting where the button was.
            notifyItemRangeInserted(start, count);
        }
    }

    /**
     * Focuses the row one before the given position, as currently laid out; nothing happens before
     * attach or when that row has no view.
     */
    public void requestFocusAt(int position) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager manager =
                    recyclerView.getLayoutManager();

            View targetView = manager.findViewByPosition(position-1);
            if (targetView != null) {
                // requestFocus has no effect on a non-focusable view, so focusability is forced on
                // first.
                targetView.setFocusable(true);
                targetView.requestFocus();
            }
        }
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        this.itemListener = listener;
    }

    public SearchViewHolderFactory.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return SearchViewHolderFactory.createViewHolder(
                inflater, viewType, parent, itemListener);
    }

    public void bindItemViewHolder(SearchViewHolderFactory.BaseViewHolder holder, int position) {
        // Nothing is bound for a null list or a null bean; listeners are set again on every bind
        // because holders are recycled.
        if (beans == null) {
            return;
        }
        SearchBean bean = beans.get(position);
        if (bean == null) {
            return;
        }
        holder.bind(bean);
        holder.setOnItemListener(itemListener);
        holder.setOnMoreClickListener(moreClickListener);
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }



    @Override
    public int getItemViewType(int position) {
        int type;
        // Switching on a String throws NullPointerException for a null template, so every bean
        // needs one.
        switch (beans.get(position).getStyle_template()) {
            case SEARCH_RESULT_TITLE:
                type = SearchViewHolderFactory.VIEW_TYPE_RESULT_TITLE;
                break;
            case HOT_SEARCH_ANCHOR_LIST:
                type = SearchViewHolderFactory.VIEW_TYPE_ANCHOR;
                break;
            case SEARCH_RESULT_VIDEO:
                type = SearchViewHolderFactory.VIEW_TYPE_VPLAY;
                break;
            case SEARCH_RESULT_LONG_VIDEO:
                type = SearchViewHolderFactory.VIEW_TYPE_MPLAY;
                break;
            case SEARCH_RESULT_LONG_VIDEO_MORE:
                type = SearchViewHolderFactory.VIEW_TYPE_MPLAY_MORE;
                break;
            case SEARCH_RESULT_ITEM_END:
                type = SearchViewHolderFactory.VIEW_TYPE_ITEM_END;
                break;
            default:
                type = SearchViewHolderFactory.VIEW_TYPE_RESULT_TITLE;
                break;
        }

        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast requires the adapter to be attached to a RecyclerViewExt.
        this.recyclerView = (RecyclerViewExt) recyclerView;

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof WaterfallLayoutManager) {
            ((WaterfallLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Sizes are relative units: a title, more-button or end row takes 30, as much
                    // as three short-video cells, two long-video cells or five anchor cells. A
                    // type not listed here would get 0.
                    int sizeType = getItemViewType(position);
                    int spanCountSize = 0;
                    switch (sizeType) {
                        case SearchViewHolderFactory.VIEW_TYPE_MPLAY_MORE:
                        case SearchViewHolderFactory.VIEW_TYPE_ITEM_END:
                        case SearchViewHolderFactory.VIEW_TYPE_RESULT_TITLE:
                            spanCountSize = 30;
                            break;
                        case SearchViewHolderFactory.VIEW_TYPE_VPLAY:
                            spanCountSize = 10;
                            break;
                        case SearchViewHolderFactory.VIEW_TYPE_ANCHOR:
                            spanCountSize = 6;
                            break;
                        case SearchViewHolderFactory.VIEW_TYPE_MPLAY:
                            spanCountSize = 15;
                            break;
                    }
                    return spanCountSize;
                }

            });
        }
    }
}
