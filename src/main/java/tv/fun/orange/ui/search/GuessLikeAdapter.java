/*
 * Backs a RecyclerView list of MediaExtend rows in which position 0 is a title row unless
 * disabled, and one more position may be a second header; the view type picks between two layouts.
 * Binding resets each recycled holder, sets its name, tags the itemView with its MediaExtend and
 * passes the adapter's listener down, so the holder's focus and click callbacks can report that
 * item and its adapter position. A one-shot flag marks the row at position 1 selected on its first
 * bind, and rows whose layout has a clear button show it only for one fixed name.
 */
package tv.fun.orange.ui.search;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.widget.FocusAnimations;
import tv.fun.orange.common.resource.ResourceCache;

public class GuessLikeAdapter extends RecyclerView.Adapter<GuessLikeAdapter.GuessLikeViewHolder> {

    public static final int HEADER = 1;
    public static final int NORMALE = 2;
    /**
     * One-shot flag: the first bind of position 1 while this is true marks that row selected and
     * clears the flag; set it back to true to select again on a later bind.
     */
    public boolean firstSelectPending =true;

    /**
     * Position after which a second header appears. The default -1 means there is no second
     * header.
     */
    public int headerPosition = -1;

    private Context context;
    private LayoutInflater inflater;

    private SearchViewHolderFactory.OnItemListener itemListener;
    private List<MediaExtend> items;

    public GuessLikeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setFirstSelectPending(boolean firstSelectPending) {
        this.firstSelectPending = firstSelectPending;
    }


    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    /**
     * Whether position 0 is a title row; it is unless turned off.
     */
    private boolean titleEnabled = true;

    public void setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }


    /**
     * Any type other than NORMALE, that is HEADER, gets the header layout.
     */
    public GuessLikeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (NORMALE == viewType) {
            itemView = inflater.inflate(R.layout.guess_like_item, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.guess_like_header, parent, false);
        }

        return new GuessLikeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GuessLikeViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public GuessLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItemViewHolder(GuessLikeViewHolder holder, int position) {
        if(holder!=null){
            // Selection and the clear button are reset first because holders are recycled; a row
            // bound earlier as selected or showing the button would otherwise keep that state.
            holder.itemView.setSelected(false);
            holder.setOnItemListener(itemListener);
            if(holder.clearButton!=null) {
                holder.clearButton.setVisibility(View.GONE);
                RelativeLayout.LayoutParams contentParams =
                        (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                // Rows with a clear button get a 32px top margin, which the position 0 step below
                // sets back to zero.
                contentParams.topMargin = ResourceCache.getCachedDimension(R.dimen.dimen_32px);
                holder.contentLayout.setLayoutParams(contentParams);
            }
        }

        if (position == 0) {
          if(holder.contentLayout!=null){
              RelativeLayout.LayoutParams contentParams =
                      (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
              contentParams.topMargin = 0;
              holder.contentLayout.setLayoutParams(contentParams);

          }
        }
        // Nothing more is bound when the list is null or empty or the position is past its end;
        // the layout resets above still apply.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return;
        }

        MediaExtend extend = items.get(position);
        holder.nameView.setText(extend.getName());

        // Only the first bind of position 1 after the flag is set selects it; later binds,
        // including a rebind of the same row, leave it unselected because of the reset above.
        if(position == 1 && firstSelectPending){
            holder.itemView.setSelected(true);
            firstSelectPending = false;
        }

        // The button is shown only when the item's name equals this literal exactly; names must be
        // non-null here since equals is called on them.
        if(holder.clearButton!=null && extend.getName().equals("历史搜索")){
            holder.clearButton.setVisibility(View.VISIBLE);
        }
        holder.bindExtend(extend);
    }

    @Override
    public int getItemViewType(int position) {
            // For example, with titleEnabled true and headerPosition 5, positions 0 and 6 are
            // HEADER and the rest NORMALE; with the default -1, headerPosition+1 is 0, which the
            // position != 0 test excludes, so only the title can be a header.
            return (position == 0 && titleEnabled) || (position != 0 && position == headerPosition+1) ? HEADER : NORMALE;
    }


    @Override
    public int getItemCount() {
        if(items==null || items.size()==0){
            return 0;
        }
        return items.size();
    }

    public void setItems(List<MediaExtend> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        this.itemListener = listener;
    }

    /**
     * Reads its MediaExtend back from the itemView tag set by bindExtend, so callbacks before the
     * first bind pass a null item.
     */
    public static final class GuessLikeViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnFocusChangeListener {

        public TextView nameView;
        public Button clearButton;
        public RelativeLayout contentLayout;
        public SearchViewHolderFactory.OnItemListener listener;

        public GuessLikeViewHolder(View itemView) {
            super(itemView);
            // Only layouts containing the clear button get clearButton and contentLayout; in
            // others both stay null, which the adapter checks before adjusting margins.
            if(itemView.findViewById(R.id.clear_history_search)!=null){
                clearButton =(Button) itemView.findViewById(R.id.clear_history_search);
                clearButton.setOnClickListener(this);
                contentLayout = (RelativeLayout) itemView.findViewById(R.id.search_content);
            }
            nameView = (TextView) itemView.findViewById(R.id.name);

            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
        }


        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            // The focus animation runs whether or not a listener is set; gaining focus reports the
            // tagged item, losing it reports only the position.
            FocusAnimations.animateFocus(view, hasFocus);
            if (hasFocus && listener != null) {
                listener.onItemSelected(view, (MediaExtend) view.getTag(), getAdapterPosition());
            }
            if (!hasFocus && listener != null) {
                listener.onItemNoSelected(view, getAdapterPosition()
                );
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, (MediaExtend) view.getTag(), getAdapterPosition());
            }
        }


        public void bindExtend(MediaExtend extend) {
            if (itemView != null) {
                itemView.setTag(extend);
            }
        }


        public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
            this.listener = listener;
        }
    }
}
