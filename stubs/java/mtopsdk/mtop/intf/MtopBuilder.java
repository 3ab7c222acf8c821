package mtopsdk.mtop.intf;
import java.util.Map;

/*
 * Stand-in for mtopsdk.mtop.intf.MtopBuilder from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MtopBuilder {
    public Object setReqAppKey(String str, String str2) {
        return null;
    }
    public Object setReqUserId(String str) {
        return null;
    }
    public Object useWua() {
        return null;
    }
    public Object setCustomDomain(String str) {
        return null;
    }
    public Object syncRequest() {
        return null;
    }
    public Object headers(Map<String,String> map) {
        return null;
    }
    public Object setConnectionTimeoutMilliSecond(int i) {
        return null;
    }
    public Object setSocketTimeoutMilliSecond(int i) {
        return null;
    }
}
