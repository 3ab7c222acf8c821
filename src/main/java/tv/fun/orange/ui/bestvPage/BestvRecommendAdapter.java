/*
 * Feeds a RecyclerView with recommendation cards, each showing a title and a poster loaded through
 * GlideImageLoader. The adapter keeps the list it was given and reports clicks by position to a
 * BestvRecommendListener. getRecommend maps a position back to its RecommendBean.
 */
package tv.fun.orange.ui.bestvPage;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.BestvRecommendBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;

public class BestvRecommendAdapter extends RecyclerView.Adapter {
    private List<BestvRecommendBean.RecommendBean> recommendList;
    private LayoutInflater inflater;
    private BestvRecommendListener listener;

    /**
     * Receives the adapter position of the clicked card.
     */
    interface BestvRecommendListener {
        void onRecommendClick(int index);
    }

    public void setRecommendListener(BestvRecommendListener listener) {
        this.listener = listener;
    }
    static class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView posterView;
        TextView titleView;

        public RecommendHolder(View itemView) {
            super(itemView);
            // Makes the whole card clickable, since the click listener is set on itemView.
            itemView.setClickable(true);
            posterView = (ImageView)itemView.findViewById(R.id.iv_bestv_recommend_poster);
            titleView = (TextView)itemView.findViewById(R.id.tv_bestv_recommend_title);
        }
    }

    public BestvRecommendAdapter(List<BestvRecommendBean.RecommendBean> recommendBeans, Context context) {
        this.recommendList = recommendBeans;
        inflater = LayoutInflater.from(context);
    }

    public BestvRecommendBean.RecommendBean getRecommend(int index) {
        // Returns null when the list is null or index is at or past its end, e.g. index 5 of a
        // 5-item list.
        return recommendList != null && index < recommendList.size() ? recommendList.get(index) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendHolder((RecommendHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return recommendList.size();
    }

    public RecommendHolder createRecommendHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach set to false applies the parent's layout params and leaves
        // attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.layout_bestv_recommend, parent, false);
        return new RecommendHolder(view);
    }

    public void bindRecommendHolder(RecommendHolder holder, final int position) {
        holder.titleView.setText(recommendList.get(position).getName());
        // Uses the application context, so the image request isn't tied to a single Activity.
        GlideImageLoader.loadPlainImage(GlobalApplication.getApplication().getApplicationContext(),
                holder.posterView, recommendList.get(position).getPoster());
        // A new listener is set on every bind so the captured position matches the item now in
        // this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRecommendClick(position);
                }
            }
        });
    }

}
