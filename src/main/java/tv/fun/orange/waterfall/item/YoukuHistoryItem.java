/*
 * Shows the newest entry of the history stored by HandleDbManager as JSON with a "data" array, or
 * an empty-state container when there is none. reset and updateData run the same parsing, which
 * sets isHasHistory and mediaExtend and fills the title and progress texts, then switch which
 * containers are visible. updateData also keeps the bound item in data. Clicking the empty
 * container opens that bound item, the all-history container opens FavoriteActivity, and the
 * single entry replays the newest history item.
 */
package tv.fun.orange.waterfall.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.Media;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.favorite.FavoriteActivity;

public class YoukuHistoryItem extends TitledItem {

    private ViewGroup containerEmpty;
    /**
     * True only when the last parse found a non-empty "data" array; a JSONException resets it to
     * false.
     */
    private boolean isHasHistory;
    private TvRelativeLayout historyItemSingle;
    private TvRelativeLayout container;
    private TextView historyNewestTitle;
    private TextView historyProgress;
    /**
     * Newest history entry, parsed from element 0 of the array; playHistory opens it.
     */
    private MediaExtend mediaExtend;
    /**
     * Item last passed to updateData; the empty container opens it, and reset rebinds it.
     */
    private MediaExtend data;

    public YoukuHistoryItem(View rootView, int viewType) {
        super(rootView, viewType);

        containerEmpty = (ViewGroup) rootView.findViewById(R.id.container);

        containerEmpty.setOnClickListener(this);

        historyItemSingle = (TvRelativeLayout) rootView.findViewById(R.id.youku_history_item_single);
        // bringToFront raises the focused view within its parent so it draws above its siblings;
        // the all-history container uses the same listener.
        historyItemSingle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.bringToFront();
                }
            }
        });
        historyItemSingle.setOnClickListener(this);

        container = (TvRelativeLayout) rootView.findViewById(R.id.youku_history_item_all_container);
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.bringToFront();
                }
            }
        });
        container.setOnClickListener(this);

        historyNewestTitle = (TextView) rootView.findViewById(R.id.youku_history_newest_title);
        historyProgress = (TextView) rootView.findViewById(R.id.youku_history_progress);
    }


    /**
     * Re-reads the stored history without new data. With no history it falls back to updateData
     * with the last bound item, which parses the history again and rebinds through the base class.
     */
    public void reset() {
        String youkuHistory = HandleDbManager.getInstance().getYoukuHistory();
        JSONObject youkuHistory_json = null;
        try {
            // A missing "data" key or unparsable text throws JSONException, which is caught below
            // and treated as no history, so the empty hint shows.
            youkuHistory_json = new JSONObject(youkuHistory);
            JSONArray array = youkuHistory_json.getJSONArray("data");

            if (array != null && array.length() > 0) {
                isHasHistory = true;
            } else {
                isHasHistory = false;
            }
            if (isHasHistory) {
                if (array != null && array.length() != 0) {
                    JSONObject json = array.getJSONObject(0);
                    // Only element 0 is shown. If parseMediaExtend returns null, the texts keep
                    // their previous values while the history layout is still shown.
                    mediaExtend = Media.parseMediaExtend(json);

                    if (mediaExtend != null) {
                        historyNewestTitle.setText(mediaExtend.getName());
                        String mtype = mediaExtend.getMtype();

                        String progress;
                        // is_single 1 shows the playback position, mtype "variety" shows an issue
                        // number, and anything else shows an episode number; for example,
                        // episode_index 5 of a series gives "看至第5集".
                        if (mediaExtend.getIs_single() == 1) {
                            progress = formatProgress(mediaExtend.getPlay_duration(), mediaExtend.getDuration());
                        } else if ("variety".equals(mtype)) {
                            progress = "看至 " + mediaExtend.getEpisode_index() + " 期";
                        } else {
                            progress = "看至第" + mediaExtend.getEpisode_index() + "集";
                        }
                        historyProgress.setText(progress);
                    }
                }
            }
        } catch (JSONException e) {
            isHasHistory = false;
            e.printStackTrace();
        }
        if (isHasHistory) {
            showHistoryContent();
        } else {
            showEmptyHint();
            updateData(data);
        }
    }

    private void showHistoryContent() {
        containerEmpty.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        historyItemSingle.setVisibility(View.VISIBLE);
    }

    private void showEmptyHint() {
        containerEmpty.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        historyItemSingle.setVisibility(View.GONE);
    }

    @Override
    public boolean updateData(Object object) {
        String youkuHistory = HandleDbManager.getInstance().getYoukuHistory();
        JSONObject youkuHistory_json = null;
        try {
            youkuHistory_json = new JSONObject(youkuHistory);
            JSONArray array = youkuHistory_json.getJSONArray("data");
            if (array != null && array.length() > 0) {
                isHasHistory = true;
            } else {
                isHasHistory = false;
            }
            if (isHasHistory) {
                if (array != null && array.length() != 0) {
                    JSONObject json = array.getJSONObject(0);
                    mediaExtend = Media.parseMediaExtend(json);

                    if (mediaExtend != null) {
                        historyNewestTitle.setText(mediaExtend.getName());
                        String mtype = mediaExtend.getMtype();

                        String progress;
                        if (mediaExtend.getIs_single() == 1) {
                            progress = formatProgress(mediaExtend.getPlay_duration(), mediaExtend.getDuration());
                        } else if ("variety".equals(mtype)) {
                            progress = "看至 " + mediaExtend.getEpisode_index() + " 期";
                        } else {
                            progress = "看至第" + mediaExtend.getEpisode_index() + "集";
                        }
                        historyProgress.setText(progress);
                    }
                }
            }
        } catch (JSONException e) {
            isHasHistory = false;
            e.printStackTrace();
        }

        // object must be null or a MediaExtend for this cast to succeed; it is stored for the
        // empty-container click and for reset.
        data = (MediaExtend) object;

        boolean updated;
        // With history, the result is true whatever the base class returns, so the card refreshes
        // even when the bound object is unchanged. Without history, the base result is passed
        // through.
        if (isHasHistory) {
            super.updateData(object);
            showHistoryContent();
            updated = true;
        } else {
            showEmptyHint();
            updated = super.updateData(object);
        }
        return updated;
    }


    /**
     * progress is in seconds and duration is a numeric string; a missing or non-numeric duration
     * never counts as finished. For example 125 seconds shows minute 2, and 45 seconds shows second
     * 45.
     */
    private String formatProgress(int progress, String duration) {
        String progress_txt;
        // A progress of 0 is checked first, so it shows "not started" even when the duration is
        // "0".
        if (progress == 0) {
            progress_txt = "未开始播放";
        } else if (isFullDuration(progress, duration)) {
            progress_txt = "已看完";
        } else {
            progress_txt = "观看到";
            if (progress >= 60) {
                progress_txt += "第" + progress / 60 + "分钟";
            } else {
                progress_txt += "第" + progress + "秒";
            }
        }
        return progress_txt;
    }

    private static boolean isFullDuration(int progress, String duration) {
        try {
            // Only an exact match counts as finished: progress 3601 with duration "3600" is not a
            // match and shows minute 60.
            return progress == Integer.parseInt(duration);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Other view ids fall through to the base class click handling.
        switch (view.getId()){
            case R.id.container:
                MediaClickHelper.doMediaClick(view.getContext(), data);
                break;
            case R.id.youku_history_item_all_container:
                // Sets click id 114 on the shared ReportData before reporting the current click.
                ReportData.getInstance().setClickId("114");
                ReportUtil.reportCurrentClick();
                openFavorites();
                break;
            case R.id.youku_history_item_single:
                playHistory();
                break;
            default:
                super.onClick(view);
                break;
        }

    }

    private void openFavorites() {
        Intent intent = new Intent();
        intent.setClass(GlobalApplication.getApplication(), FavoriteActivity.class);
        intent.putExtra("second_tab_index", 1);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalApplication.getApplication().startActivity(intent);
    }

    private void playHistory() {
        // Does nothing until a parse has produced mediaExtend, so it is a no-op before the first
        // bind that finds history.
        if (mediaExtend != null) {
            MediaClickHelper.doMediaClick((Context) getContext2(), mediaExtend);
        }
    }

}
