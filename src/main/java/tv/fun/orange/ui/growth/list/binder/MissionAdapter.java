/*
 * Binds the mission rows of the growth list. Each row is inflated from one layout into a
 * MissionHolder, which looks up its child views once, and the base adapter's create and bind hooks
 * are passed on to typed helpers. A full bind first hides the three sections. It then shows either
 * the placeholder section for "undo" missions, or the info and progress sections with a background
 * image and the text that bindMissionInfo writes. A bind with payloads skips the visibility and
 * image work and only rewrites the text, so it relies on an earlier full bind of the same row.
 * Sign-in and play-progress figures come from shared singletons, not from the item.
 */
package tv.fun.orange.ui.growth.list.binder;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.mission.MissionInfo;
import tv.fun.orange.growth.mission.SignInfo;
import tv.fun.orange.ui.growth.list.model.MissionItem;
import tv.fun.orange.ui.growth.recyclerview.GrowthRecyclerView;
import tv.fun.orange.ui.growth.recyclerview.GrowthViewHolder;

/**
 * mission adapter.
 *
 */

public class MissionAdapter extends GrowthBaseAdapter {
    /**
     * Used for image loading and for resolving format strings, and held for as long as the adapter
     * lives.
     */
    private Context context;

    public MissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @NonNull final Object item) {
        // The casts assume that every item here is a MissionItem and every holder came from
        // createHolder; any other type throws ClassCastException.
        bindMission((MissionHolder) holder, (MissionItem) item);
    }

    @Override
    protected void onBindViewHolderWithPayloads(@NonNull final RecyclerView.ViewHolder holder, @NonNull final Object item, @NonNull final List payloads) {
        bindMissionWithPayloads((MissionHolder) holder, (MissionItem) item, payloads);
    }

    @NonNull
    protected MissionHolder createHolder(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies layout params.
        final View view = inflater.inflate(R.layout.layout_growth_mission_item, parent, false);
        // The holder receives whatever listeners the base adapter holds at the moment it is
        // created.
        return new MissionHolder(view, getOnItemClickListener(), getOnItemSelectedListener());
    }

    protected void bindMission(@NonNull final MissionHolder holder, @NonNull final MissionItem missionItem) {
        MissionInfo info = missionItem.getMissionInfo();
        // With a null MissionInfo nothing is touched, so a recycled row keeps the look of its
        // previous item.
        if (info != null) {
            // Hiding all three sections first clears what a recycled holder may still show; each
            // branch below then turns on only its own sections.
            holder.undoLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            // Calling equalsIgnoreCase on the literal handles a null type, which falls into the
            // else branch.
            if ("undo".equalsIgnoreCase(info.getHandleType())) {
                holder.background.setImageResource(R.drawable.icon_plant_mission_future);
                holder.undoLayout.setVisibility(View.VISIBLE);
            } else {
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.progressLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.loadPlainImage(context, holder.background, info.getStill());
                bindMissionInfo(holder, info);
            }
        }
    }

    protected void bindMissionWithPayloads(@NonNull MissionHolder holder, @NonNull MissionItem item, @NonNull List<Object> payloads) {
        // An empty list means a full rebind. Any non-empty list, whatever it contains, only
        // refreshes the text fields.
        if (payloads.isEmpty()) {
            bindMission(holder, item);
        } else {
            if (item.getMissionInfo() != null) {
                bindMissionInfo(holder, item.getMissionInfo());
            }
        }
    }

    /**
     * Starts from defaults (progress hidden, empty go text, no arrow, no progress background, done
     * icon gone), and the type-specific branches then switch parts on. The defaults must come
     * first, or a recycled row would keep the previous mission's state.
     */
    private void bindMissionInfo(@NonNull MissionHolder holder, @NonNull MissionInfo info) {
        // The check is repeated here because the payload path calls this method directly, without
        // going through bindMission.
        if (!"undo".equalsIgnoreCase(info.getHandleType())) {
            holder.name.setText(info.getName());
            holder.progress.setVisibility(View.INVISIBLE);
            holder.exp.setText(String.format(context.getString(R.string.growth_add_exp), info.getExp()));
            holder.points.setText(String.format(context.getString(R.string.growth_add_points), info.getPoints()));
            holder.go.setText("");
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.progressLayout.setBackgroundResource(0);
            holder.doneIcon.setVisibility(View.GONE);
            if ("sign_in".equalsIgnoreCase(info.getHandleType())) {
                // Sign-in data comes from the mission manager singleton. If it is null, the row
                // keeps the generic reward text and the progress stays hidden.
                SignInfo signInfo = GrowthManager.getInstance().getMissionManager().getSignInfo();
                if (signInfo != null) {
                    // A value of 1 means already signed: the row shows tomorrow's rewards and the
                    // done icon instead of a call to action.
                    if (signInfo.getIsSigned() == 1) {
                        holder.exp.setText(String.format(context.getString(R.string.growth_add_exp_tomorrow), signInfo.getTomorrowExp()));
                        holder.points.setText(String.format(context.getString(R.string.growth_add_points_tomorrow), signInfo.getTomorrowPoints()));
                        holder.doneIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.go.setText(R.string.growth_to_sign_in);
                        holder.arrow.setVisibility(View.VISIBLE);
                    }
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setText(String.format(context.getString(R.string.growth_continuous_sign_in), signInfo.getSignDays()));
                }
            } else if ("media_play".equalsIgnoreCase(info.getHandleType())) {
                holder.progress.setVisibility(View.VISIBLE);
                // The play count is read from the preferences, defaulting to 0. For a finished
                // mission it is replaced by the target, so both numbers in the text equal
                // getAdditional().
                int playTimes = PreferenceStore.getInstance().getInt("key_play_mission_time", 0);
                if (info.getIsFinished() == 1) {
                    playTimes = info.getAdditional();
                }
                holder.progress.setText(String.format(context.getString(R.string.growth_mission_progress), playTimes, info.getAdditional()));
                holder.progressLayout.setBackgroundResource(R.drawable.growth_play_mission_progress_bg);
            }
            // Any unfinished mission other than media_play and set_nick_name, sign_in included,
            // reaches the last branch, where the go text becomes the generic tip built from the
            // mission name.
            if (info.getIsFinished() == 1) {
                holder.doneIcon.setVisibility(View.VISIBLE);
            } else if ("media_play".equalsIgnoreCase(info.getHandleType())) {
                holder.go.setText(R.string.growth_to_watch_video);
                holder.arrow.setVisibility(View.VISIBLE);
            } else if ("set_nick_name".equalsIgnoreCase(info.getHandleType())) {
                holder.go.setText(R.string.growth_to_setting_nick_name);
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                holder.go.setText(String.format(Locale.getDefault(), context.getString(R.string.growth_to_go_tip), info.getName()));
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds the row's child views so that binding needs no repeated lookups.
     */
    public class MissionHolder extends GrowthViewHolder {
        private ImageView background;
        private ImageView icon;
        private TextView name;
        private TextView exp;
        private TextView points;
        private TextView progress;
        private TextView go;
        private ImageView arrow;
        private RelativeLayout progressLayout;
        private LinearLayout infoLayout;
        private LinearLayout undoLayout;
        private ImageView doneIcon;

        public MissionHolder(View itemView,
                             GrowthRecyclerView.OnItemClickListener itemClickListener,
                             GrowthRecyclerView.OnItemSelectedListener itemSelectedListener) {
            super(itemView, itemClickListener, itemSelectedListener);
            // Each cast assumes the view type declared in the layout; a mismatch fails when the
            // holder is created, not when it is bound.
            background = (ImageView) itemView.findViewById(R.id.growth_mission_bg);
            icon = (ImageView) itemView.findViewById(R.id.growth_mission_icon);
            name = (TextView) itemView.findViewById(R.id.growth_mission_name);
            exp = (TextView) itemView.findViewById(R.id.growth_mission_exp);
            points = (TextView) itemView.findViewById(R.id.growth_mission_points);
            progress = (TextView) itemView.findViewById(R.id.growth_mission_progress);
            go = (TextView) itemView.findViewById(R.id.growth_mission_go);
            arrow = (ImageView) itemView.findViewById(R.id.growth_mission_arrow);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.growth_mission_progress_layout);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.growth_mission_info_layout);
            undoLayout = (LinearLayout) itemView.findViewById(R.id.growth_mission_undo_layout);
            doneIcon = (ImageView) itemView.findViewById(R.id.growth_mission_done_icon);
        }
    }
}
