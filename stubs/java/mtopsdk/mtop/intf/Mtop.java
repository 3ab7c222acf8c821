package mtopsdk.mtop.intf;

/*
 * Stand-in for mtopsdk.mtop.intf.Mtop from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import android.content.Context;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import com.yunos.tv.player.top.YkAdTopParams;

public class Mtop {
    public void registerDeviceId(String str) {
    }

    public MtopBuilder build(MtopRequest mtopRequest, String ttid) {
        return new MtopBuilder();
    }

    private static final Mtop INSTANCE = new Mtop();

    public static Mtop instance(String instanceId, Context context) {
        return INSTANCE;
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder();
    }

    public void registerSessionInfo(Object obj, Object obj2) {
    }
}
