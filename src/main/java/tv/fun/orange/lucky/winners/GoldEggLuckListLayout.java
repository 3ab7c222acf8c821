/*
 * Reuses the rotating winners list with its own layout and a page of one, so when more than three
 * winners are set, each tick shows the next single winner.
 */
package tv.fun.orange.lucky.winners;

import android.content.Context;
import android.util.AttributeSet;

import tv.fun.orange.R;

/**
 * 1个滚动的中奖榜
 */
public class GoldEggLuckListLayout extends LuckListLayout {

    public GoldEggLuckListLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_gold_egg_luck_list;
    }

    @Override
    protected int getDisplayNum() {
        return 1;
    }
}
