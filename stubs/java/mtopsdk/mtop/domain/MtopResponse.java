package mtopsdk.mtop.domain;

import tv.fun.flashcards.funactivity.http.ResponseCode;
import org.json.JSONObject;

/*
 * Stand-in for mtopsdk.mtop.domain.MtopResponse from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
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
        return null;
    }

    public boolean isMtopServerError() {
        return false;
    }

    public boolean isNetworkError() {
        return false;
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
        return null;
    }

    public ResponseCode getResponseCode() {
        return null;
    }

    public JSONObject getDataJsonObject() {
        return null;
    }

    public Object getHeaderFields() {
        return null;
    }
}
