/*
 * Tracks the read status of system messages and merges them with friend messages into an unread
 * list, saving only the status records as a JSON file in the growth storage directory. newRecords
 * loads that file, or writes a fresh empty one, and rebuilds the id index with initMap. Status
 * lookups see stored values only after that index is built. setSystemMessages and updateMsgStatus
 * write statuses through setStatusValue, which keeps msgStatuses and statusMap pointing at the
 * same entries, and each of those writes is followed by saveToLocal. getUnreadMessages then keeps
 * the entries with status 0 from both lists and returns the newest 30.
 */
package tv.fun.orange.growth.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.growth.util.StorageDirs;
import tv.fun.orange.utils.FileUtils;

public class MsgRecords implements Serializable {

    public static final String KEY_SYS_MSG_STATUS = "key_system_msg_status.json";

    /**
     * Persisted status records; setStatusValue creates entries on demand, and the list itself is
     * created on the first write.
     */
    private List<SystemMsgStatus> msgStatuses;
    /**
     * Id index over the same SystemMsgStatus objects as msgStatuses, so updating an entry through
     * the map also changes the list that gets saved. initMap rebuilds it after loading.
     */
    private transient Map<String, SystemMsgStatus> statusMap;
    private transient List<PlantingMessage> systemMessages;
    private transient List<PlantingMessage> friendMessages;


    public MsgRecords() {
        this.statusMap = new HashMap<>();
    }

    public List<SystemMsgStatus> getMsgStatuses() {
        return msgStatuses;
    }

    public void setMsgStatuses(List<SystemMsgStatus> msgStatuses) {
        this.msgStatuses = msgStatuses;
    }

    public List<PlantingMessage> getSystemMessages() {
        return systemMessages;
    }

    public void setSystemMessages(List<PlantingMessage> systemMessages) {
        //根据系统消息的状态，更新本地消息状态并保存
        this.systemMessages = systemMessages;
        applyMessageStatuses(systemMessages);
    }

    public List<PlantingMessage> getFriendMessages() {
        return friendMessages;
    }

    public void setFriendMessages(List<PlantingMessage> friendMessages) {
        this.friendMessages = friendMessages;
    }

    /**
     * Friend messages count as unread by their own status, system messages by the locally recorded
     * status, where an id with no record also counts as 0. The result is sorted newest first and
     * cut to 30 entries.
     */
    public List<PlantingMessage> getUnreadMessages() {
        List<PlantingMessage> messages = new ArrayList<>();
        //合并好友和系统消息，并进行过滤和排序
        if (friendMessages != null) {
            for (PlantingMessage message : friendMessages) {
                if (message.getStatus() == 0) {
                    messages.add(message);
                }
            }
        }

        if (systemMessages != null) {
            for (PlantingMessage message : systemMessages) {
                if (getMsgStatus(message.getMsgId()) == 0) {
                    messages.add(message);
                }
            }
        }

        //按时间逆序排列
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareUpdateTime((PlantingMessage)o1, (PlantingMessage)o2);
            }

            public int compareUpdateTime(PlantingMessage msg1, PlantingMessage msg2) {
                // Comparing by sign, instead of casting the long difference to int, avoids
                // overflow on large timestamp gaps. Example: msg1 at 100 and msg2 at 200 give 100,
                // so 1 is returned and msg2 sorts first.
                long tsDiff = msg2.getUpdateTimeStamp() - msg1.getUpdateTimeStamp();

                if (tsDiff > 0) {
                    return 1;
                } else if (tsDiff < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        //返回最新的30条消息
        return messages.size() > 30 ? messages.subList(0, 30) : messages;
    }

    /**
     * Clears the index first, so running it twice, as a loaded instance does through loadFromLocal
     * and newRecords, gives the same result.
     */
    public void initMap() {
        statusMap.clear();
        if (msgStatuses != null && msgStatuses.size() > 0) {
            for (SystemMsgStatus status : msgStatuses) {
                statusMap.put(status.getId(), status);
            }
        }
    }

    /**
     * Rewrites the whole record file on every call.
     */
    public void updateMsgStatus(String id, int status) {
        setStatusValue(id, status);
        saveToLocal();
    }

    /**
     * Each message's own status overwrites whatever was recorded for its id. An empty or null list
     * changes nothing and skips the save.
     */
    private void applyMessageStatuses(List<PlantingMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            for (PlantingMessage message : messageList) {
                setStatusValue(message.getMsgId(), message.getStatus());
            }
            saveToLocal();
        }
    }

    /**
     * Null or empty ids are ignored. A known id has its entry updated in place; a new id gets an
     * entry appended to the list and added to the index.
     */
    private void setStatusValue(String id, int status) {
        if (!TextUtils.isEmpty(id)) {
            if (msgStatuses == null) {
                msgStatuses = new ArrayList<>();
            }
            SystemMsgStatus status1 = statusMap.get(id);
            if (status1 != null) {
                status1.setStatus(status);
            } else {
                SystemMsgStatus status2 = new SystemMsgStatus();
                status2.setId(id);
                status2.setStatus(status);
                msgStatuses.add(status2);
                statusMap.put(status2.getId(), status2);
            }
        }
    }

    /**
     * A missing record reads as 0, the same value getUnreadMessages treats as unread.
     */
    public int getMsgStatus(String id) {
        SystemMsgStatus status = statusMap.get(id);
        return status == null ? 0 : status.getStatus();
    }

    /**
     * Returns an empty string if serialization throws, and saveToLocal then writes that empty
     * string.
     */
    public String toJson() {
        String jsonString = "";
        try {
            jsonString = JSON.toJSONString(this);
        } catch (Exception e) {
            Log.d("MsgRecords", e.getMessage());
        }
        return jsonString;
    }

    /**
     * Opens the file without append, so each save replaces the previous snapshot. Only
     * FileNotFoundException is caught here.
     */
    public void saveToLocal() {
        FileOutputStream fileOutputStream;
        try {
            String writeCacheString = toJson();
            String writeCacheFile = StorageDirs.getBaseDir() + File.separator + KEY_SYS_MSG_STATUS;
            fileOutputStream = new FileOutputStream(writeCacheFile, false);
            FileUtils.writeString(writeCacheString, fileOutputStream);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent or empty or fails to parse. Parse errors are printed,
     * and the stream is closed in each case.
     */
    private static MsgRecords loadFromLocal() {
        MsgRecords recordCache = null;
        String filePath = StorageDirs.getBaseDir() + File.separator + KEY_SYS_MSG_STATUS;
        if (!TextUtils.isEmpty(filePath)) {
            File readFile = new File(filePath);
            if (readFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(readFile);
                    String msgStr = FileUtils.readString(fis);
                    if (!TextUtils.isEmpty(msgStr)) {
                        recordCache = JSONObject.parseObject(msgStr, MsgRecords.class);
                        recordCache.initMap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(fis);
                }
            }
        }
        return recordCache;
    }

    /**
     * When nothing could be loaded, an empty record set is created and saved at once, so the file
     * exists for later loads.
     */
    public static MsgRecords newRecords() {
        MsgRecords recordCache = loadFromLocal();
        if (recordCache == null) {
            recordCache = new MsgRecords();
            recordCache.saveToLocal();
        }
        recordCache.initMap();
        return recordCache;
    }

    /**
     * One persisted status record: a message id and its status value, where 0 is treated as
     * unread.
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
}
