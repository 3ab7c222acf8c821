package mtopsdk.mtop.common;

/*
 * Stand-in for mtopsdk.mtop.common.MtopFinishEvent from an outside SDK that is not available here:
 * the finished request's response.
 */

import mtopsdk.mtop.domain.MtopResponse;

public class MtopFinishEvent {
    private final MtopResponse mtopResponse;

    public MtopFinishEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}
