/*
 * Builds a vertical stack of filter floors, one for each entry of configMap keyed by floor index.
 * Each floor holds a horizontal RecyclerViewExt driven by its own SiftInnerAdapter. Binding a
 * floor creates a fresh inner adapter and records it in floorAdapters under the floor index. The
 * inner list's selection events are forwarded to a FloorSelectionCallback together with the floor
 * position. clearOtherFloorSelections uses the recorded adapters to deselect items on other floors
 * of the same type, and item clicks go from each inner adapter to the shared
 * OnItemListClickListener.
 */
package tv.fun.orange.media.adapters;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.media.bean.MediaFilterBean;

public class RetrieveFilterFloorAdapter extends BaseRecyclerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Keys are expected to run from 0 to size-1, because the item count is the map size and floors
     * are looked up by adapter position.
     */
    private HashMap<Integer, MediaFilterBean.DataBean.ConfigBean> configMap;
    private HashMap<Integer, SiftInnerAdapter> floorAdapters;
    private OnItemListClickListener itemClickListener;
    private FloorSelectionCallback selectionCallback;

    public RetrieveFilterFloorAdapter(Context context, OnItemListClickListener listener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemClickListener = listener;
    }

    /**
     * Replacing the config discards every recorded floor adapter; they are recreated as the floors
     * bind again.
     */
    public void setConfigMap(HashMap<Integer, MediaFilterBean.DataBean.ConfigBean> configMap) {
        this.configMap = configMap;
        floorAdapters = new HashMap<Integer, SiftInnerAdapter>();
        notifyDataSetChanged();
    }

    public void setSelectionCallback(FloorSelectionCallback callback){
        this.selectionCallback = callback;
    }

    @Override
    public int getItemCount() {
        return configMap==null?0:configMap.size();
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        return createFloorHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFloorHolder((FloorViewHolder)holder, position);
    }

    public class FloorViewHolder extends BaseViewHolder {

        public RecyclerViewExt recyclerView;

        public FloorViewHolder(View view) {
            super(view);
            recyclerView = (RecyclerViewExt) view.findViewById(R.id.recyclerExt);
        }

        /**
         * bindFloorHolder calls this after every bind, so each bind installs a new horizontal
         * layout manager.
         */
        private void initLayoutManager() {
            if (recyclerView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAnimation(null);
            }
        }
    }

    public FloorViewHolder createFloorHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.retrieve_list_sift_floor_layout,parent,false);
        FloorViewHolder holder = new FloorViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindFloorHolder(final FloorViewHolder holder, final int position) {
        // A new inner adapter is created on every bind, so a rebound floor starts with a fresh
        // adapter instead of its earlier one.
        final SiftInnerAdapter adapter = new SiftInnerAdapter(context);
        if(position >0){
            // A floor with the same type as the floor above it is indented by dimen_116px. Floor 0
            // has no floor above, so it is never compared.
            if( configMap.get(position).getType().equals(configMap.get(position-1).getType())){
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) holder.recyclerView.getLayoutParams();
                layoutParams.leftMargin = ResourceCache.getCachedDimension(R.dimen.dimen_116px);
                holder.recyclerView.setLayoutParams(layoutParams);
            }
        }
        adapter.setFilterConfig(configMap.get(position));
        adapter.setHasStableIds(true);
        holder.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        // The floor position is captured here, so the callback learns both which floor and which
        // item in it changed selection.
        adapter.setmOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View itemView, int adapterPosition) {
                if(selectionCallback !=null){
                    selectionCallback.onItemSelected2(itemView,position,adapterPosition);
                }
            }

            @Override
            public void onItemLostSelected(View itemView, int adapterPosition) {
                if(selectionCallback !=null){
                    selectionCallback.onItemLostSelected2(itemView,position,adapterPosition);
                }
            }
        });
        adapter.setFloorPosition(position);
        // Overwrites any adapter recorded earlier for this floor, keeping the map in step with the
        // latest bind.
        floorAdapters.put(position,adapter);
        // 绑定layoutManager
        holder.initLayoutManager();
    }

    public SiftInnerAdapter getFloorAdapter(int position){
        // Returns null when the position is at or past the number of recorded adapters. Otherwise
        // it returns the map entry, which is null for a floor that has not bound.
        if(position>=floorAdapters.size()){
            return null;
        }
        return floorAdapters.get(position);
    }

    /**
     *  清除别的层的选中效果
     * */
    public void clearOtherFloorSelections(int floorPosition){
        try {
            // Types are compared against the given floor's type. Any exception, such as from a
            // floor with no recorded adapter, is printed and ends the scan.
            String orginType = configMap.get(floorPosition).getType();
            for (int i =0;i<configMap.size();i++){
                if(i!=floorPosition){
                    //判断大类
                    if(configMap.get(i).getType().equals(orginType)){
                        Log.e("SiftMediaAdapter", "==清除其他楼层选中item==");
                        SiftInnerAdapter.SiftItemHolder holder = floorAdapters.get(i).getSelectedHolder();
                        if(holder!=null){
                            holder.setSelectedState(false,false);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 楼层回调
     */
    public static class FloorSelectionCallback{

        /**
         * Volatile, so writes from one thread are visible to others. selectedFloor starts at -1,
         * while selectedPosition starts at 0.
         */
        public volatile View selectedView;
        public volatile int selectedFloor;
        public volatile int selectedPosition;

        public FloorSelectionCallback(){
            this.selectedFloor = -1;
        }

        /**
         * Empty hooks that a subclass overrides; each receives the view, the floor index and the
         * item index within that floor.
         */
        public void onItemSelected2(View view, int floorPosition, int position){}

       public void onItemLostSelected2(View view, int floorPosition, int position){}
    }

    public interface OnItemListClickListener {
        void onItemClick(View view, int position, int type);
    }
}
