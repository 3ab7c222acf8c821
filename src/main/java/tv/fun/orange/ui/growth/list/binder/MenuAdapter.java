/*
 * Binds player rows in plant menus: the name, a portrait chosen by sex and, on the rank list, a
 * rank badge. bindMenu sets the portrait margin and the rank area from the model's type.
 * rankDrawable maps ranks 1 to 3 to their own drawables. Holders receive the base adapter's
 * listeners when created, and onBindViewHolder casts and forwards to bindMenu.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.bean.MenuListItem;
import tv.fun.orange.ui.growth.list.model.MenuModel;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

public class MenuAdapter extends GrowthBaseAdapter {

    @NonNull
    protected MenuHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_plant_menu_item, parent, false);
        MenuHolder holder = new MenuHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
        return holder;
    }

    protected void bindMenu(@NonNull final MenuHolder holder, @NonNull final MenuModel item) {
        MenuListItem menuInfo = item.getItem();
        // A null entry leaves the row unchanged, so a recycled row keeps its old content.
        if (menuInfo != null) {
            holder.userName.setText(menuInfo.getName());
            // Sex 2 gets the female portrait; any other value, including 0, gets the male one.
            if (2 == menuInfo.getSex()) {
                holder.userImage.setImageResource(R.drawable.icon_plant_portrait_female);
            } else {
                holder.userImage.setImageResource(R.drawable.icon_plant_portrait_male);
            }
            // The cast assumes the portrait sits in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.userImage.getLayoutParams();
            if (layoutParams != null) {
                // Rank rows push the portrait further right, using the 103px dimension instead of
                // 40px, to leave room for the rank area.
                if (MenuModel.RANK == item.getType()) {
                    layoutParams.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_103px);
                } else {
                    layoutParams.leftMargin = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_40px);
                }
            }
            // The rank area is hidden first so that rows of other types, including recycled ones,
            // never show it.
            holder.rankLayout.setVisibility(View.GONE);
            if (MenuModel.RANK == item.getType()) {
                holder.rankLayout.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 show an image and clear the text; any other rank, such as 7, 0 or a
                // negative one, shows its number as text and clears the image with resource 0.
                if (menuInfo.getRanking() >= 1 && menuInfo.getRanking() <= 3) {
                    holder.rankImage.setImageResource(rankDrawable(menuInfo.getRanking()));
                    holder.rankText.setText("");
                } else {
                    holder.rankText.setText("" + menuInfo.getRanking());
                    holder.rankImage.setImageResource(0);
                }
            }
        }

    }


    /**
     * Returns 0 for any rank outside 1 to 3; bindMenu only calls it with 1 to 3.
     */
    private int rankDrawable(int rank) {
        int res = 0;
        switch (rank) {
            case 1:
                res = R.drawable.icon_plant_rank_1;
                break;
            case 2:
                res = R.drawable.icon_plant_rank_2;
                break;
            case 3:
                res = R.drawable.icon_plant_rank_3;
                break;
        }
        return res;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindMenu((MenuHolder) holder, (MenuModel) item);
    }

    public class MenuHolder extends GrowthViewHolder {
        private RelativeLayout rankLayout;
        private ImageView rankImage;
        private TextView rankText;
        private ImageView userImage;
        private TextView userName;

        public MenuHolder(View itemView, GrowthRecyclerView.OnItemClickListener mClickListener, GrowthRecyclerView.OnItemSelectedListener selectedListener) {
            super(itemView, mClickListener, selectedListener);
            rankLayout = (RelativeLayout) itemView.findViewById(R.id.plant_menu_rank_layout);
            rankImage = (ImageView) itemView.findViewById(R.id.plant_menu_rank_img);
            rankText = (TextView) itemView.findViewById(R.id.plant_menu_rank_txt);
            userImage = (ImageView) itemView.findViewById(R.id.plant_menu_user_img);
            userName = (TextView) itemView.findViewById(R.id.plant_menu_user_name);
        }
    }
}
