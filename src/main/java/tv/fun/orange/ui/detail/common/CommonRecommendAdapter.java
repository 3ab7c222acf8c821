/*
 * Shows the "recommended for you" list as cards, each with a poster and a title. The poster is
 * loaded through GlideImageLoader with the application context. Clicking a card passes its adapter
 * position to an optional CommonRecommendListener. The item count is 0 while the list is null, so
 * no view is created or bound until a list is present.
 */
package tv.fun.orange.ui.detail.common;

import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.CommonRecommendBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;

/**
 * 为您推荐Adapter
 */
public class CommonRecommendAdapter extends RecyclerView.Adapter<CommonRecommendAdapter.RecommendViewHolder> {

    /**
     * Caches the card's child views so binding does not look them up again.
     */
    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;
        ImageView vipTagView;

        public RecommendViewHolder(View rootView) {
            super(rootView);
            // The root is made clickable so the click listener set in onBindViewHolder receives
            // the press.
            rootView.setClickable(true);
            posterView = (ImageView) rootView.findViewById(R.id.iv_bestv_recommend_poster);
            titleView = (TextView) rootView.findViewById(R.id.tv_bestv_recommend_title);
            vipTagView = (ImageView) rootView.findViewById(R.id.iv_vip_tag);
        }
    }

    /**
     * 推荐项点击回调
     */
    interface CommonRecommendListener{
        /**
         * index is the adapter position of the clicked card, which is also its index in
         * recommendList.
         */
        void onRecommendClick(int index);
    }


    /**
     * Created lazily from the first parent's context and reused for every later card.
     */
    private LayoutInflater inflater;
    private List<CommonRecommendBean.RecommendBean> recommendList;
	private CommonRecommendListener listener;

    public void setRecommendListener(CommonRecommendListener listener) {
        this.listener = listener;
    }

    /**
     * recommendList must be set before the adapter can show items.
     */
    @Override
    public RecommendViewHolder  onCreateViewHolder(ViewGroup parent, int viewType) {
        RecommendViewHolder viewHolder = null;
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View contentView = inflater.inflate(R.layout.layout_bestv_recommend, parent, false);
            viewHolder = new RecommendViewHolder(contentView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {

            // The application context is passed to the image loader rather than the view's
            // context.
            holder.titleView.setText(recommendList.get(position).getName());
            GlideImageLoader.loadPlainImage(GlobalApplication.getApplication().getApplicationContext(),
                    holder.posterView, recommendList.get(position).getPoster());

        // 点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, clicks are ignored.
				if (listener != null) {
					listener.onRecommendClick(position);
				}

			}
		});

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps onBindViewHolder from reading recommendList
        // before it is set.
        return recommendList == null ? 0 : recommendList.size();
    }

}
