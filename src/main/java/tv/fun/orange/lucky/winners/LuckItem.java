/*
 * Row view that inflates the winning-list item layout into itself and holds its province, id and
 * prize text views and its background container; outside code can only change the background,
 * through setBgColor.
 */
package tv.fun.orange.lucky.winners;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;

public class LuckItem extends RelativeLayout {


    private TextView mTvProvince;
    private TextView mTvId;
    private TextView mTvPrize;


    private RelativeLayout mItemBg;

    public LuckItem(Context context) {
        this(context, null);
    }

    /**
     * The two- and three-argument constructors both inflate the row; the one-argument constructor
     * chains here with null attributes.
     */
    public LuckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LuckItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context ) {
        View.inflate(context, R.layout.item_winning_list,this);

        mItemBg = (RelativeLayout) findViewById(R.id.rl_item_bg);
        mTvProvince = (TextView) findViewById(R.id.tv_province);
        mTvId = (TextView) findViewById(R.id.tv_id);
        mTvPrize = (TextView) findViewById(R.id.tv_prize);
    }

    public void setBgColor() {
        mItemBg.setBackgroundResource(R.color.item_bg_color);
    }

}
