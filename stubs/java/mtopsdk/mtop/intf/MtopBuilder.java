package mtopsdk.mtop.intf;

/*
 * Stand-in for mtopsdk.mtop.intf.MtopBuilder from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import java.util.Map;

public class MtopBuilder {
    public void setReqAppKey(String str, String str2) {
    }

    public void setReqUserId(String str) {
    }

    public void useWua() {
    }

    public void setCustomDomain(String str) {
    }

    /** No mtop server is here: the answer is a response without success. */
    public MtopResponse syncRequest() {
        return new MtopResponse();
    }

    public void headers(Map<String,String> map) {
    }

    public void setConnectionTimeoutMilliSecond(int i) {
    }

    public void setSocketTimeoutMilliSecond(int i) {
    }

    private final java.util.List<MtopCallback.MtopFinishListener> listeners = new java.util.ArrayList<>();

    public MtopBuilder addListener(MtopCallback.MtopFinishListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * No mtop server is here: every listener is told, off the caller's thread, that the request
     * got a response without success.
     */
    public void asyncRequest() {
        final MtopFinishEvent event = new MtopFinishEvent(new MtopResponse());
        new Thread(() -> {
            for (MtopCallback.MtopFinishListener listener : listeners) {
                listener.onFinished(event, null);
            }
        }, "mtop-stand-in").start();
    }
}
