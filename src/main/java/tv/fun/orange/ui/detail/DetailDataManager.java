/*
 * Turns a loaded media page into the state the detail activity reads: a single-set or episodes
 * type, a variety flag, a separator-marked info line, the clarity and the stored play history.
 * loadDetail runs these steps in a fixed order against one mediaInfo and then calls
 * onDetailDataReady, so the getters only mean something after that. Each step returns early once
 * the activity is finishing. The constructor registers a WebMediaBroadCast on the activity, and
 * loadHistory seeds it with the stored watch time and episode.
 */
package tv.fun.orange.ui.detail;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.HistoryObject;
import tv.fun.orange.bean.MediaPageEntity;
import tv.fun.orange.bean.MediaPageInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.db.HandleDbManager;

/**
 *  详情页数据管理类
 */
public class DetailDataManager {

    public enum DetailType {
        EDetailSingle,
        EDetailEpisodes
    }

    private DetailPageActivity activity;
    private MediaPageInfo mediaInfo;
    private SpannableStringBuilder infoText;
    private String clarity;
    private boolean isVariety;
    private DetailType detailType; // 影片总类型
    private HistoryObject history;
    private boolean playRecordFound;
    private WebMediaBroadCast broadcast;


    public DetailDataManager(DetailPageActivity activity) {
        this.activity = activity;
        //web播放器广播
        broadcast = new WebMediaBroadCast();
        this.activity.registerReceiver(broadcast, new IntentFilter("com.orange.tv.open.media"));
    }

    public void loadDetail(MediaPageEntity pageEntity) {
        // A null entity or null data, or a finishing activity, leaves all earlier state untouched
        // and skips onDetailDataReady.
        if(pageEntity == null || pageEntity.getData() == null || this.activity.isFinishing()) return ;
        this.mediaInfo = pageEntity.getData();
        initDetailType();
        buildInfoText();
        loadHistory();
        updateClarity();
        activity.onDetailDataReady();
    }

    public void updateClarity(){
        if(this.activity.isFinishing()) return ;
        clarity = mediaInfo.getClarity();
    }

    public String getClarity() {
        return clarity;
    }

    public void loadHistory() {
        if(this.activity.isFinishing()) return ;
        // History is stored as JSON under the media id with the "mplay" key. A null result clears
        // history, while a parse failure is only printed.
        String historyJson = HandleDbManager.getInstance().queryRecord(mediaInfo.getMedia_id(), "mplay");
        if (historyJson != null) {
            try {
                history = JSON.parseObject(historyJson, HistoryObject.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            history = null;
        }
        // Seeding the receiver means its getters report the stored position until a web player
        // broadcast overwrites them. With no history they report 0 and a null episode.
        if (history != null) {
            broadcast.setPlayTime(history.getWatch_time());
            broadcast.setEpisodeId(history.getEpisode_id());
            Log.d("DetailDataManager", "episode=" +history.getEpisode_id());
        } else {
            broadcast.setPlayTime(0);
            broadcast.setEpisodeId(null);
        }
        // Record presence is queried apart from the JSON, and setPlayRecordFound can override it
        // later.
        playRecordFound = HandleDbManager.getInstance().hasRecord(mediaInfo.getMedia_id(), "mplay");
    }

    public void setPlayRecordFound(boolean playRecordFound){
        this.playRecordFound = playRecordFound;
    }

    public boolean hasPlayRecord() {
        return playRecordFound;
    }

    public void initDetailType() {
        if(this.activity.isFinishing()) return ;
        if(mediaInfo.isIs_singleset()){
            detailType = DetailType.EDetailSingle;
        } else {
            detailType = DetailType.EDetailEpisodes;
        }
        if("variety".equals(mediaInfo.getMtype())) {
            isVariety = true;
        } else {
            isVariety = false;
        }
    }

    public void buildInfoText(){
        if(this.activity.isFinishing()) return ;
        int imgRes = R.drawable.vertical_line;
        Drawable drawable= GlobalApplication.getApplication().getResources().getDrawable(imgRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int count = 0;
        // Placeholder "s" characters are covered by an ImageSpan of the vertical_line drawable, so
        // each one shows as a separator bar. Example: a release year "2018" gives length 4, so
        // count=4; appending "s" makes length 5, and the span covers 4..5 before the teacher label
        // and first director are added.
        SpannableStringBuilder infoText = new SpannableStringBuilder();
        infoText.append(mediaInfo.getRelease_year());

        count = infoText.length();
        if(mediaInfo.getDirectors() != null && mediaInfo.getDirectors().length > 0){
            infoText.append("s");
            infoText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), count, infoText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            infoText.append(GlobalApplication.getApplication().getResources().getString(R.string.detail_teacher));
            infoText.append(mediaInfo.getDirectors()[0]);
            count = infoText.length();
        }
        // count only moves forward when the director part is added, so with no directors the
        // category separator still starts right after the year.
        if(mediaInfo.getCategories() != null && mediaInfo.getCategories().length > 0){
            infoText.append("s");//+1
            infoText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), count, infoText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            infoText.append(mediaInfo.getCategories()[0]);
        }
        this.infoText = infoText;
    }

    public SpannableStringBuilder getInfoText(){
        return infoText;
    }

    public WebMediaBroadCast getBroadcast() {
        return broadcast;
    }

    public HistoryObject getHistory() {
        return history;
    }

    public DetailType getDetailType() {
        return detailType;
    }

}
