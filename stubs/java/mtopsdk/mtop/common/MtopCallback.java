package mtopsdk.mtop.common;

/*
 * Stand-in for mtopsdk.mtop.common.MtopCallback from an outside SDK that is not available here:
 * only the members this project calls.
 */
public class MtopCallback {

    public interface MtopFinishListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
