/*
 * Builds one horizontally scrolling row of a waterfall from a RecyclerView, a horizontal
 * InterceptFocusLinearLayoutManager and a ScrollWaterfullItemAdapter. bindData hands the bound
 * list to the adapter, along with this row's source id and last position, and the adapter passes
 * both on to every child holder. Clicks from child holders are forwarded to this row's own click
 * listener. Focus changes reach only holders of type 2103.
 */
package tv.fun.orange.waterfall.item.scroll;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.widget.FocusRecordRecycleView;
import tv.fun.orange.widget.InterceptFocusLinearLayoutManager;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

import static tv.fun.orange.constants.DimenUtils.getDimen;

public class ScrollWaterfullItem extends BaseItem {

    private ScrollWaterfullItemAdapter adapter;
    private FocusRecordRecycleView listView;
    //判断当前瀑布流的类型
    private int viewType;
    private int pageWidth;

    public ScrollWaterfullItem(View itemView, int viewType) {
        super(itemView, viewType);

        this.viewType = viewType;
        listView = rootView.findViewById(R.id.list_view);
        listView.setHasFixedSize(true);


        //设置瀑布流内部的Item间距
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every child, the last one included, gets a right gap of dimen_14px and no other
                // offset.
                outRect.set(0, 0, getDimen(R.dimen.dimen_14px), 0);
            }
        });
        //设置横向滚动距离
        if (viewType == 2103) {
            // Page width is one child's width plus its gap, times the children per page. With
            // dimensions resolving to 412 and 14 this gives 426 × 4 = 1704. The other branch, with
            // 270 and 14, gives 284 × 6 = 1704 as well.
            pageWidth = (getDimen(R.dimen.dimen_412px) + getDimen(R.dimen.dimen_14px)) * 4;
        } else {
            pageWidth = (getDimen(R.dimen.dimen_270px) + getDimen(R.dimen.dimen_14px)) * 6;
        }
        listView.setPageOffset(pageWidth);

        LinearLayoutManager layoutManager = new InterceptFocusLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);


        adapter = new ScrollWaterfullItemAdapter(itemView.getContext(),viewType);
        adapter.setClickListener(new BaseViewHolder.ViewHolderClickListener() {
            @Override
            public void onItemClicked(View view, BaseViewHolder holder, int position) {
                // The listener is looked up at click time, so a listener set on this row after
                // construction still receives clicks. With none set, the click is dropped.
                BaseViewHolder.ViewHolderClickListener clickListener = getClickListener();
                if(clickListener != null) {
                    clickListener.onItemClicked(view,holder,position);
                }
            }
        });
        adapter.setFocusChangeListener(new BaseViewHolder.ViewHolderFocusChangeListener() {
            @Override
            public void onFocusChanged(View view, BaseViewHolder holder, boolean hasFocus) {
                // Only type 2103 holders have the title container and aword view that updateFocus
                // touches, so other types are left alone.
                int holderType = holder.getItemViewType();
                //横向海报更新标题和简介的显示
                if (holderType == 2103) {
                    ScrollWaterfullItemHolder scrollHolder = (ScrollWaterfullItemHolder) holder;
                    scrollHolder.updateFocus(hasFocus);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void setupPadding() {
        if(viewType == 2103) {
            padding.bottom = getDimen(R.dimen.dimen_12px);
        } else {
            padding.bottom = getDimen(R.dimen.dimen_35px);
        }
    }

    /**
     * 绑定数据,data是MediaExtend的ArrayList
     */
    @Override
    public boolean bindData(Object data) {
        boolean bindSuc = super.bindData(data);
        // The adapter is updated only when super.bindData returns true; otherwise it keeps its
        // previous list. The cast is unchecked, so a list of another element type passes here and
        // fails only when a holder casts an element to MediaExtend. The row's source id and last
        // position travel to the adapter as its title and style.
        if(bindSuc) {
            //传入的data必须是ArrayList<MediaExtend>
            adapter.setData((ArrayList<MediaExtend>) boundData, getSourceId(), getLastPosition());
            //滚动到第一个
            listView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
        return bindSuc;
    }
}
