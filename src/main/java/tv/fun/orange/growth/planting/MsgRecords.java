/*
 * Keeps the read status of system messages and saves it as JSON in a file under the growth
 * directory, while the friend and system message lists live only in memory. setSystemMessages
 * registers each system message id in msgStatuses and the lookup map and saves. getMessages merges
 * both lists, fills in system statuses from the map, sorts newest first and keeps at most 100.
 * reportUnreadMessages queues the unread ones, and reportMessages sends one read request at a
 * time, each callback starting the next, until the queue is empty, the file is saved and
 * EventReadAllMessages is posted. initMap must run after loading so lookups see saved statuses.
 */
package tv.fun.orange.growth.planting;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.requests.callback.BaseResListener;
import tv.fun.orange.common.utils.FileUtil;
import tv.fun.orange.growth.bean.PlantingMessage;
import tv.fun.orange.growth.event.EventReadAllMessages;
import tv.fun.orange.growth.requests.GrowthRequests;
import tv.fun.orange.growth.requests.response.ResReadMessage;
import tv.fun.orange.growth.utils.GrowthUtils;

/**
 * 通知消息记录
 */
public class MsgRecords implements Serializable {
    /**
     * 保存到隐私文件中的key
     */
    public static final String KEY_SYS_MSG_STATUS = "key_system_msg_status.json";

    private static final String TAG = "OrangeMsgRecords";
    /**
     * Persisted per-id statuses, kept in step with mMsgStatusMap by addMsgStatus.
     */
    private List<SystemMsgStatus> msgStatuses;

    /**
     * Lookup by id over msgStatuses; it is not restored from JSON, so initMap rebuilds it after
     * loading.
     */
    private transient Map<String, SystemMsgStatus> mMsgStatusMap = new HashMap<String, SystemMsgStatus>();

    /**
     * Id and status pair saved for one system message; getMsgStatus reports 0 for unknown ids, and
     * a successful read report sets 1.
     */
    public static class SystemMsgStatus implements Serializable {
        private String id;
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    private transient List<PlantingMessage> systemMessages;

    private transient List<PlantingMessage> friendMessages;

    public List<SystemMsgStatus> getMsgStatuses() {
        return msgStatuses;
    }

    public void setMsgStatuses(List<SystemMsgStatus> msgStatuses) {
        this.msgStatuses = msgStatuses;
    }

    /**
     * Tags each message as type 2, which onReadSuccess checks before recording a status, then
     * registers the ids and saves.
     */
    public void setSystemMessages(List<PlantingMessage> systemMessages) {
        this.systemMessages = systemMessages;
        if (this.systemMessages != null) {
            for (PlantingMessage message : this.systemMessages) {
                message.setMsgType(2);
            }
        }
        updateMsgStatus(systemMessages);
    }

    /**
     * Tagged type 1; their statuses are not recorded in msgStatuses, so only the in-memory status
     * applies.
     */
    public void setFriendMessages(List<PlantingMessage> friendMessages) {
        this.friendMessages = friendMessages;
        if (this.friendMessages != null) {
            for (PlantingMessage message : this.friendMessages) {
                message.setMsgType(1);
            }
        }
    }

    /**
     * Scans the merged list, so only the newest 100 messages are checked.
     */
    public boolean hasUnreadMessage() {
        List<PlantingMessage> messages = getMessages();
        if (messages != null) {
            for (PlantingMessage message : messages) {
                if (message.getStatus() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private transient List<PlantingMessage> mUnreadMessageList;

    /**
     * Refills the shared queue with messages whose status is 0, then starts the sequential
     * reporting chain.
     */
    public synchronized void reportUnreadMessages() {
        if (mUnreadMessageList == null) {
            mUnreadMessageList = new ArrayList<PlantingMessage>();
        } else {
            mUnreadMessageList.clear();
        }
        List<PlantingMessage> messages = getMessages();
        if (messages != null) {
            for (PlantingMessage message : messages) {
                if (message.getStatus() == 0) {
                    mUnreadMessageList.add(message);
                }
            }
        }
        Log.d(TAG, "report unread message, size=" + mUnreadMessageList.size());
        reportMessages();
    }

    private synchronized void reportMessages() {
        // An empty queue ends the chain: statuses are saved once here rather than after each
        // request, and the event is posted only when a queue was built.
        if (mUnreadMessageList == null || mUnreadMessageList.size() == 0) {
            Log.d(TAG, "list is null or report all unread messages");
            saveToLocal();
            if (mUnreadMessageList != null) {
                EventBus.getDefault().post(new EventReadAllMessages());
            }
        } else {
            // Takes the head of the queue; success and error both call reportMessages again, so a
            // failed request is skipped rather than retried.
            final PlantingMessage unreadMessage = mUnreadMessageList.remove(0);
            if (unreadMessage != null) {
                GrowthRequests.requestReadMessage(unreadMessage.getMsgId(), new BaseResListener() {
                    @Override
                    protected void onPreResult(Object response) {
                        onReadSuccess((ResReadMessage) response);
                    }

                    protected void onReadSuccess(ResReadMessage response) {
                        unreadMessage.setStatus(1);
                        // Only system messages record their status; the file is written when the
                        // queue runs empty.
                        if (unreadMessage.getMsgType() == 2) {
                            updateMsgStatus(unreadMessage.getMsgId(), 1, false);
                        }
                        reportMessages();
                    }

                    @Override
                    protected void onErrorHook(int code, String msg) {
                        reportMessages();
                    }
                });
            }
        }
    }

    /**
     * Builds a new list on each call, so sorting leaves the stored lists in order, but the message
     * objects are shared and system ones get their status overwritten from the map.
     */
    public List<PlantingMessage> getMessages() {
        List<PlantingMessage> list = new ArrayList<PlantingMessage>();
        if (friendMessages != null) {
            list.addAll(friendMessages);
        }
        if (systemMessages != null) {
            for (PlantingMessage message : systemMessages) {
                message.setStatus(getMsgStatus(message.getMsgId()));
                list.add(message);
            }
        }
        // Newest first: with lhs at 100 and rhs at 200, dif is 100 and the comparator returns 1,
        // putting rhs ahead.
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByUpdateTime((PlantingMessage)lhs, (PlantingMessage)rhs);
            }

            public int compareByUpdateTime(PlantingMessage lhs, PlantingMessage rhs) { //比较时间排序最新的在前面
                long dif = rhs.getUpdateTimeStamp() - lhs.getUpdateTimeStamp();
                if (dif > 0) {
                    return 1;
                } else if (dif < 0) {
                    return -1;
                }
                return 0;
            }
        });

        // Caps the result at MAX_MSG_NUM; subList returns a view of the newly built list.
        return list.size() > MAX_MSG_NUM ? list.subList(0, MAX_MSG_NUM) : list;
    }

    /**
     * Clears before rebuilding, so calling it twice gives the same map.
     */
    public void initMap(){
        mMsgStatusMap.clear();
        if (msgStatuses != null && msgStatuses.size() > 0) {
            for (SystemMsgStatus msgStatus : msgStatuses) {
                mMsgStatusMap.put(msgStatus.getId(), msgStatus);
            }
        }
    }

    /**
     * Single-id form; callers choose whether to write the file now.
     */
    public void updateMsgStatus(String msgId, int msgStatus, boolean needSaveToLocal) { //更新读取标识，按需保存
        addMsgStatus(msgId, msgStatus);
        if (needSaveToLocal) saveToLocal();
    }

    /**
     * Registers each id with its known status, or 0 when new, so every current system message
     * appears in msgStatuses; a null or empty list saves nothing.
     */
    private void updateMsgStatus(List<PlantingMessage> messages) { //登记消息状态并保存
        if (messages != null && messages.size() > 0) {
            for (PlantingMessage msg : messages) {
                addMsgStatus(msg.getMsgId(), getMsgStatus(msg.getMsgId()));
            }

            saveToLocal();
        }
    }

    /**
     * Empty or null ids are ignored; an existing entry is updated in place, otherwise a new one
     * goes into both the list and the map so they stay in step.
     */
    private void addMsgStatus(String msgId, int status) {
        if (!TextUtils.isEmpty(msgId)) {
            if (msgStatuses == null) {
                msgStatuses = new ArrayList<SystemMsgStatus>();
            }
            SystemMsgStatus msgStatus = mMsgStatusMap.get(msgId);
            if ( msgStatus != null) {
                msgStatus.setStatus(status);
            } else {
                msgStatus = new SystemMsgStatus();
                msgStatus.setId(msgId);
                msgStatus.setStatus(status);
                msgStatuses.add(msgStatus);
                mMsgStatusMap.put(msgStatus.getId(), msgStatus);
            }
        }
    }

    /**
     * Unknown ids read as 0, which hasUnreadMessage counts as unread.
     */
    public int getMsgStatus(String msgId) {
        SystemMsgStatus msgStatus = mMsgStatusMap.get(msgId);
        return msgStatus != null ? msgStatus.getStatus() : 0;
    }

    public String toJson() {
        String jsonStr = "";
        try {
            jsonStr = JSON.toJSONString(this);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return jsonStr;
    }

    /**
     * Overwrites the file rather than appending; a failure is only logged.
     */
    public void saveToLocal() {
        try {
            String jsonStr = toJson();
            Log.d(TAG, "save json=" + jsonStr);
            String msgStatusPath = GrowthUtils.getGrowthDir() + File.separator + KEY_SYS_MSG_STATUS;
            FileUtil.writeStringToStream(jsonStr, new FileOutputStream(msgStatusPath, false));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Upper bound on the number of messages getMessages returns.
     */
    private final int MAX_MSG_NUM = 100;

    /**
     * Returns null when the file is missing, empty or unparsable; the input stream is closed in
     * the finally block.
     */
    private static MsgRecords fromJson() {
        MsgRecords msgRecords = null;
        String msgStatusPath = GrowthUtils.getGrowthDir() + File.separator + KEY_SYS_MSG_STATUS;
        if (!TextUtils.isEmpty(msgStatusPath)) {
            File msgStatusFile = new File(msgStatusPath);
            if (msgStatusFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(msgStatusFile);
                    String msgStatusJson = FileUtil.readStreamToString(fis);
                    Log.d(TAG, "msgStatusJson=" + msgStatusJson);
                    if (!TextUtils.isEmpty(msgStatusJson)) {
                        msgRecords = JSONObject.parseObject(msgStatusJson, MsgRecords.class);
                        msgRecords.initMap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtil.closeInputStream(fis);
                }
            }
        }
        return msgRecords;
    }

    /**
     * A missing or unreadable file yields an empty record that is written out at once, and initMap
     * prepares the lookup before returning.
     */
    public static MsgRecords newRecords() {
        MsgRecords msgRecords = fromJson();
        if (msgRecords == null) {
            msgRecords = new MsgRecords();
            msgRecords.saveToLocal();
        }
        msgRecords.initMap();
        return msgRecords;
    }
}
