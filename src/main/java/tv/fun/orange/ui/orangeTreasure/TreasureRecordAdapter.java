/*
 * Lists records, with each row showing a description and a creation time. In a description
 * containing 卡, the first 卡 and up to two characters before it are drawn in a highlight color, and
 * the rest in a default color. The last row drops its divider and fades its text edges. The
 * adapter keeps the list passed to its constructor and has no setter.
 */
package tv.fun.orange.ui.orangeTreasure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.TreasureRecordBean;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

public class TreasureRecordAdapter extends BaseRecyclerAdapter {

    public Context context;
    private List<TreasureRecordBean.DataBean> records;
    private LayoutInflater inflater;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecordViewHolder) holder, position);
    }

    public TreasureRecordAdapter(Context context, List<TreasureRecordBean.DataBean> records) {
        this.context = context;
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.treasure_record_item_layout, parent, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(RecordViewHolder holder, int position) {
        holder.bind(records.get(position));
        // Both branches set the divider and fading flags because a recycled holder may have been
        // the last row before, or another row; the fade length is set only where fading is
        // switched on.
        if (position == getItemCount() - 1) {
            // last item
            holder.divider.setVisibility(View.GONE);
            holder.contentText.setVerticalFadingEdgeEnabled(true);
            holder.timeText.setVerticalFadingEdgeEnabled(true);
            holder.contentText.setFadingEdgeLength(ResourceCache.getCachedDimension(R.dimen.dimen_100px));
            holder.timeText.setFadingEdgeLength(ResourceCache.getCachedDimension(R.dimen.dimen_100px));
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.contentText.setVerticalFadingEdgeEnabled(false);
            holder.timeText.setVerticalFadingEdgeEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null record list gives zero rows.
        return records == null ? 0 : records.size();
    }


    public static class RecordViewHolder extends BaseViewHolder {

        private int defaultColor;
        private int highlightColor;
        private TextView contentText;
        private TextView timeText;
        private View divider;

        public RecordViewHolder(View view) {
            super(view);
            contentText = view.findViewById(R.id.tv_record_content);
            timeText = view.findViewById(R.id.tv_record_time);
            divider = view.findViewById(R.id.record_line);
            // Both colors are read once per holder and reused for every bind.
            defaultColor = view.getContext().getResources().getColor(R.color.white_alpha_50);
            highlightColor = view.getContext().getResources().getColor(R.color.treasure_time_tv_color);
        }

        @SuppressLint("SetTextI18n")
        public void bind(TreasureRecordBean.DataBean record) {
            if(record == null) return;

            String content = record.getDescribe();
            // indexOf finds only the first 卡, so any later ones stay in the default color.
            if (!TextUtils.isEmpty(content) && content.contains("卡")) {
                int cardIndex = content.indexOf("卡");
                int endIndex = cardIndex + 1;
                // For a 10-character text with 卡 at index 5, indices 3 to 5 are highlighted, while
                // 0 to 2 and 6 to 9 use the default color; with 卡 at index 1, beginIndex is 0 and
                // the highlight covers indices 0 and 1.
                int beginIndex = Math.max(0, cardIndex - 2);
                int maxLength = content.length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                // The first default span is empty when beginIndex is 0, and the last one is empty
                // when 卡 ends the text.
                ssb.setSpan(new ForegroundColorSpan(defaultColor), 0, beginIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(highlightColor), beginIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(defaultColor), endIndex, maxLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentText.setText(ssb);
            } else {
                contentText.setText("" + content);
            }

            long time = record.getCreateTime();
            // Zero or negative times skip formatting and leave the time text as it was.
            if (time > 0) {
                timeText.setText(formatTime(time));
            }

        }

        private String formatTime(long time) {
            if (time <= 0) return null;
            // The value is read as milliseconds since the epoch and formatted as year-month-day
            // followed by hours and minutes in 24-hour form, using the device's default time zone.
            Date date = new Date(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }

    }

}
