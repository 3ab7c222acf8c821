package mtopsdk.mtop.domain;

/*
 * Stand-in for mtopsdk.mtop.domain.MtopResponse from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import org.json.JSONObject;

public class MtopResponse {
    public boolean isApiSuccess() {
        return false;
    }

    public byte[] getBytedata() {
        return null;
    }

    public boolean isMtopSdkError() {
        return false;
    }

    public String getRetMsg() {
        return "no mtop service";
    }

    public boolean isMtopServerError() {
        return false;
    }

    public boolean isNetworkError() {
        return true;
    }

    public boolean isNoNetwork() {
        return false;
    }

    public boolean isSessionInvalid() {
        return false;
    }

    public boolean isIllegelSign() {
        return false;
    }

    public boolean isSystemError() {
        return false;
    }

    public String getRetCode() {
        return "ANDROID_SYS_NETWORK_ERROR";
    }

    /** No answer came, so there is no http status: -1. */
    public int getResponseCode() {
        return -1;
    }

    public JSONObject getDataJsonObject() {
        return null;
    }

    public Object getHeaderFields() {
        return null;
    }
}
