/*
 * Renders a ranking list taken from a DataBean, with each row showing the rank, a partly masked
 * phone number and the bid points. The first three rows get medal icons instead of a number. The
 * first changedHiddenNum rows show *** in place of points unless the row belongs to the viewer,
 * and the viewer's own row is drawn in a highlight color. The viewer is identified by the account
 * id given to setSelfAccountId, and setData swaps the whole DataBean and redraws every row.
 */
package tv.fun.orange.ui.orangeTreasure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.TreasureRankBean;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

public class TreasureRankAdapter extends BaseRecyclerAdapter {

    private Context context;
    private TreasureRankBean.DataBean data;
    private LayoutInflater inflater;
    /**
     * Stays 0 until setSelfAccountId is called; compared with each row's accountId both for
     * highlighting and for revealing hidden points.
     */
    private int selfAccountId;

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RankViewHolder) holder, position);
    }

    public void setSelfAccountId(int selfAccountId) {
        // Sends no change notification, so rows already bound keep their old colors and points
        // until they are bound again.
        this.selfAccountId = selfAccountId;
    }

    public TreasureRankAdapter(Context context, TreasureRankBean.DataBean data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setData(TreasureRankBean.DataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public RankViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.treasure_rank_item_layout, parent, false);
        RankViewHolder holder = new RankViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    public void bindHolder(RankViewHolder holder, int position) {
        // Position indexes the rank list directly; getItemCount keeps it within that list's size.
        TreasureRankBean.DataBean.RankListBean rankBean = data.getRankList().get(position);
        holder.bind(rankBean,position,data.getChangedHiddenNum(),selfAccountId);

        // 自己排名高亮
        int accountId = rankBean.getAccountId();
        // Both branches set all three text colors because a recycled holder may still carry the
        // highlight from the viewer's row.
        if (selfAccountId == accountId) {
            holder.phoneText.setTextColor(context.getResources().getColor(R.color.treasure_rank_self_tv_color));
            holder.rankText.setTextColor(context.getResources().getColor(R.color.treasure_rank_self_tv_color));
            holder.pointsText.setTextColor(context.getResources().getColor(R.color.treasure_rank_self_tv_color));
        } else {
            holder.phoneText.setTextColor(context.getResources().getColor(R.color.font_color_alpha_70));
            holder.rankText.setTextColor(context.getResources().getColor(R.color.font_color_alpha_70));
            holder.pointsText.setTextColor(context.getResources().getColor(R.color.font_color_alpha_70));
        }

    }

    @Override
    public int getItemCount() {
        // A null DataBean or a null rank list gives zero rows.
        return data == null || data.getRankList() == null ? 0 : data.getRankList().size();
    }


    public static class RankViewHolder extends BaseViewHolder {

        private Resources resources;
        private ImageView rankIcon;
        private TextView rankText;
        private TextView phoneText;
        private TextView pointsText;


        public RankViewHolder(View view) {
            super(view);
            // Kept for reading the points format string in bind.
            resources = view.getResources();
            rankIcon = view.findViewById(R.id.img_rank);
            rankText = view.findViewById(R.id.tv_rank);
            phoneText = view.findViewById(R.id.tv_phone);
            pointsText = view.findViewById(R.id.tv_points);
        }

        public void bind(TreasureRankBean.DataBean.RankListBean rank, int position, int changedHideNum, int selfAccountId) {
            Log.e("==TreasureRankVh==", "====pos:" + position + "==hide:" + changedHideNum + "==" + maskPhone(rank.getPhone()));

            // 重置
            rankText.setText("");
            // The rank text is cleared and both rank views are hidden first because the holder may
            // have shown another row; each view is shown again below only when needed.
            phoneText.setText("");
            rankIcon.setVisibility(View.GONE);
            rankText.setVisibility(View.GONE);

            if (rank == null) return;
            // Positions 0, 1 and 2 show medals 1 to 3; from position 3 on, the number shown is
            // position plus one, so position 3 reads 4.
            if (position <= 2) {
                rankIcon.setVisibility(View.VISIBLE);
                if (position == 0) {
                    rankIcon.setImageResource(R.drawable.treasure_rank_1);
                } else if (position == 1) {
                    rankIcon.setImageResource(R.drawable.treasure_rank_2);
                } else if (position == 2) {
                    rankIcon.setImageResource(R.drawable.treasure_rank_3);
                }
            } else {
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(position + 1));
            }

            // 竞拍排名隐藏
            if (position < changedHideNum && rank.getAccountId() != selfAccountId) {
                // Reached only for the first changedHideNum rows other than the viewer's own: with
                // changedHideNum 3, rows 0 to 2 show *** and row 3 onward shows real points, while
                // a changedHideNum of 0 hides nothing.
                pointsText.setText(String.format(resources.getString(R.string.user_offer_point), "***"));
            } else {
                pointsText.setText(String.format(resources.getString(R.string.user_offer_point), String.valueOf(rank.getBiddingPoints())));
            }

            phoneText.setText(maskPhone(rank.getPhone()));
        }

        // 隐藏部分手机号码
        private String maskPhone(String phone) {
            // Empty values and values shorter than 11 characters come back unchanged; otherwise
            // characters 3 to 6 become four asterisks and anything after index 10 is dropped, so
            // abcdefghijk becomes abc****hijk.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) return phone;
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }

    }

}
