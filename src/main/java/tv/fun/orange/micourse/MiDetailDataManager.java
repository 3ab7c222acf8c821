/*
 * Holds the detail-page state of one course media item for MiCourseActivity: the page info, a
 * favorite flag, a single-or-episodes type, a clarity string and a formatted info line. bindEntity
 * runs a MediaPageEntity through the flag, info-text, history and clarity steps in that order, and
 * each step skips its work once the activity is finishing. Watch history, looked up in the
 * database with template "mplay_mi", sets the resume time and episode on a WebMediaBroadCast
 * receiver. That receiver is registered in the constructor and must be released once with
 * releaseBroadcast when the activity ends.
 */
package tv.fun.orange.micourse;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.bean.MediaPageEntity;
import tv.fun.orange.bean.MediaPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.detail.WebMediaBroadCast;

/**
 * MiCourse 数据管理（数据信息）
 */

public class MiDetailDataManager {
    private MiCourseActivity activity;
    private MediaPageInfo mediaPageInfo;
    private HistoryObject historyObject;
    private SpannableStringBuilder infoText;
    private boolean favorite, variety;
    private DetailType detailType;
    private WebMediaBroadCast mediaBroadcast;
    private String clarity;

    public DetailType getDetailType() {
        return detailType;
    }

    /**
     * Registration happens at construction, so every instance needs exactly one matching
     * releaseBroadcast; Android throws IllegalArgumentException when unregistering a receiver that
     * is not registered.
     */
    public MiDetailDataManager(MiCourseActivity activity) {
        this.activity = activity;
        mediaBroadcast = new WebMediaBroadCast();
        this.activity.registerReceiver(mediaBroadcast, new IntentFilter("com.orange.tv.open.media"));
    }

    public void bindEntity(MediaPageEntity entity) {
        // Null input or a finishing activity returns early and keeps the previously bound info.
        // The update methods read mediaPageInfo, so they require an earlier successful bindEntity.
        if (entity == null || entity.getData() == null || activity.isFinishing()) {
            return;
        }

        mediaPageInfo = entity.getData();
        updateDetailFlags();
        buildInfoText();
        loadWatchHistory();
        updateClarity();
    }

    public void updateClarity() {
        if (activity.isFinishing()) {
            return;
        }

        clarity = mediaPageInfo.getClarity();
    }

    public String getClarity() {
        return clarity;
    }

    public void loadWatchHistory() {
        if (activity.isFinishing()) {
            return;
        }

        //查询浏览记录
        String json = HandleDbManager.getInstance().queryHistory(mediaPageInfo.getMedia_id(), "mplay_mi");
        // With no stored history, historyObject is reset to null, so the else branch below clears
        // the resume data.
        if (json != null) {
            try {
                historyObject = JSON.parseObject(json, HistoryObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            historyObject = null;
        }
        // Resetting to 0 and null keeps resume time and episode from an earlier item from carrying
        // over to this one.
        if (historyObject != null) {
            mediaBroadcast.setPlayTime(historyObject.getWatch_time());
            mediaBroadcast.setEpisodeId(historyObject.getEpisode_id());
            Log.d("DetailDataManager", "episode=" + historyObject.getEpisode_id());
        } else {
            mediaBroadcast.setPlayTime(0);
            mediaBroadcast.setEpisodeId(null);
        }

        //查询是否收藏
        favorite = HandleDbManager.getInstance().isFavorite(mediaPageInfo.getMedia_id(), "mplay_mi");
    }

    public void setFavorite(boolean fav) {
        favorite = fav;
    }

    public boolean isFavorite() {
        return favorite;
    }

    // 设置detailType、variety值
    public void updateDetailFlags() {
        if (activity.isFinishing()) {
            return;
        }

        if (mediaPageInfo.isIs_singleset()) {
            detailType = DetailType.EDetailSingle;
        } else {
            detailType = DetailType.EDetailEpisodes;
        }

        // variety is true only for an exact, case-sensitive match of "variety".
        if ("variety".equals(mediaPageInfo.getMtype())) {
            variety = true;
        } else {
            variety = false;
        }
    }

    // 生成 infoText, 包括：年份、导演、类型
    public void buildInfoText() {
        if (activity.isFinishing()) {
            return;
        }

        // ImageSpan sizes itself from the drawable's bounds, so the bounds are set to the
        // drawable's intrinsic size.
        Drawable drawable = GlobalApplication.getApplication().getResources().getDrawable(R.drawable.vertical_line);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int imageStart = 0;
        int imageEnd = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mediaPageInfo.getRelease_year());

        // 添加导演
        imageStart = builder.length();
        // Each separator is a one-character "s" placeholder covered by an ImageSpan of the
        // vertical line. With year "2018", imageStart is 4, and the placeholder covers 4 to 5,
        // followed by the teacher label and the first director.
        String directors[] = mediaPageInfo.getDirectors();
        if (directors != null && directors.length > 0) {
            builder.append("s"); //用于占位，后面用 Span 替换
            imageEnd = builder.length();
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), imageStart, imageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(GlobalApplication.getApplication().getResources().getString(R.string.detail_teacher));
            builder.append(directors[0]);
            imageStart = builder.length();
        }

        // 添加类型
        String categories[] = mediaPageInfo.getCategories();
        // With no directors, imageStart is still the end of the year, so the category separator
        // follows the year directly. Only the first director and the first category are shown.
        if (categories != null && categories.length > 0){
            builder.append("s");
            imageEnd = builder.length();
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), imageStart, imageEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(categories[0]);
        }

        infoText = builder;
    }

    public SpannableStringBuilder getInfoText() {
        return infoText;
    }

    public WebMediaBroadCast getMediaBroadcast() {
        return mediaBroadcast;
    }

    public void releaseBroadcast() {
        activity.unregisterReceiver(mediaBroadcast);
    }

    /**
     * Set by updateDetailFlags from is_singleset.
     */
    public static enum DetailType {
        EDetailSingle, // 单集
        EDetailEpisodes; // 多集
    }

}
