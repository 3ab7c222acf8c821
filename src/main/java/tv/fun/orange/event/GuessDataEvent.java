/*
 * Event wrapping one WaterfallRowObject of guess data, fixed at construction and returned by
 * getGuessData.
 */
package tv.fun.orange.event;

import tv.fun.orange.bean.WaterfallRowObject;

public class GuessDataEvent {
    private WaterfallRowObject mGuessData;

    public GuessDataEvent(WaterfallRowObject data) {
        mGuessData = data;
    }

    public WaterfallRowObject getGuessData() {
        return mGuessData;
    }
}
