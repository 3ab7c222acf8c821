package com.youku.aliplayer.ups;

import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsParams;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import java.io.IOException;
import com.youku.aliplayer.ups.params.RequestError;

public class AliPlayerUpsClient {
        public interface Callback {
        void onUpsOk(UpsInfoHelper videoMeta) throws IOException;

        void onUpsFailed(RequestError aliUpsClientErrorInfo);
    }

    public void reportAtcLog(AtcLogType atcLogType, AtcLogRecord atcLogRecord) {
    }

    public void reportAtcVVLog(UpsRequestCase upsRequestCase, AtcLogRecord atcLogRecord) {
    }

    public void getVideoMetaByUpsParams(UpsParams upsParams, Object obj) {
    }
}
