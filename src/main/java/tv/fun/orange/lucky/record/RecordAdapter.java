/*
 * Binds LuckRecord items to rows of item_record_list and forwards each row's clicks and focus
 * changes, with the bound position, to a single IItemListener. setRecords replaces the list
 * reference wholesale and triggers a full rebind; the adapter never edits the list itself. Each
 * row's status label and style are chosen from the record's status value 0, 1 or 2.
 */
package tv.fun.orange.lucky.record;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.lucky.model.LuckRecord;

public class RecordAdapter extends RecyclerView.Adapter {
    /**
     * Item 点击、焦点监听
     */
    public interface IItemListener {
        /**
         * Receives the position captured at bind time together with the bound record.
         */
        void onItemClick(int position, LuckRecord data);

        /**
         * Called for both gaining and losing focus; the flag tells which.
         */
        void onItemFocusChanged(int position, boolean hasFocus);
    }

    private IItemListener itemListener;
    /**
     * May be null, in which case getItemCount reports 0 and bindItem is never reached.
     */
    private List<LuckRecord> records;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 绑定数据
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item View的创建
        return inflateViewHolder(parent, viewType);
    }

    public RecordAdapter(Context context, List<LuckRecord> records) {
        this.context = context;
        this.records = records;
        // Called while no observers are attached yet, so this notification has no visible effect.
        notifyDataSetChanged();
    }

    /**
     * 设置点击、焦点监听事件
     */
    public void setItemListener(IItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setRecords(List<LuckRecord> records) {
        this.records = records;
        // Rebinds every row without diffing. The caller keeps the same list reference, so in-place
        // edits such as setStatus appear after any later notify.
        notifyDataSetChanged();
    }

    @NonNull
    public ItemViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record_list, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(@NonNull final ItemViewHolder holder, final int position) {
        // A null entry sets nothing, leaving a recycled row with its earlier contents and
        // listeners.
        final LuckRecord data = records.get(position);
        if (data != null) {
            // New listeners are created on every bind, so they capture the position and record as
            // of the latest bind.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, data);
                    }
                }
            });

            holder.itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (itemListener != null) {
                        itemListener.onItemFocusChanged(position, hasFocus);
                    }
                }
            });

            // 奖品logo
            GlideImageLoader.loadPlainImage(context, holder.prizeIcon, data.getPrizeIcon());
            // 奖品名称
            holder.prizeName.setText(data.getPrizeName());
            // 中奖时间
            holder.luckTimeText.setText(String.format(context.getResources().getString(R.string.luck_time), data.getUpdateTime()));
            // 奖品兑奖截止时间
            if (!TextUtils.isEmpty(data.getInvalidTime())) {
                // Text is cleared when there is no invalid time, so a recycled row never shows an
                // older deadline.
                holder.endTimeText.setText(String.format(context.getResources().getString(R.string.luck_end_time), data.getInvalidTime()));
            } else {
                holder.endTimeText.setText("");
            }
            // 奖品状态
            if (data.getStatus() == 0) {
                // 未兑换
                holder.statusText.setText(R.string.exchange);
                // Status 0 uses the redeemable style; a status other than 0, 1 or 2 sets nothing,
                // so a recycled row keeps its previous label.
                holder.statusText.setTextColor(context.getResources().getColor(R.color.font_color_alpha_100));
                holder.statusText.setBackgroundResource(R.drawable.shape_exchange);
            } else if (data.getStatus() == 1) {
                // 兑换成功
                holder.statusText.setText(R.string.exchange_success);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.exchange_success_color));
                holder.statusText.setBackgroundResource(R.drawable.shape_exchange_success);
            } else if (data.getStatus() == 2) {
                // 已过期
                holder.statusText.setText(R.string.expired);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.exchange_success_color));
                holder.statusText.setBackgroundResource(R.drawable.shape_expired);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return records == null ? 0 : records.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        // item布局
        RelativeLayout itemLayout;
        // 奖品logo
        ImageView prizeIcon;
        // 奖品名称
        TextView prizeName;
        // 中奖时间
        TextView luckTimeText;
        // 兑奖截止时间
        TextView endTimeText;
        // 奖品状态
        TextView statusText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The ll_item view in item_record_list must be a RelativeLayout, otherwise this cast
            // throws ClassCastException.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            prizeIcon = (ImageView) itemView.findViewById(R.id.iv_prize);
            prizeName = (TextView) itemView.findViewById(R.id.tv_prize_name);
            luckTimeText = (TextView) itemView.findViewById(R.id.tv_luck_time);
            endTimeText = (TextView) itemView.findViewById(R.id.tv_end_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
