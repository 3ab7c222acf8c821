/*
 * Contract for asking the ups service for a video's play data and for sending atc logs. Answers
 * come back through Callback: an UpsInfoHelper on success, a RequestError on failure.
 */
package com.youku.aliplayer.ups;

import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.AtcLogRecord;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;

import java.io.IOException;

/**
 * Asks the ups service for a video's play data.
 */
public interface AliPlayerUpsClient {

    interface Callback {
        /**
         * The implementation turns an exception thrown here into an onUpsFailed call.
         */
        void onUpsOk(UpsInfoHelper videoMeta) throws IOException;

        void onUpsFailed(RequestError aliUpsClientErrorInfo);
    }

    void getVideoMetaByUpsParams(UpsParams upsParams, Callback callback);

    void reportAtcLog(AtcLogType atcLogType, AtcLogRecord atcLogRecord);

    void reportAtcVVLog(UpsRequestCase upsRequestCase, AtcLogRecord atcLogRecord);
}
