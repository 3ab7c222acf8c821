/*
 * Supplies a fixed twelve-key input pad whose rows are the labels in the keys list, in this order:
 * the digits 1 to 9, then 全部, 0 and 清除. Binding only sets each key's label and text size, with the
 * two word keys drawn smaller than the digits.
 */
package tv.fun.orange.ui.orangeTreasure;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

public class TreasureInputAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<String> keys;
    private LayoutInflater inflater;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NumberViewHolder) holder, position);
    }

    public TreasureInputAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is filled by an instance initializer of an anonymous ArrayList subclass, and
        // nothing here changes it afterwards, so the pad always has twelve keys.
        keys = new ArrayList<String>() {
            {
                add("1");
                add("2");
                add("3");
                add("4");
                add("5");
                add("6");
                add("7");
                add("8");
                add("9");
                add("全部");
                add("0");
                add("清除");
            }
        };
    }

    public NumberViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.treasure_input_dialog_item_layout, parent, false);
        NumberViewHolder holder = new NumberViewHolder(view);
        return holder;
    }

    public void bindHolder(NumberViewHolder holder, int position) {

        // Indices 9 and 11 are the two word keys in the order built above, so reordering the keys
        // list means changing these indices; index 10, for example, holds 0 and gets the 44px
        // digit size.
        if (position == 9 || position == 11) {
            // 全部键，清除键
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_40px));
        } else {
            holder.numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_44px));
        }

        holder.numberText.setText(keys.get(position));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    public static class NumberViewHolder extends BaseViewHolder {

        /**
         * Package-private so that bindHolder can set its text and size directly.
         */
        TextView numberText;

        public NumberViewHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.tv_number);
        }

    }

}
