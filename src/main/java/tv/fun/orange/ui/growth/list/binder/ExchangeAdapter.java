/*
 * Binds exchange entries into rows of a growth list. createHolder inflates the item layout and
 * hands the holder the click and selection listeners kept by the base adapter. A full bind loads
 * the still image, name, points, VIP level range and corner tag. A bind with payloads refreshes
 * only the done icon from the use limit. The base hooks cast the holder and item and forward here,
 * so this adapter must only receive ExchangeModel items.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.growth.mission.ExchangeInfo;
import tv.fun.orange.ui.growth.list.model.ExchangeModel;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class ExchangeAdapter extends GrowthBaseAdapter{


    /**
     * Used only as the image loader's context.
     */
    private Context context;

    public ExchangeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    protected ExchangeHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_growth_exchange_item, parent, false);
        // Each holder gets whatever listeners the adapter holds at the moment it is created.
        ExchangeHolder holder = new ExchangeHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
        return holder;
    }

    protected void bindExchange(@NonNull final ExchangeHolder holder, @NonNull final ExchangeModel item) {
        ExchangeInfo exchangeInfo = item.getExchangeInfo();
        // With null info the holder is left as it was, so a recycled row keeps its previous
        // content.
        if (exchangeInfo != null){
            GlideImageLoader.loadPlainImage(context,holder.bgImage,exchangeInfo.getStill());
            holder.nameText.setText(exchangeInfo.getName());
            holder.pointsText.setText(String.format("%d",exchangeInfo.getPoints()));
            // Example: VIP level 1 and max 5 give "1~5".
            holder.levelText.setText(String.format("%d%s%s",exchangeInfo.getVipLevel(),"~",exchangeInfo.getVipLevelMax()));
            // The tag shows only when probability is below 100; at 100 or more it is hidden.
            holder.cornerTag.setVisibility(exchangeInfo.getProbability()>= 100? View.GONE:View.VISIBLE);
            bindUseLimit(holder,exchangeInfo);
        }
    }

    protected void bindExchangeWithPayloads(@NonNull final ExchangeHolder holder, @NonNull final ExchangeModel item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; any non-empty list, whatever it contains,
        // refreshes only the done icon.
        if (payloads.isEmpty()) {
            bindExchange(holder, item);
        } else {
            ExchangeInfo exchangeInfo = item.getExchangeInfo();
            if (exchangeInfo != null){
                bindUseLimit(holder,exchangeInfo);
            }
        }
    }

    private void bindUseLimit(@NonNull ExchangeHolder holder, @NonNull ExchangeInfo info){
        // A use limit of 0 or below shows the done mark; INVISIBLE keeps its space in the layout.
        holder.doneIcon.setVisibility(info.getUseLimit() <=0 ? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindExchange((ExchangeHolder) holder, (ExchangeModel)item);
    }

    @Override
    protected void onBindViewHolderWithPayloads(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        bindExchangeWithPayloads((ExchangeHolder) holder, (ExchangeModel)item,payloads);
    }


    /**
     * Looks up the row's views once, so each bind only sets values on them.
     */
    public class ExchangeHolder extends GrowthViewHolder {
        private ImageView bgImage;
        private ImageView doneIcon;
        private TextView nameText;
        private TextView pointsText;
        private TextView levelText;
        private ImageView cornerTag;

        public ExchangeHolder(View itemView, GrowthRecyclerView.OnItemClickListener mClickListener, GrowthRecyclerView.OnItemSelectedListener selectedListener) {
            super(itemView, mClickListener, selectedListener);
            bgImage = (ImageView) itemView.findViewById(R.id.growth_exchange_bg);
            doneIcon = (ImageView) itemView.findViewById(R.id.growth_exchange_done);
            nameText = (TextView) itemView.findViewById(R.id.growth_exchange_name);
            pointsText = (TextView) itemView.findViewById(R.id.growth_exchange_points);
            levelText = (TextView) itemView.findViewById(R.id.growth_exchange_level);
            cornerTag = (ImageView) itemView.findViewById(R.id.growth_cor_tag);
        }
    }
}
