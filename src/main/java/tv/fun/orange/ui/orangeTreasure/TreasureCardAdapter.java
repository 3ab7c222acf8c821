/*
 * Shows a list of cards, with each row displaying either the card's poster image, loaded through
 * GlideImageLoader, or its name when there is no poster, plus a count written as x followed by the
 * number. The adapter keeps the list passed to its constructor and has no setter, so its content
 * changes only through that list.
 */
package tv.fun.orange.ui.orangeTreasure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.OrangeLuckCardBean;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

/**
 * 描述：卡片列表
 */

public class TreasureCardAdapter extends BaseRecyclerAdapter {

    public Context context;
    private List<OrangeLuckCardBean> cards;
    private LayoutInflater inflater;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CardViewHolder) holder, position);
    }

    public TreasureCardAdapter(Context context, List<OrangeLuckCardBean> cards) {
        this.context = context;
        this.cards = cards;
        inflater = LayoutInflater.from(context);
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public CardViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.treasure_card_dialog_item_layout, parent, false);
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(CardViewHolder holder, int position) {
        holder.bind(cards.get(position));
    }

    @Override
    public int getItemCount() {
        // A null card list shows no rows.
        return cards == null ? 0 : cards.size();
    }


    public static class CardViewHolder extends BaseViewHolder {

        private ImageView cardImage;
        private TextView nameText;
        private TextView countText;

        public CardViewHolder(View view) {
            super(view);
            countText = view.findViewById(R.id.tv_card_count);
            cardImage = view.findViewById(R.id.img_card);
            nameText = view.findViewById(R.id.tv_card_name);
        }

        @SuppressLint("SetTextI18n")
        public void bind(OrangeLuckCardBean card) {
            // Both views are hidden and the count is cleared first because a recycled holder may
            // still show the previous card; only the view chosen below is made visible again.
            nameText.setVisibility(View.INVISIBLE);
            cardImage.setVisibility(View.INVISIBLE);
            countText.setText("");

            // An empty or null poster falls back to the name text, so each row shows exactly one
            // of the two views.
            if (!TextUtils.isEmpty(card.getPoster())) {
                cardImage.setVisibility(View.VISIBLE);
                GlideImageLoader.loadImageToView(card.getPoster(), cardImage);
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(""+card.getName());
            }

            // A card with num 3 reads x3.
            countText.setText("x" + card.getNum());
        }

    }

}
