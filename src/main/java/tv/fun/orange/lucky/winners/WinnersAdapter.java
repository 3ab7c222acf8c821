/*
 * Binds AwardUser records to rows inflated from the winning-list item layout, each showing
 * province, TV id and prize name. Only setItems replaces the list, and the owner must follow it
 * with a data-change notification; each row reads its record from items by adapter position.
 */
package tv.fun.orange.lucky.winners;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.lucky.model.AwardUser;

/**
 * 获奖用户列表Adapter
 */
public class WinnersAdapter extends RecyclerView.Adapter {

    List<AwardUser> items;

    public class WinnersViewHolder extends RecyclerView.ViewHolder {

        TextView provinceView;
        TextView idView;
        TextView prizeView;

        public WinnersViewHolder(View itemView) {
            super(itemView);

            provinceView = itemView.findViewById(R.id.tv_province);
            idView = itemView.findViewById(R.id.tv_id);
            prizeView = itemView.findViewById(R.id.tv_prize);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((WinnersViewHolder) holder, position);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WinnersViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    /**
     * Null or empty input is ignored, so the previously set items stay and keep showing instead of
     * the list being cleared.
     */
    public void setItems(List<AwardUser> awardUserList) {
        if (awardUserList == null || awardUserList.size() == 0) {
            return;
        }
        items = awardUserList;
    }

    public @NonNull
    WinnersViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_winning_list, parent, false);
        return new WinnersViewHolder(itemView);
    }

    public void bindItem(@NonNull WinnersViewHolder holder, int position) {
        // Province and TV id fall back to the unknown string when null or empty, while the prize
        // name is set as given. A null entry leaves the row's text views untouched, so it keeps
        // whatever it was last bound to.
        AwardUser awardUser = items.get(position);
        if (awardUser != null) {
            if (!TextUtils.isEmpty(awardUser.getProvince())) {
                holder.provinceView.setText(awardUser.getProvince());
            } else {
                holder.provinceView.setText(R.string.unknown);
            }
            if (!TextUtils.isEmpty(awardUser.getTvId())) {
                holder.idView.setText(awardUser.getTvId());
            } else {
                holder.idView.setText(R.string.unknown);
            }
            holder.prizeView.setText(awardUser.getPrizeName());
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setItems first receives a non-empty list.
        return items == null ? 0 : items.size();
    }
}
