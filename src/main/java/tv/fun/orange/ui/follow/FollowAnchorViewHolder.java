/*
 * Shows one anchor row in either an unsubscribed or a subscribed layout, chosen by the item's
 * subscription flag, and reacts to clicks on it. Clicking either name opens the anchor's player
 * screen. Clicking the subscribe button adds or removes the anchor as a favorite in the local
 * database, shows a toast, and reports the opposite of the current flag to the listener. The
 * listener (the adapter) stores that new flag and rebinds the row, so the flag only changes after
 * the database write and toast have read the old value.
 */
package tv.fun.orange.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

public class FollowAnchorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface OnFollowAnchorClickListener {
        void onAnchorSubClick(int position, boolean isSub);
    }

    private RelativeLayout unsubLayout;
    private ImageView icon;
    private TextView nameView;
    private RelativeLayout subLayout;
    private ImageView subIcon;
    private TextView subNameView;
    private Button subscribeButton;

    private AnchorUpdateObject.Data data;
    private String anchorId;
    private Context context;

    /**
     * Set by the adapter right after construction; without it a subscribe click still updates the
     * database but the row keeps its old layout.
     */
    private OnFollowAnchorClickListener clickListener;

    public void setFollowAnchorClickListener(OnFollowAnchorClickListener l) {
        clickListener = l;
    }

    public FollowAnchorViewHolder(View item) {
        super(item);
        context = item.getContext();

        unsubLayout = item.findViewById(R.id.follow_anchor_unsub);
        icon = item.findViewById(R.id.follow_anchor_icon);
        nameView = item.findViewById(R.id.follow_anchor_name);
        subscribeButton = item.findViewById(R.id.follow_subscribe);
        subLayout = item.findViewById(R.id.follow_anchor_sub);
        subIcon = item.findViewById(R.id.follow_anchor_sub_icon);
        subNameView = item.findViewById(R.id.follow_anchor_sub_name);

        nameView.setOnClickListener(this);
        subNameView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    /**
     * Only the views of the visible layout are filled, so the hidden layout's name and icon keep
     * whatever an earlier bind of this recycled holder put there.
     */
    public void bind(Object object) {
        data = (AnchorUpdateObject.Data) object;
        anchorId = data.getAnchor_id();
        unsubLayout.setVisibility(data.isSub() ? View.GONE : View.VISIBLE);
        subLayout.setVisibility(data.isSub() ? View.VISIBLE : View.GONE);
        if(!data.isSub()) {
            nameView.setText("" + data.getName());
            GlideImageLoader.loadAnchorPlaceholder(context, icon, data.getIcon());
        }else{
            subNameView.setText("" + data.getName());
            GlideImageLoader.loadAnchorPlaceholder(context, subIcon, data.getIcon());
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.follow_anchor_name || view.getId() == R.id.follow_anchor_sub_name) {
            Intent intent = new Intent();
            intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
            // Starting an activity from the application context rather than an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("anchor_id", anchorId + "");
            GlobalApplication.getApplication().startActivity(intent);
        } else if (view.getId() == R.id.follow_subscribe) {
            toggleSubscription("4");
            // Only the name view inside the currently visible layout can take focus, so focus
            // lands on that row's name before the rebind swaps layouts.
            nameView.requestFocus();
            subNameView.requestFocus();
            if (clickListener != null) {
                // The flag still holds the old value here, so its negation is the new state;
                // getAdapterPosition can be -1 and is range-checked by the adapter.
                clickListener.onAnchorSubClick(this.getAdapterPosition(), !data.isSub());
            }
        }

    }

    /**
     * Both branches read isSub before anything changes it: a subscribed anchor is removed and gets
     * the cancel message, otherwise it is added with its name, icon and the given vcode.
     */
    private void toggleSubscription(String vcode) {
        if (data != null) {
            if (data.isSub()) {
                HandleDbManager.getInstance().removeFavorite(data.getAnchor_id(), "anchor");
            } else {
                HandleDbManager.getInstance().addFavorite(data.getAnchor_id(), "anchor", data.getName(), data.getIcon(), vcode);
            }
            if (data.isSub()) {
                GlobalApplication.getInstance().showToastRes(R.string.un_cancel_anchor_favorited);
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.un_anchor_favorited);
            }
        }
    }
}
