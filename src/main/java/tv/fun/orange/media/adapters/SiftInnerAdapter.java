/*
 * Shows one row (floor) of filter options from a ConfigBean as focusable text items and tracks
 * which one is selected. Binding colors each holder from three things: the item's selected flag,
 * its focus, and the config's lighting flag. Clicking an item calls setSelectedState, which clears
 * the previous selection's bean and color and marks the clicked item. Only then is the floor index
 * and item position passed to the click listener. The adapter and its holders share
 * selectedPosition, selectedHolder and animColor. A non-zero animColor makes newly bound items
 * that are neither focused nor selected run a color animation, and the finish callback resets it
 * to 0.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvViewHolder;
import tv.fun.orange.media.bean.MediaFilterBean;
import tv.fun.orange.media.wdiget.RetrieveFilterGradientTextView;

public class SiftInnerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private MediaFilterBean.DataBean.ConfigBean filterConfig; //用于构造数据内容的bean类
    private Context context;

    /**
     * Index of the floor this row belongs to; the click listener receives it unchanged.
     */
    private volatile int floorPosition;
    private volatile int selectedPosition;
    private Animation zoomInAnim, zoomOutAnim;
    /**
     * The holder whose item was last bound as selected or clicked. setSelectedState resets its
     * color before a new selection is marked.
     */
    private SiftItemHolder selectedHolder;
    private RetrieveFilterFloorAdapter.OnItemListClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * 0 means no pending color animation. The holders' finish callback clears it, so only bindings
     * before that point animate.
     */
    private volatile int animColor;

    public void setAnimColor(int c) {
        animColor = c;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public SiftInnerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        zoomInAnim = AnimationUtils.loadAnimation(context, R.anim.filter_tv_zoom_in);
        zoomOutAnim = AnimationUtils.loadAnimation(context, R.anim.filter_tv_zoom_out);
    }

    public void setFloorPosition(int floorPosition) {
        this.floorPosition = floorPosition;
    }

    public SiftItemHolder getSelectedHolder() {
        return selectedHolder;
    }

    public void setOnItemClickListener(RetrieveFilterFloorAdapter.OnItemListClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
    public void setmOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener mOnItemSelectedListener) {
        this.itemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * A null or empty config is ignored and the previous one stays in place. getItem() must be
     * non-null whenever the config is non-null.
     */
    public void setFilterConfig(MediaFilterBean.DataBean.ConfigBean mediaFilterBean){
        if (mediaFilterBean == null || mediaFilterBean.getItem().size()==0){
            return;
        }
        this.filterConfig = mediaFilterBean;
        Log.e("SiftMediaInnerAdapter", "==setMediaFilterBean==" + mediaFilterBean.toString());
    }

    public SiftItemHolder createItemHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.retrieve_list_sift_inner_item_layout, parent, false);
        SiftItemHolder holder = new SiftItemHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Colors are applied in sequence, and later steps override earlier ones. A selected item
     * without focus gets the selected color, and a focused item gets white. When animColor is 0, a
     * final step picks the color from lighting. Example: animColor 0, lighting false, item
     * selected and focused ends with the selected color, not white.
     */
    public void bindItemHolder(SiftItemHolder holder, int position){
        MediaFilterBean.DataBean.ConfigBean.ItemBean itemBean = filterConfig.getItem().get(position);
        holder.setLighting(filterConfig.isLighting());
        holder.bindItem(itemBean);
        if (itemBean.isSelected() && !holder.textView.isFocused()){
            holder.textView.setTextColor(context.getResources().getColor(R.color.retrieve_filter_tv_selected_color));
        }
        if (holder.textView.isFocused()){
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }
        if (animColor == 0) {
            if (filterConfig.isLighting()) {
                holder.textView.setTextColor(context.getResources().getColor(itemBean.isSelected() && !holder.textView.isFocused() ? R.color.retrieve_filter_tv_selected_color : R.color.white));
            } else {
                holder.textView.setTextColor(context.getResources().getColor(itemBean.isSelected() ? R.color.retrieve_filter_tv_selected_color : R.color.font_color_alpha_50));
            }
        }
        // Recording the bound selected item lets setSelectedState clear it later. If several items
        // are marked selected, the last one bound wins.
        if (itemBean.isSelected()){
            selectedPosition = position;
            selectedHolder = holder;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((SiftItemHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return  filterConfig == null ? 0 :filterConfig.getItem().size();
    }

    /**
     * Non-static inner class, so each holder reads and writes the adapter's context, filterConfig,
     * selection fields, listeners and animColor.
     */
    public class SiftItemHolder extends TvViewHolder implements RetrieveFilterGradientTextView.OnColorAnimFinishCall {

        private RetrieveFilterGradientTextView textView;

        /**
         * Copied from the config on every bind and used to choose between white and the half-alpha
         * color.
         */
        private volatile boolean lighting;
        private MediaFilterBean.DataBean.ConfigBean.ItemBean itemBean;

        /**
         * Defaults to false and becomes true only in onColorAnimFinishCall. Until then,
         * setSelectedState takes the same color branch as a lighting row.
         */
        private volatile boolean animFinished;

        public void bindItem(MediaFilterBean.DataBean.ConfigBean.ItemBean itemBean) {
            this.itemBean = itemBean;
            // The animation runs only when a color is pending and the item has neither focus nor
            // selection; otherwise the text is set plainly.
            if (animColor != 0 && !textView.hasFocus() && !isItemSelected()) {
                animFinished = false;
                textView.setTextWithColorAnim(itemBean.getField_name(), animColor, this);
            } else {
                textView.setText(itemBean.getField_name());
            }
        }

        public void setLighting(boolean lighting) {
            this.lighting = lighting;
        }

        public boolean isItemSelected() {
            return itemBean.isSelected();
        }

        /**
         * First resets the previous selected holder's color and clears its bean, after checking
         * selectedPosition against the item count. Then it stores the new state on this item's
         * bean and records its position. It becomes selectedHolder only when selected is true,
         * although selectedPosition is updated in either case.
         */
        public void setSelectedState(boolean selected, boolean focused) {

            if (selectedHolder != null) {
                selectedHolder.textView.setTextColor(context.getResources().getColor(lighting ? R.color.white : R.color.font_color_alpha_50));
                if (selectedPosition >= 0 && selectedPosition < filterConfig.getItem().size()) {
                    filterConfig.getItem().get(selectedPosition).setSelected(false);
                }
            }

            itemBean.setSelected(selected);
            selectedPosition = getAdapterPosition();
            if (selected) {
                selectedHolder = this;
            }

            // Example: lighting false and animFinished false, selected and focused, gives white.
            // The same item with animFinished true gives the selected color.
            if (lighting || !animFinished) {
                textView.setTextColor(context.getResources().getColor(selected && !focused ? R.color.retrieve_filter_tv_selected_color : R.color.white));
            } else {
                textView.setTextColor(context.getResources().getColor(selected ? R.color.retrieve_filter_tv_selected_color : R.color.font_color_alpha_50));
            }
        }

        public SiftItemHolder(View itemView) {
            super(itemView);
            textView = (RetrieveFilterGradientTextView) itemView.findViewById(R.id.tv_filter);
            // On a focus change the listener swaps the zoom animation and the background, recolors
            // the text, and reports either selection or loss of selection together with the
            // adapter position.
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    textView.setAnimation(hasFocus ? zoomInAnim : zoomOutAnim);
                    textView.setBackgroundResource(hasFocus ? R.drawable.retrieve_item_bg : 0);

                    if (lighting) {
                        textView.setTextColor(context.getResources().getColor(isItemSelected() && !hasFocus ? R.color.retrieve_filter_tv_selected_color : R.color.white));
                    } else {
                        textView.setTextColor(context.getResources().getColor(isItemSelected() && !hasFocus ? R.color.retrieve_filter_tv_selected_color : R.color.font_color_alpha_50));
                    }

                    if (hasFocus && itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(v, getAdapterPosition());
                    } else if (!hasFocus && itemSelectedListener != null) {
                        itemSelectedListener.onItemLostSelected(v, getAdapterPosition());
                    }
                }
            });

            // The selection is updated before the listener is told, so the listener already sees
            // the new selected bean.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedState(true, true);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, floorPosition, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onColorAnimFinishCall(int animType, boolean isCancel) {
            animFinished = true;
            animColor = 0;
        }
    }
}
