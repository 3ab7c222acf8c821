package mtopsdk.mtop.domain;

/*
 * Stand-in for mtopsdk.mtop.domain.MtopRequest from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MtopRequest {
    public Object setApiName(String str) {
        return null;
    }
    public Object setData(String str) {
        return null;
    }
    public Object setNeedEcode(boolean b) {
        return null;
    }
    public Object setNeedSession(boolean b) {
        return null;
    }
    public Object setVersion(String str) {
        return null;
    }
}
