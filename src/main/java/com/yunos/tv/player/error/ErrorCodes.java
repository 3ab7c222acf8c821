/*
 * Pairs each player error with an int code and a fixed message. ErrorMessages maps a code back to
 * its message by scanning values() in declaration order and returning the first match, so
 * declaration order decides which constant answers a shared code.
 */
package com.yunos.tv.player.error;

/**
 * Player error codes. A code named after a service error number carries that number.
 */
public enum ErrorCodes {
    /**
     * Local codes run from 50001 to 50022, each used once; the service numbers are all from
     * 90000103 upward.
     */
    INIT_PLAYER_ERROR(50001, "init player error"),
    DNA_UPS_ERR_201003001(201003001, "dna ups err 201003001"),
    DNA_UPS_ERR_201003007(201003007, "dna ups err 201003007"),
    DNA_UPS_ERR_201010003(201010003, "dna ups err 201010003"),
    MTOP_GETURL_FAIL(50002, "mtop geturl fail"),
    MTOP_MESSAGE_NO_AUTHORITY(50003, "mtop message no authority"),
    MTOP_MESSAGE_FAIL(50004, "mtop message fail"),
    MTOP_HTTP_ERROR(50005, "mtop http error"),
    MTOP_SDK_ERROR(50006, "mtop sdk error"),
    MTOP_SEVER_ERROR(50007, "mtop sever error"),
    MTOP_NETWORK_ERROR(50008, "mtop network error"),
    NETWORK_UNAVAILABLE(50009, "network unavailable"),
    MTOP_SESSION_INVALID(50010, "mtop session invalid"),
    MTOP_ILLEGEL_SIGN(50011, "mtop illegel sign"),
    MTOP_SYSTEM_ERROR(50012, "mtop system error"),
    MTOP_DATA_ERROR(50013, "mtop data error"),
    LOAD_URL_ERR_RETRY(50014, "load url err retry"),
    DNA_UPS_ERR_90000103(90000103, "dna ups err 90000103"),
    DNA_UPS_ERR_201002002(201002002, "dna ups err 201002002"),
    DNA_UPS_ERR_201002003(201002003, "dna ups err 201002003"),
    DNA_UPS_ERR_201002004(201002004, "dna ups err 201002004"),
    DNA_UPS_ERR_201001004(201001004, "dna ups err 201001004"),
    DNA_UPS_ERR_201003003(201003003, "dna ups err 201003003"),
    DNA_UPS_ERR_200000404(200000404, "dna ups err 200000404"),
    DNA_UPS_ERR_201003006(201003006, "dna ups err 201003006"),
    DNA_UPS_ERR_200026003(200026003, "dna ups err 200026003"),
    DNA_UPS_ERR_200000401(200000401, "dna ups err 200000401"),
    DNA_UPS_ERR_200100001(200100001, "dna ups err 200100001"),
    DNA_UPS_ERR_200020101(200020101, "dna ups err 200020101"),
    /**
     * Shares code 90000103 with DNA_UPS_ERR_90000103; the scan in ErrorMessages.getMessage reaches
     * that earlier constant first and returns "dna ups err 90000103" for this code.
     */
    DNA_MERGE_URL_ERR_90000103(90000103, "dna merge url err 90000103"),
    NO_VIDEO(50015, "no video"),
    DNA_UPS_ERR_200029912(200029912, "dna ups err 200029912"),
    PLAYER_INIT_ERROR(50016, "player init error"),
    MTOP_NoSupportedTrialResource(50017, "mtop nosupportedtrialresource"),
    MTOP_VideoNotExist(50018, "mtop videonotexist"),
    MTOP_VideoOffline(50019, "mtop videooffline"),
    MTOP_NoOnlineResource(50020, "mtop noonlineresource"),
    MTOP_NoSupportedResource(50021, "mtop nosupportedresource"),
    MTOP_NoSupportedNormalResource(50022, "mtop nosupportednormalresource");

    /**
     * Final and set only in the constructor, so each constant's code and message never change.
     */
    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
