/*
 * Shows a scrolling list of treasure records in a dialog, which touch and cancel cannot close, and
 * which is driven by D-pad keys. setRecords stores the list, builds a fresh adapter and keeps the
 * item count that the key handler uses to stop at either end. The up and down keys scroll by a
 * fixed pixel step through ScrollLayoutManager instead of moving focus, and back dismisses.
 * setRecords must run before any up or down key arrives, because the layout manager is created
 * there.
 */
package tv.fun.orange.ui.dialog;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.TreasureRecordBean;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.orangeTreasure.TreasureRecordAdapter;
import tv.fun.orange.widget.MiddleRecyclerView;

public class TreasureRecordDialog extends TreasureBaseDialog {

    private MiddleRecyclerView recyclerView;
    private TreasureRecordAdapter recordAdapter;
    private ScrollLayoutManager scrollLayoutManager;

    private List<TreasureRecordBean.DataBean> records;
    /**
     * Size of the last list passed to setRecords. The down key compares the last visible position
     * against itemCount - 1.
     */
    private int itemCount;

    public TreasureRecordDialog(Context context) {
        super(context);
        setContentView(R.layout.treasure_record_dialog_layout);
        initViews();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews(){
        recyclerView = findViewById(R.id.treasure_record_list);
    }


    /**
     * The layout manager is created on the first non-null list only. Later lists get a new adapter
     * on the same layout manager.
     */
    private void setupAdapter(){
        if(records == null){
            return;
        }
        if(recordAdapter == null){
            recordAdapter = new TreasureRecordAdapter(getContext(),records);
            recyclerView.setAdapter(recordAdapter);
            // Vertical and not reversed, so position 0 is at the top, which the up key's bound
            // relies on.
            scrollLayoutManager = new ScrollLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(scrollLayoutManager);
        }else{
            recordAdapter = new TreasureRecordAdapter(getContext(),records);
            recyclerView.setAdapter(recordAdapter);
        }
    }

    public void setRecords(List<TreasureRecordBean.DataBean> records){
        this.records = records;
        setupAdapter();
        // Example: 5 records give itemCount 5, so down scrolls only while the last visible
        // position is below 4.
        itemCount = records.size();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int key = event.getKeyCode();
        if(key == KeyEvent.KEYCODE_BACK){
            dismiss();
        }else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
            if(scrollLayoutManager.findLastVisibleItemPosition() < itemCount - 1//还没到底部
                    && event.getAction() == KeyEvent.ACTION_DOWN){
                scrollLayoutManager.scrollDown();
            }
            return true;
        }else if(key == KeyEvent.KEYCODE_DPAD_UP){
            // Scrolls up only while the first visible position is above 0, meaning item 0 is not
            // yet reported as visible.
            if(scrollLayoutManager.findFirstVisibleItemPosition() > 0
                    && event.getAction() == KeyEvent.ACTION_DOWN ){
                scrollLayoutManager.scrollUp();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Layout manager that moves the list only by a fixed offset per call and ignores children
     * asking to be scrolled into view.
     */
    public static class ScrollLayoutManager extends GiftRainLayoutManager {
        private int scrollOffset;

        public ScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            // The step is the cached dimen_110px value, read once when this manager is created.
            scrollOffset = ResourceCache.getCachedDimension(R.dimen.dimen_110px);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            return true;
        }

        public void scrollDown(){
            // A positive dy moves the content up to reveal later items. scrollUp passes the same
            // offset negated.
            getRecyclerView().smoothScrollBy(0,scrollOffset);
        }

        public void scrollUp(){
            getRecyclerView().smoothScrollBy(0,-scrollOffset);
        }
    }
}
