/*
 * Shows award winners in a RecyclerView with scrolling turned off and pages through them on a
 * timer. updateList stores the list, shows the first page and posts a TickRunner on the
 * application's delayed-task queue. Each tick takes the next page from getDisplayData, replays the
 * fall-down layout animation and posts again four seconds later. Only the runner held in
 * mTickRunner keeps going; a stale one returns without work, and detaching clears the field.
 * Subclasses change the layout and page size through getLayoutId and getDisplayNum.
 */
package tv.fun.orange.lucky.winners;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.lucky.model.AwardUser;

/**
 * 自动滚动的中奖榜,一次滚动3个
 */
public class LuckListLayout extends RelativeLayout{

    protected Context mContext;
    protected WinnersAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected RelativeLayout mIvRecordBg;

    protected TickRunner mTickRunner;

    protected List<AwardUser> data;

    /**
     * Index in data where the next page starts; getDisplayData advances it and wraps it back to
     * the front.
     */
    protected int startIndex = 0;

    public LuckListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated layout must contain the iv_record_bg and recyclerView views, because both
        // are looked up right after inflation.
        inflate(context, getLayoutId(), this);

        mContext = context;
        mIvRecordBg = findViewById(R.id.iv_record_bg);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setFocusable(false);

        mAdapter = new WinnersAdapter();
        setupRecyclerView();

        mTickRunner = new TickRunner();

        startIndex = 0;
    }

    protected int getLayoutId(){
        return R.layout.layout_luck_list;
    }

    protected int getDisplayNum() {
        return 3;
    }

    /**
     * Every call posts a new tick 4 seconds out and replaces mTickRunner, so any earlier ticker
     * chain ends at its next tick. data must be non-null before the first tick.
     */
    public void updateList(List<AwardUser> userList) {
        // Paging starts again from the first winner of the new list.
        startIndex = 0;

        data = userList;
        mAdapter.setItems(getDisplayData());

        runLayoutAnimation(mRecyclerView);

        mTickRunner = new TickRunner();
        // The first page change comes four seconds after the list is set.
        GlobalApplication.getInstance().postTaskDelayed(mTickRunner, 4 * 1000);
    }

    private void setupRecyclerView() {
        ScrollControlLayoutManager layoutManager = new ScrollControlLayoutManager(mContext);
        // With scrolling off, the user cannot scroll the visible rows; pages change only when a
        // tick swaps the adapter's items.
        layoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void runLayoutAnimation(final RecyclerView recyclerView) {

        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        // Rebinding the rows before scheduleLayoutAnimation makes the fall-down animation play on
        // the new page's rows.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    class TickRunner implements Runnable {
        @Override
        public void run() {
            if(mTickRunner != this) {
                return;
            }
            if(mAdapter != null) {
                mAdapter.setItems(getDisplayData());
                runLayoutAnimation(mRecyclerView);
            }

            // Setting mTickRunner to null on detach, or replacing it in updateList, is what stops
            // the chain. A tick already posted then ends without updating.
            if(mTickRunner != null) {
                GlobalApplication.getInstance().postTaskDelayed(mTickRunner, 4 * 1000);
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickRunner = null;
    }

    public class ScrollControlLayoutManager extends LinearLayoutManager {

        private boolean scrollEnabled = true;

        public ScrollControlLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is allowed only when it is enabled here and the base
            // LinearLayoutManager also allows it.
            return this.scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * A null background is ignored; JELLY_BEAN and later use setBackground, and earlier versions
     * use the older setBackgroundDrawable.
     */
    public void setListBackground(Drawable background) {
        if(background != null) {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mIvRecordBg.setBackground(background);
            } else {
                mIvRecordBg.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Three or fewer winners are returned as the same list, whatever getDisplayNum says. Longer
     * lists yield getDisplayNum entries from startIndex, wrapping to the front if the tail runs
     * short. Example with 7 winners and pages of 3: startIndex 0 gives items 0-2 and becomes 3,
     * then 3-5 and becomes 6, then item 6 plus 0 and 1 from the front, leaving startIndex at 2.
     * data must already be set, since a null list fails on size().
     */
    protected List<AwardUser> getDisplayData(){
        List<AwardUser> displayData = data;

        if(data.size() > 3){
            //只有超过3个数据的时候，才会从startIndex 分页，显示
            displayData = new ArrayList<>(3);

            if(startIndex >= data.size()){  // 重置起始位置
                startIndex = 0;
            }

            int num = getDisplayNum();
            for (int i = startIndex; i < data.size(); i++) {
                displayData.add(data.get(i));
                if(displayData.size() == num){
                    startIndex += num;
                    break;
                }
            }
            if(displayData.size() < num) {    // 填充不够对应个数,从开头重新get
                for (int i = 0; i < data.size(); i++) {
                    displayData.add(data.get(i));
                    if(displayData.size() == num){
                        startIndex = i + 1;
                        break;
                    }
                }
            }
        }

        return displayData;
    }

}
