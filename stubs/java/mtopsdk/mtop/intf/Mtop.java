package mtopsdk.mtop.intf;
import mtopsdk.mtop.domain.MtopRequest;

/*
 * Stand-in for mtopsdk.mtop.intf.Mtop from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class Mtop {
    public Object registerDeviceId(String str) {
        return null;
    }
    public Object build(MtopRequest mtopRequest, String str) {
        return null;
    }
}
