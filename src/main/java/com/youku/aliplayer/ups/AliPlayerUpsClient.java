package com.youku.aliplayer.ups;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.common.AtcLogType;

public class AliPlayerUpsClient {
        public interface Callback {
        }
    public Object reportAtcLog(AtcLogType atcLogType, AtcLogRecord atcLogRecord) {
        return null;
    }
    public Object reportAtcVVLog(UpsRequestCase upsRequestCase, AtcLogRecord atcLogRecord) {
        return null;
    }
}
