/*
 * Builds the reply message for a UpsCmd. create copies the command's id and type into a
 * RequestInfo payload. It adds the device utdid read through the app context, stores the given
 * status code as its decimal string, and sets a fixed protocol version.
 */
package com.yunos.tv.player.accs;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;

public class AccsMessage {
    /**
     * Status codes meant for create. create writes whichever int it receives as text without
     * checking it against this set.
     */
    public static final int SUCCESS_AD = 401;
    public static final int SUCCESS_CMD_DUPLICATE = 402;
    public static final int SUCCESS_DEFINITION_CHANGE_FAILED = 503;
    public static final int SUCCESS_DON_EXECUTE_CMD = 405;
    public static final int SUCCESS_INVALID_CMD = 400;
    public static final int SUCCESS_MEDIA_PLAYER_PAUSE = 406;
    public static final int SUCCESS_MENUE_CHANGE_FAILED = 502;
    public static final int SUCCESS_SUCCESS = 200;
    public static final int SUCCESS_UPS_FAILED = 501;
    public static final int SUCCESS_VID_INVALID = 403;
    public RequestInfo payload = null;
    public String protocolVersion = null;

    public static class RequestInfo {
        public String deviceId = null;
        public String extra = null;
        public String sourceId = null;
        public int sourceType;
        public String status = null;
    }

    public static AccsMessage create(UpsCmd cmd, int status) {
        AccsMessage msg = new AccsMessage();
        msg.protocolVersion = "99";
        RequestInfo req = new RequestInfo();
        req.sourceId = cmd.cmdId;
        req.sourceType = cmd.cmdType;
        req.deviceId = UTDevice.getUtdid(OTTPlayer.getAppContext());
        req.extra = "";
        // The status travels as a string, so SUCCESS_VID_INVALID (403) is sent as "403".
        req.status = String.valueOf(status);
        msg.payload = req;
        return msg;
    }
}
