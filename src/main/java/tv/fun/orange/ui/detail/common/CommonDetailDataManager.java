/*
 * Holds the detail data for one media item and derives its display state: whether it is single or
 * multi-episode, whether it is variety, a one-line info text with separators, the clarity, the
 * watch history and the favorite flag. loadDetail runs these steps in a fixed order and then calls
 * onDetailDataReady on the activity. The constructor registers a WebMediaBroadCast receiver, and
 * loadHistory primes it with the episode id and start time to play. release must be called to
 * unregister that receiver.
 */
package tv.fun.orange.ui.detail.common;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.CommonDetailInfo;
import tv.fun.orange.bean.CommonMediaDetailEntity;
import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.lucky.utils.NavigationUtils;
import tv.fun.orange.ui.detail.WebMediaBroadCast;

/**
 * 负责管理详情页面的数据
 */
@SuppressLint("NewApi")
public class CommonDetailDataManager {
    /**
     * Single means the item has exactly one playable video; Episodes covers series, where episode
     * tabs and lists apply.
     */
    public enum DetailType {
        EDetailSingle,
        EDetailEpisodes,
    }

    private BaseCommonActivity activity;

    private CommonDetailInfo detailInfo;

    private DetailType detailType;

    /**
     * Set by updateDetailType and read by buildInfoText to pick the issue suffix (期) over the
     * episode suffix (集), so the type must be updated before the text is built.
     */
    private boolean isVariety;

    /**
     * Stays null until buildInfoText gets past its guards; getInfoText can return null before
     * that.
     */
    private SpannableStringBuilder infoText;

    private WebMediaBroadCast receiver;

    private HistoryObject history;

    /**
     * Comes from a separate database existence check, so it can be true even when the stored
     * history string failed to parse.
     */
    private boolean historyFound;

    private String clarity;

    private boolean favorite;

    /**
     * The receiver is registered for the whole life of this manager; release() is the matching
     * unregister and has to run before the activity is destroyed.
     */
    public CommonDetailDataManager(BaseCommonActivity activity) {
        this.activity = activity;
        receiver = new WebMediaBroadCast();
        this.activity.registerReceiver(receiver, new IntentFilter("com.orange.tv.open.media"));
    }

    /**
     * 把数据和UI绑定
     */
    public void loadDetail(CommonMediaDetailEntity detail, String playEpisodeId) {
        // On bad input or a dying activity, every earlier field keeps its old value and
        // onDetailDataReady is not called.
        if (detail == null || detail.getData() == null || activity.isFinishing()
                || NavigationUtils.isActivityDead(activity)) {
            return;
        }
        detailInfo = detail.getData();
        // Order matters: buildInfoText reads isVariety, which updateDetailType sets. loadHistory
        // and updateClarity dereference detailInfo without a null check, so they rely on the
        // assignment above.
        updateDetailType();
        buildInfoText();
        updateClarity();

        loadHistory(playEpisodeId);
        activity.onDetailDataReady();
    }

    public void updateDetailType() {
        if (activity.isFinishing() || NavigationUtils.isActivityDead(activity) || detailInfo == null) {
            return;
        }
        if (detailInfo.isIs_singleset()) {
            detailType = DetailType.EDetailSingle;
        } else {
            detailType = DetailType.EDetailEpisodes;
        }

        // Any mtype other than exactly "variety", including null, counts as not variety.
        if ("variety".equals(detailInfo.getMtype())) {
            isVariety = true;
        } else {
            isVariety = false;
        }
    }

    public void buildInfoText() {
        if (activity == null || detailInfo == null
                || activity.isFinishing() || NavigationUtils.isActivityDead(activity)) {
            return;
        }
        if (detailInfo == null) {
            return;
        }

        // 获取分隔符
        Drawable lineDrawable = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.vertical_line);
        lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(),
                lineDrawable.getIntrinsicHeight());

        // If total_num is null or not a number, the parse throws, the exception is caught and
        // totalNum stays 0. That hides every "全N集/期" total segment below.
        int totalNum = 0;
        String total_num = detailInfo.getTotal_num();
        try {
            totalNum = Integer.valueOf(total_num);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each segment after the release year is prefixed with a one-character placeholder "s",
        // and an ImageSpan of the vertical line drawable covers it. spanIndex marks where that
        // placeholder starts. Example: year "2019", then country "US": after the year spanIndex is
        // 4, "s" is appended at 4 and spanned over [4,5), so "2019sUS" shows as 2019|US.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(detailInfo.getRelease_year());
        int spanIndex = sb.length();
        
        if (detailInfo.getCountries() != null
                && detailInfo.getCountries().length > 0) {
            sb.append("s");
            sb.setSpan(new ImageSpan(lineDrawable, 0), spanIndex, sb.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(detailInfo.getCountries()[0]);
            spanIndex = sb.length();
        }
        // A null getCategories() adds nothing; empty entries are skipped with no
        // separator.
        for (int i = 0; detailInfo.getCategories() != null && i < detailInfo.getCategories().length; i++) {
            if (!TextUtils.isEmpty(detailInfo.getCategories()[i])) {
                sb.append("s");
                sb.setSpan(new ImageSpan(lineDrawable, 0), spanIndex, sb.length(),
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(detailInfo.getCategories()[i]);
                spanIndex = sb.length();
            }
        }
        if (detailInfo.getDuration() != null) {
            int minute = 0;
            try {
                // Duration is in seconds and is cut to whole minutes. For example, "2700" gives 45
                // and shows "45分钟", while anything under 60 gives 0 and the segment is left out.
                // Multi-episode items add " / 期" or " / 集" to mark it as a per-episode length.
                minute = Integer.valueOf(detailInfo.getDuration()) / 60;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (minute > 0) {
                sb.append("s");
                sb.setSpan(new ImageSpan(lineDrawable, 0), spanIndex, sb.length(),
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(String.valueOf(minute) + "分钟");
                if (!detailInfo.isIs_singleset()) {
                    if (isVariety) {
                        sb.append(" / 期");
                    } else {
                        sb.append(" / 集");
                    }
                }
                spanIndex = sb.length();
            }
        }
        // A finished item shows its total only when the parsed count is positive. The raw
        // total_num string is what gets printed, not the parsed number.
        if (detailInfo.isIs_end()) {
            if (totalNum > 0) {
                sb.append("s");
                sb.setSpan(new ImageSpan(lineDrawable, 0), spanIndex, sb.length(),
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                if (isVariety) {
                    sb.append("全" + total_num + "期");
                } else {
                    sb.append("全" + total_num + "集");
                }
                spanIndex = sb.length();
            }
        } else {
            // For an item still airing, the update_to text is the segment, and the total follows
            // after " / " only when it parsed as positive. This is the last segment, so spanIndex
            // is not moved on.
            if (detailInfo.getUpdate_to() != null) {
                sb.append("s");
                sb.setSpan(new ImageSpan(lineDrawable, 0), spanIndex, sb.length(),
                        SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(detailInfo.getUpdate_to());
                if (totalNum > 0) {
                    sb.append(" / ");
                    if (isVariety) {
                        sb.append("全" + total_num + "期");
                    } else {
                        sb.append("全" + total_num + "集");
                    }
                }
            }
        }

        infoText = sb;
    }

    /**
     * The receiver's target is chosen in this order. An explicit playEpisodeId wins and starts
     * from 0 seconds. Otherwise the stored history supplies its episode id and play time. With
     * neither, the episode id is cleared and the time is 0.
     */
    public void loadHistory(String playEpisodeId) {
        if (activity.isFinishing() || NavigationUtils.isActivityDead(activity)) {
            return;
        }
        // 查询历史记录
        String strHistory = HandleDbManager.getInstance().queryHistory(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
        if (strHistory != null) {
            try {
                history = JSON.parseObject(strHistory, HistoryObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            history = null;
        }
        if (!TextUtils.isEmpty(playEpisodeId)) {
            receiver.setPlayTime(0);
            receiver.setEpisodeId(playEpisodeId);
        } else {
            if (history != null) {
                receiver.setPlayTime(history.getPlay_time_in_seconds());
                receiver.setEpisodeId(history.getEpisode_id());
                Log.i("CommonDetailDataManager", "index=" + history.getEpisode_index());
            } else {
                receiver.setPlayTime(0);
                receiver.setEpisodeId(null);
            }
        }
        // Both flags are read fresh from the database on each load. setHistoryFound and
        // setFavorite only change these cached copies until the next loadHistory.
        historyFound = HandleDbManager.getInstance().isHistoryExists(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
        favorite = HandleDbManager.getInstance().isFavorite(detailInfo.getMedia_id(), detailInfo.getLongVideoSource());
    }

    public void setFavorite(boolean fav) {
        favorite = fav;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void updateClarity() {
        if (activity.isFinishing() || NavigationUtils.isActivityDead(activity)) {
            return;
        }
        // Copies the clarity from the current detail data; it needs detailInfo to be loaded first,
        // just like loadHistory.
        clarity = detailInfo.getClarity();
    }

    public String getClarity() {
        return clarity;
    }

    public SpannableStringBuilder getInfoText() {
        return infoText;
    }

    public WebMediaBroadCast getReceiver() {
        return receiver;
    }

    public boolean hasHistory() {
        return historyFound;
    }

    public DetailType getDetailType() {
        return detailType;
    }

    public HistoryObject getHistory() {
        return history;
    }

    public void setHistoryFound(boolean found){
        this.historyFound=found;
    }
    public boolean isHistoryFound(){
        return historyFound;
    }

    public void release() {
        // Call this only once, after the constructor's register. Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        activity.unregisterReceiver(receiver);
    }
}
