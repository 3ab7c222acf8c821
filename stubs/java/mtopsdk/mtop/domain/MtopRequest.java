package mtopsdk.mtop.domain;

/*
 * Stand-in for mtopsdk.mtop.domain.MtopRequest from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class MtopRequest {
    public void setApiName(String str) {
    }

    public void setData(String str) {
    }

    public void setNeedEcode(boolean b) {
    }

    public void setNeedSession(boolean b) {
    }

    public void setVersion(String str) {
    }
}
