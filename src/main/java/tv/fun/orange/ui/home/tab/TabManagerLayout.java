/*
 * Grid of selectable tab cells that tracks, for the current session, which tab types were newly
 * selected and which were deselected, and passes each change to the add and delete callbacks. Each
 * cell's tag must hold its TabSelectViewHolder, because the click handler reads selection state
 * and tab data from there.
 */
package tv.fun.orange.ui.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.bean.HomeTabDataObject;

public class TabManagerLayout extends SelectLayout{
    private static final String TAG = "TabManagerView";
    private List<String> mSelected;
    private List<String> mAdd;
    private List<String> mDel;

    /**
     * Must be set through setSelectLimit before use; while it is 0, no cell can be selected.
     */
    private int mSelectLimit;
    private TabSelectListener mSelectListener;

    public void setOnAddCallback(onAddCallback callback){
        mAddCallback = callback;
    }

    public void setOnDeleteCallback(onDeleteCallback callback){
        mDeleteCallback = callback;
    }

    private onAddCallback mAddCallback;
    private onDeleteCallback mDeleteCallback;

    public interface onAddCallback{
        void onAdd(HomeTabDataObject.TabData tab);
    }

    public interface onDeleteCallback{
        void onDelete(HomeTabDataObject.TabData tab);
    }

    public TabManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelected = new ArrayList<String>();
        mAdd = new ArrayList<String>();
        mDel = new ArrayList<String>();
    }

    public interface TabSelectListener{
        void arriveSelectLimit();
    }

    public void setSelectLimit(int limit, TabSelectListener listener){
        mSelectLimit = limit;
        mSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A holder that is not ready cannot change state: a toast explains this and the click is
        // ignored.
        TabSelectViewHolder viewHolder = (TabSelectViewHolder) v.getTag();
        if (!viewHolder.isReady()){
            Toast.makeText(getContext(), "该栏目不可取消", Toast.LENGTH_SHORT).show();
            return;
        }
        int childCount = getChildCount();

        if (viewHolder.isSelected()){
            viewHolder.setSelected(false);
            // Deselecting a tab added this session just cancels the addition; otherwise it is
            // recorded as a deletion. Example: selecting X then deselecting it leaves both lists
            // empty.
            if (mAdd.contains(viewHolder.getType())){
                mAdd.remove(viewHolder.getType());
            }else {
                mDel.add(viewHolder.getType());
            }
            if (mDeleteCallback != null){
                mDeleteCallback.onDelete(viewHolder.getTabData());
            }
        }else{
            // The selected count is taken from the cells themselves, so with a limit of 50 and 50
            // selected cells the next pick calls the limit listener instead.
            int selected = 0;
            for (int i=0; i<childCount; i++){
                View child = getChildAt(i);
                TabSelectViewHolder itemHolder = (TabSelectViewHolder) child.getTag();
                if (itemHolder.isSelected()){
                    selected++;
                }
            }
            if (selected < mSelectLimit){
                viewHolder.setSelected(true);
                // Reselecting a tab deleted this session cancels the deletion instead of recording
                // an addition.
                if (mDel.contains(viewHolder.getType())){
                    mDel.remove(viewHolder.getType());
                }else {
                    mAdd.add(viewHolder.getType());
                }
                if (mAddCallback != null){
                    mAddCallback.onAdd(viewHolder.getTabData());
                }
            }else {
                if (mSelectListener != null){
                    mSelectListener.arriveSelectLimit();
                }
            }
        }
    }

    public List<String> getSelectedTabs(){
        return mSelected;
    }

    public List<String> getAddTabs(){
        return mAdd;
    }

    public List<String> getDelTabs(){
        return mDel;
    }
}
