/*
 * Binds search-result entries to poster cards in a RecyclerView and forwards each card's click and
 * focus changes to listeners. setWrappers swaps the whole list and asks for a full rebind.
 * onCreateViewHolder inflates a card and measures the first one to record an item height.
 * onBindViewHolder picks the poster, corner tag, star decoration and name colouring from the
 * entry's type, category and head/tail indices. The adapter's listeners are copied onto each
 * holder at bind time, so setting them affects only cards bound afterwards.
 */
package tv.fun.orange.ui.vlongsearch;

import android.funsupport.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.BaseDataWrapper;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.widget.RoundImageView;
import tv.fun.orange.commonres.widget.StableImageView;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.favoritedb.HomeConstant;

public class PosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setWrappers is called. While null, getItemCount reports 0 and binding does
     * nothing.
     */
    private volatile List<BaseDataWrapper> wrappers;
    /**
     * -1 means not yet measured. It is set from the first inflated item.
     */
    private int itemHeight = -1;
    private TvRecyclerView.OnItemClickListener itemClickListener;
    private TvRecyclerView.OnItemSelectedListener itemSelectedListener;
    /**
     * Placeholder drawables for staff entries, indexed by a pattern computed in onBindViewHolder.
     */
    private int[] starDrawables = new int[]{
            R.drawable.star_01,
            R.drawable.star_02,
            R.drawable.star_03,
            R.drawable.star_04};

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * Stores the given list reference as is and asks the RecyclerView to rebind every item.
     */
    public synchronized void setWrappers(List<BaseDataWrapper> wrappers) {
        this.wrappers = wrappers;
        notifyDataSetChanged();
    }

    public List<BaseDataWrapper> getWrappers() {
        return wrappers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_poster_item, parent, false);
        PosterViewHolder viewHolder = new PosterViewHolder(itemView);
        // Measuring with UNSPECIFIED specs gives the item's natural height. Only the first holder
        // is measured, so later items are taken to share that height.
        if (itemHeight == -1) {
            itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemHeight = itemView.getMeasuredHeight();
            Log.d("PosterAdapter", "mHeight is " + itemHeight);
        }

        Log.d("PosterAdapter", "onCreateViewHolder");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
        // Binding is skipped entirely while no list is set.
        if (wrappers != null) {
            BaseDataWrapper wrapper = wrappers.get(position);
            if ("staff".equalsIgnoreCase(wrapper.getType())) {
                // The index shifts by one for each block of four positions. Position 5 gives (1 +
                // 1) % 4 = 2, which is star_03, and position 4 gives (0 + 1) % 4 = 1, which is
                // star_02.
                posterViewHolder.posterImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(starDrawables[(position % 4 + position / 4) % 4]));
                posterViewHolder.tagView.setVisibility(View.GONE);
            } else if ("morestar".equalsIgnoreCase(wrapper.getType())) {
                posterViewHolder.tagView.setVisibility(View.GONE);
            } else {
                // Entries without a portrait URL fall back to the default poster drawable.
                if (!TextUtils.isEmpty(wrapper.getPortrait())){
                    GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), posterViewHolder.posterImage, wrappers.get(position).getPortrait());
                }else {
                    posterViewHolder.posterImage.setImageDrawable(GlobalApplication.getApplication().getResources().getDrawable(R.drawable.no_poster_default));
                }
                // A topic category takes precedence over the advance-notice badge. Entries with
                // neither hide the tag, which a recycled holder needs so that it does not keep an
                // earlier entry's tag.
                if (HomeConstant.isTopicAction(wrapper.getCategory())) {
                    posterViewHolder.tagView.setVisibility(View.VISIBLE);
                    posterViewHolder.tagView.setImageResource(R.drawable.tag_special);
                } else if (wrapper.isAdvanceNotice()) {
                    posterViewHolder.tagView.setImageResource(R.drawable.badge_predict);
                    posterViewHolder.tagView.setVisibility(View.VISIBLE);
                } else {
                    posterViewHolder.tagView.setVisibility(View.GONE);
                }
            }
            int start = wrapper.getHead();
            int end = wrapper.getTail();
            Log.d("PosterAdapter", "start is " + start + " and end " + end);
            // Head and tail are treated as inclusive character indices into the name. If either is
            // negative or past the last character, the name is shown plainly in the base colour.
            if (!(start == -1 || end == -1 || start < 0 || end < 0 || start >= wrapper.getName().length() || end >= wrapper.getName().length())) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wrapper.getName());
                // Three spans split the name. For example, the name Hello with head 1 and tail 2
                // gives H in the base colour, el in the highlight colour and lo in the base colour
                // again.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0x99EEEEEE), 0, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFFF9100), start, end + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0x99EEEEEE), end + 1, wrapper.getName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((PosterViewHolder) holder).nameView.setText(spannableStringBuilder);
            } else {
                ((PosterViewHolder) holder).nameView.setText(wrapper.getName());
                ((PosterViewHolder) holder).nameView.setTextColor(0x99EEEEEE);
            }
            // Staff entries show the star icon and stroke, and they also start a Glide load of the
            // portrait over the placeholder set above. All other types hide both views.
            if ("staff".equalsIgnoreCase(wrapper.getType())) {
                posterViewHolder.starIcon.setVisibility(View.VISIBLE);
                GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), posterViewHolder.posterImage, wrapper.getPortrait());
                posterViewHolder.starStroke.setVisibility(View.VISIBLE);
            } else {
                posterViewHolder.starIcon.setVisibility(View.GONE);
                posterViewHolder.starStroke.setVisibility(View.GONE);
            }
            Log.d("devtest", wrapper.getName() + "start " + start + "and end is " + end);

            ((PosterViewHolder) holder).setOnItemClickListener(itemClickListener);
            ((PosterViewHolder) holder).setOnItemSelectedListener(itemSelectedListener);
        }
    }

    @Override
    public int getItemCount() {
        return wrappers != null ? wrappers.size() : 0;
    }

    public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Holds one card's views. Click and focus are taken from the poster background view, not from
     * the whole item view.
     */
    public static class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        private StableImageView tagView;
        private TvRelativeLayout posterBg;
        private RoundImageView posterImage;
        private TextView nameView;
        private RoundImageView starIcon;
        private View starStroke;
        private TvRecyclerView.OnItemClickListener itemClickListener;
        private TvRecyclerView.OnItemSelectedListener itemSelectedListener;

        public PosterViewHolder(View itemView) {
            super(itemView);
            tagView = (StableImageView) itemView.findViewById(R.id.tag);
            posterBg = (TvRelativeLayout) itemView.findViewById(R.id.poster_bg);
            posterBg.setOnClickListener(this);
            posterBg.setOnFocusChangeListener(this);
            posterImage = (RoundImageView) itemView.findViewById(R.id.poster_img);
            nameView = (TextView) itemView.findViewById(R.id.name);
            starIcon = (RoundImageView) itemView.findViewById(R.id.star_icon);
            starStroke = itemView.findViewById(R.id.star_stoke);
        }

        public void setOnItemClickListener(TvRecyclerView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setOnItemSelectedListener(TvRecyclerView.OnItemSelectedListener itemSelectedListener) {
            this.itemSelectedListener = itemSelectedListener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read from the holder when the click happens, so it follows the
                // card after a rebind.
                itemClickListener.onItemClick(v, this.getPosition());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus reports onItemSelected and losing it reports onItemLostSelected.
            // Nothing is reported when no listener is set.
            if (hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(v, this.getPosition());
            } else if (!hasFocus && itemSelectedListener != null) {
                itemSelectedListener.onItemLostSelected(v, this.getPosition());
            }
        }
    }
}
