/*
 * Builds a home-page waterfall of rows, called floors, where a row that carries only a URL is
 * fetched in the background and spliced into the list later. instantRefreshData numbers every
 * floor, serves URL rows from rowCache when it can, and parks the rest in unloadedRows and
 * pendingUrlsByFloor. Scrolling down, reaching the bottom and loadLocalDefaultData all schedule a
 * debounced task that fetches one pending floor near the focused section. PendingRowDataObserver
 * stores each parsed result in rowCache and pendingInsertRows and posts this fragment's run, which
 * inserts one row by floor index and notifies the adapter. Item-visibility callbacks also report
 * exposure strings per floor.
 */
package tv.fun.orange.ui.home;

import android.annotation.SuppressLint;
import android.funsupport.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.bean.WaterfallRowObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.WaterfallTemplates;
import tv.fun.orange.waterfall.WaterfallTemplates.BaseTemplate;

@SuppressLint({"NewApi", "ValidFragment"})
public class CommonWaterfallFragment extends
		BaseWaterfallFragment<WaterfallDataObject, WaterfallRowObject, MediaExtend> implements Runnable {

	// When true, getInitData returns the shared blank waterfall object instead of the base class
	// default.
	protected boolean useCommonBlankData = false;

	// Fetched rows keyed by their resolved URL; instantRefreshData reads it but never clears it,
	// so cached rows are reused on later refreshes.
	private LinkedHashMap<String, WaterfallRowObject> rowCache = new LinkedHashMap<String, WaterfallRowObject>();
	
	// Floor index to URL for rows still to be fetched, in ascending floor order because rows are
	// scanned in order.
	private LinkedHashMap<Integer, String> pendingUrlsByFloor;
	
	// Parsed rows by URL, written by the observer and drained by run.
	private LinkedHashMap<String, WaterfallRowObject> pendingInsertRows;
	
	// Rows removed from the visible list while their data is fetched; run matches results back to
	// them by URL prefix.
	private ArrayList<WaterfallRowObject> unloadedRows;
	
	protected WaterfallDataObject dataObject;
	
	private ArrayList<JsonLoader> loaders;
	
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Only downward scrolling triggers a fetch of pending floors.
			if (dy > 0) {
				prepareRefreshData();
			}
		}
		
	};
	
	// Posted by prepareRefreshData, so repeated triggers within 100 ms collapse into one fetch
	// attempt.
	private Runnable loadPendingTask = new Runnable() {
		
		@Override
		public void run() {
			getHomeTabIndex();
		}
	};
	
	// Uses an empty tab type and the base class default initial data.
	public CommonWaterfallFragment(){
		this("");
	}

	protected CommonWaterfallFragment(String tabtype) {
		this(tabtype, false);
	}

	protected CommonWaterfallFragment(String tabType, boolean useCommonBlankData) {
		super(tabType, WaterfallDataObject.class, MediaExtend.class);
		this.useCommonBlankData = useCommonBlankData;
	}

	@Override
	public Object getInitData() {
		return useCommonBlankData ? WaterfallDataObject.getCommonBlankObject() : super.getInitData();
	}
	
	@Override
	public String transformJson(WaterfallDataObject object, String json) {
		// When there are more rows than grid columns, only the first cols rows are serialized. For
		// example, cols 4 and 10 rows removes indexes 9 down to 4, and inserting each at the front
		// of extraRows keeps their order.
		int cols = getSpanCount();
		if (object != null && object.getRowCount() > cols) {
			ArrayList<WaterfallRowObject> list = object.getData().getRows();
			ArrayList<WaterfallRowObject> extraRows = new ArrayList<WaterfallRowObject>();
			for (int i = list.size() - 1; i >= cols ; i--) {
				WaterfallRowObject extraRow = list.remove(i);
				extraRows.add(0, extraRow);
			}
			// The JSON holds only the truncated list; the removed rows are appended back so the
			// caller's object stays whole.
			json = JSON.toJSONString(object);
			list.addAll(extraRows);
			extraRows.clear();
		}
		else {
			json = super.transformJson(object, json); 
		}
		return json;
	}
	
	@Override
	public void inflateRootView(LayoutInflater inflater) {
		super.inflateRootView(inflater);
		
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
		
		// Builds exposure reports for the visible range. Items are grouped by floor name, and each
		// floor's string is sent when the floor changes and once more at the end.
		layoutManager.setOnItemShowListener(new WaterfallLayoutManager.OnItemShowListener() {
			@Override
			public void itemShowPosition(int startPosition, int endPosition) {
				//每次页面数据曝光前，清空一下曝光列表
				ReportManager.getInstance().clearExposure();
				ReportData reportData = new ReportData();
				reportData.setFromPage(ReportData.getInstance().getFromPage());
				try {
					StringBuffer dataSb = new StringBuffer();
					String floor = null;
					Log.d("CommonWaterfallFragment", "fromPosition:" + startPosition +
							", endPosition:" + endPosition + " ,tabType:" + tabType);
					// The end position is inclusive, and section header positions carry no media.
					for (int position = startPosition; position <= endPosition; position++) {
						if (adapter.isSectionHeaderPosition(position)) {
							continue;
						}
						
						int section = adapter.getSectionForPosition(position);
						int itemPositionInSection = adapter.getPositionWithInSection(position);
						Log.d("CommonWaterfallFragment", "sectionPosition:" + section + ", itemPosition:" + itemPositionInSection);
						WaterfallRowObject rowData = (WaterfallRowObject) adapter.getDataForSection(section);
						if (rowData == null || rowData.getData() == null || 
								itemPositionInSection >= rowData.getData().size()) {
							continue;
						}
						
						MediaExtend media = rowData.getData().get(itemPositionInSection);
						if (media == null) {
							continue;
						}

						// Items with these style templates are not reported themselves.
						if ("slide_row".equals(media.getStyle_template()) || "playlist_row".equals(media.getStyle_template())) {
							continue;
						}
						String actionTemplate = media.getAction_template();
						String actionId = MediaClickHelper.resolveActionId(actionTemplate, media);
						ArrayList<MediaExtend> mediaList = new ArrayList<MediaExtend>();
						// An item with no action id stands for a group, so its child items are
						// reported instead of the item itself.
						if (TextUtils.isEmpty(actionId)) {
							mediaList = media.getItems();
						} else {
							mediaList.add(media);
						}

						if(mediaList == null || mediaList.size() == 0){
							continue;
						}
						for(int i=0; i< mediaList.size(); i++){
							MediaExtend curMedia = mediaList.get(i);
							actionTemplate = curMedia.getAction_template();
							actionId = MediaClickHelper.resolveActionId(actionTemplate, curMedia);
							if (TextUtils.isEmpty(actionId)) {
								continue;
							}
							//比较楼层
							if(floor != null && !floor.equals(rowData.getName())){
								// The floor changed, so the previous floor's string is sent before
								// starting a new buffer.
								String showId = dataSb.toString();
								if(!TextUtils.isEmpty(showId)) {
									Log.d("CommonWaterfallFragment", "==瀑布流楼层数据曝光上报==" + "floor:" + floor +
											" ,showIds:" + showId);
									ReportUtil.reportRecommendShowValues(reportData, "0", floor, showId);
								}
								dataSb = new StringBuffer();
							}
							Log.d("CommonWaterfallFragment", "==同一楼层拼接上报字段==" + curMedia.getName());
							floor = rowData.getName();
							// reportData is shared by every report in this pass, so its source is
							// that of the latest item handled.
							reportData.setSource(curMedia.getSource());
							// The recommend-show flag keeps an item from being reported twice, for
							// example when it scrolls out and back into view.
							if (!curMedia.isRecommendShow()) {
								dataSb.append(curMedia.getAction_template());
								dataSb.append(":" + actionId);
								dataSb.append(":" + curMedia.getStp());
								dataSb.append(":" + curMedia.getMtype() + "_");
								curMedia.setRecommendShow(true);
							}
						}
					}
					String showId = dataSb.toString();
					if(!TextUtils.isEmpty(showId)) {
						Log.d("CommonWaterfallFragment", "==瀑布流数据曝光上报end==" + showId);
						ReportUtil.reportRecommendShowValues(reportData, "0", floor, showId);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		
		// Reaching the bottom also schedules a fetch of pending floors.
		layoutManager.setOnBottomOutListener(new IGridLayoutManager.OnBottomOut() {

			@Override
			public void onBottomOut(View view, int downOrLeft) {
				Log.d("CommonWaterfallFragment","onBottomOut");
				prepareRefreshData();
			}
		});
	}
	
	@Override
	public boolean onEnter(boolean isBackEvent, BaseFragment<WaterfallDataObject> alb, boolean isRefreshViewImd) {
		//重写onEnter做穿透，用来处理埋点上报
		boolean res = super.onEnter(isBackEvent, alb, isRefreshViewImd);
		// Exposure reporting runs only while the fragment is entered and stops in onExit.
		layoutManager.startItemShowReport();
		return res;
	}

	@Override
	public void resetState() {
		
	}

	@Override
	public void stopToPlay() {
		
	}

	@Override
	public void onExit(boolean isBackEvent) {
		super.onExit(isBackEvent);
		layoutManager.stopItemShowReport();
	}

	@Override
	public void instantRefreshData(Object dataObj) {
		Log.d("CommonWaterfallFragment", "beforeRefreshData tabtype:" + tabType);
		
		// Resets all pending state so results for the previous data set cannot match rows of the
		// new one.
		dataObject = (WaterfallDataObject) dataObj;

		if(pendingInsertRows != null){
			pendingInsertRows.clear();
		}else{
			pendingInsertRows = new LinkedHashMap<String,WaterfallRowObject>();
		}
		
		if(unloadedRows != null){
			unloadedRows.clear();
		}else{
			unloadedRows = new ArrayList<WaterfallRowObject>();
		}
		
		if(pendingUrlsByFloor != null){
			pendingUrlsByFloor.clear();
		}else{
			pendingUrlsByFloor = new LinkedHashMap<Integer,String>();
		}
		
		// Cancelled loaders stay in the list; loadPendingRowData can later pick one that is not
		// running and reuse it.
		if(loaders != null){
			for(JsonLoader loader : loaders){
				loader.cancel();
			}
		}
		
		int size = dataObject.getData().getRows().size();
		// Floor indexes are assigned before any removal, so they record each row's original
		// position and decide where run inserts it later.
		for(int i = 0; i < size; i++){
			WaterfallRowObject row = dataObject.getData().getRows().get(i);
			row.setFlooridx(i);
		}
		Iterator<WaterfallRowObject> it = dataObject.getData().getRows().iterator();
		if(it != null){
			while(it.hasNext()){
				WaterfallRowObject row = it.next();
				
				// Rows whose template style has no registered template are dropped from the list.
				if (WaterfallTemplates.templateMap.get(row.getTemplateStyle()) == null) {
					it.remove();
					continue;
				}
				//1. 若存在url，且数据为空
				if(!TextUtils.isEmpty(row.getUrl()) && (row.getData() == null ||
						row.getData().size() <= 0)) {
					String url = row.getUrl();
					// Only URLs without a version parameter pass through decodeSource, and the
					// resulting string is the key for rowCache and pendingUrlsByFloor.
					if(!url.contains("version=")){
						url = MediaConstant.decodeSource(url);
					}
					//1.1 检查是否在本地内存缓存中存在数据，若存在则直接本地加载
					WaterfallRowObject cacheObj = rowCache.get(url);
					if (cacheObj != null) {
						Log.d("CommonWaterfallFragment", "beforeRefreshData row data in cache");
						row.setData(cacheObj.getData());
					}
					//1.2 若内存中没有已缓存数据，则remove当前row，且等到afterRefreshData之后，继续进行拉取
					else{
						// The row is hidden until its data arrives. A URL already pending is not
						// queued again, so a duplicate row is neither queued nor kept in
						// unloadedRows.
						it.remove();
						if(!pendingUrlsByFloor.containsValue(url)){
							pendingUrlsByFloor.put(row.getFlooridx(), url);
							unloadedRows.add(row);
						}
					}
				}
			}
		}
	}

	@Override
	public void loadLocalDefaultData() {
		Log.d("CommonWaterfallFragment", "afterRefreshData tabtype:" + tabType);
		
		//1. 如果存在没有拉取的行数据，尝试通报JsonLoader拉取数据
		if(pendingUrlsByFloor != null && pendingUrlsByFloor.size() > 0){
			
			//1.创建JsonLoader列表，或取消已有的JsonLoader
			if(loaders == null) {
				// Existing loaders are cancelled; their observers then drop late results instead
				// of queueing them for insertion.
				loaders = new ArrayList<JsonLoader>();
			} else {
				for (JsonLoader loader : loaders) {
					loader.cancel();
				}
			}
			
			//2.尝试拉取pending行数据
			prepareRefreshData();
		}
		else {
		    Log.d("CommonWaterfallFragment", "afterRefreshData tabtype:" + tabType + " no row need load data!");
		}
	}
	
	private void prepareRefreshData() {
		// Removing the earlier post first means only the latest trigger runs, 100 ms after it.
		GlobalApplication.getInstance().getMainHandler().removeCallbacks(loadPendingTask);
		GlobalApplication.getInstance().postTaskDelayed(loadPendingTask, 100); 
	}
	
	private void getHomeTabIndex() {
		if(pendingUrlsByFloor != null && pendingUrlsByFloor.size() > 0){
			int position = 0;
			// With no focused child the position stays 0, so loading starts as if the first
			// section were focused.
			View focuseView = recyclerView.getFocusedChild();
			if(focuseView != null){
				position = layoutManager.getPosition(focuseView);
			}

			// A negative position, meaning the view is not attached to the layout, counts as
			// section 0.
			int section = position >= 0 ? adapter.getSectionForPosition(position) : 0;
			Log.d("CommonWaterfallFragment", "tryLoadPendingRowData tabtype:" + tabType + 
					" postion:" + position + ", section:" + section);
			
			Iterator<Map.Entry<Integer, String>> it = pendingUrlsByFloor.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<Integer, String> entry = it.next();
				int flooridx = entry.getKey();
				// Only a floor at most one past the focused section is fetched, and at most one
				// per call; since entries are in ascending floor order, a failing first entry
				// means none is near enough yet.
				if(flooridx <= section + 1){
					loadPendingRowData(entry.getValue());
					it.remove();
					break;
				}
			}
		}
	}
	
	private void loadPendingRowData(String url) {
		Log.d("CommonWaterfallFragment", "loadPendingRowData url:" + url);
		PendingRowDataObserver observer = new PendingRowDataObserver(rowCache, pendingInsertRows, this);
		JsonLoader loader = null;
		
		// 查找不在运行中的JsonLoader复用，若都在运行则后续新创建JsonLoader
		if (loaders != null) {
			for (JsonLoader item : loaders) {
				// Reuses the first idle loader; a new one is created only when every loader is
				// busy.
				if (!item.isRunning()) {
					loader = item;
					loaders.remove(loader);
					break;
				}
			}
		}
		else {
			loaders = new ArrayList<JsonLoader>();
		}
		
		// 若当前不存在可用JsonLoader对象，则立即新建
		if (loader == null) {
			loader = new JsonLoader(observer);
		}
		// The observer checks this loader's cancelled state before queueing its result.
		observer.setLoader(loader);
		loaders.add(loader);
		loader.load(url, true);
	}
	
	public WaterfallRowObject findRowByUrl(String url){
		WaterfallRowObject row = null;
		Iterator<WaterfallRowObject> it = unloadedRows.iterator();
		while(it.hasNext()){
			WaterfallRowObject rowData = it.next();
			// Matches by prefix, so a URL that starts with a stored row URL maps back to that row.
			if(!TextUtils.isEmpty(rowData.getUrl()) && url.startsWith(rowData.getUrl())){
				row = rowData;
				break;
			}
		}
		return row;
	}

	@Override
	public void run() {
		Log.d("CommonWaterfallFragment", "Run on Ui Thread, handle pending insert row data");
		// Handles at most one matching result per call. Entries with no matching unloaded row are
		// discarded, and any other entries wait for the next posted run.
		Iterator<Map.Entry<String, WaterfallRowObject>> it = pendingInsertRows.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, WaterfallRowObject> entry = it.next();
			String url = entry.getKey();
			WaterfallRowObject pendingRow = entry.getValue();

			Log.d("CommonWaterfallFragment", "run start handle insert pending data, url:" + url);
			WaterfallRowObject row = findRowByUrl(url);
			
			if (row != null) {
				ArrayList<WaterfallRowObject> rows = dataObject.getData().getRows();
				it.remove();
				unloadedRows.remove(row);
				
				boolean isSameData = false;
				// If a row with the same floor index is already shown, the method returns at once
				// and skips the section-count check below.
				Iterator<WaterfallRowObject> innerItor = rows.iterator();
				while(innerItor.hasNext()){
					WaterfallRowObject rowObj = innerItor.next();
					if(row.getFlooridx() == rowObj.getFlooridx()){
						isSameData = true;
						break;
					}
				}
				
				if(isSameData){
					Log.w("CommonWaterfallFragment", "flooridx:" + 
							row.getFlooridx() + " has already added, return!");
					return;
				}
				 
				row.setData(pendingRow.getData());
				
				// 按flooridx找到插入位置
				int insertIdx = 0;
				Iterator<WaterfallRowObject> allRowItertor = rows.iterator();
				while(allRowItertor.hasNext()){
					WaterfallRowObject exitRow = allRowItertor.next();
					// The insert index is the number of leading rows with a smaller floor index.
					// For example, floors 0, 1, 4 shown and floor 3 arriving gives index 2.
					if(row.getFlooridx() > exitRow.getFlooridx()){
						insertIdx++;
					}
					else {
						break;
					}
				}
				if(insertIdx < rows.size()){
					rows.add(insertIdx, row);
				}
				else {
					rows.add(row);
				}
				BaseTemplate template = WaterfallTemplates.templateMap.get(row.getTemplateStyle());
				if (template != null) {
					try {
						// ensureItems failures are printed and the row stays inserted.
						template.ensureItems(row.getRowData(), MediaExtend.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					Log.e("CommonWaterfallFragment", "run template:" + 
							row.getTemplateStyle() + " not support!");
					// With no template the row stays in the list but the adapter is not notified
					// here.
					continue;
				}

				if(insertIdx == 0) {
					// Inserting at the top rebuilds the whole adapter rather than notifying a
					// range.
					adapter.notifyDataSetChanged();
				} else {
					// 补充更新本地adapter Section对应position索引
					adapter.setupIndices(true);
					int atPosition = adapter.getPositionForSection(insertIdx);
					int itemCount = template.getItemCount();
					// A section with a header starts one position earlier and spans one more item,
					// so both values shift by one.
					if (adapter.hasHeaderInSection(insertIdx)) {
						atPosition--;
						itemCount++;
					}
					layoutManager.notifyItemRangeInserted(atPosition, itemCount);
					Log.d("CommonWaterfallFragment", "run notifyItemRangeInserted start:" +
							atPosition + ", size:" + itemCount);
					// 调用adapter，相当于在整个瀑布流新插入数据
					adapter.notifyItemRangeInserted(atPosition, itemCount);
				}
				break;
			}
			else {
				// No unloaded row matches this URL, so the result is dropped.
				it.remove();
			}
		}
		
		int sectionCount = adapter.getSectionCount();
		// 楼层数较少时，继续尝试拉取pending行数据
		if (sectionCount < 3) {
			prepareRefreshData();
		}
	}
	
	// Receives one pending row's JSON, caches it, and hands it to the fragment by posting the
	// given Runnable on the main handler.
	public static class PendingRowDataObserver implements JsonLoadObserver {

		public static final String TAG = "PendingRowDataObr";

		private LinkedHashMap<String, WaterfallRowObject> rowsByUrl;

		private LinkedHashMap<String, WaterfallRowObject> pendingRows;

		private Runnable onLoadedCallback;

		private JsonLoader loader;
		
		public PendingRowDataObserver(LinkedHashMap<String, WaterfallRowObject> rows, 
				LinkedHashMap<String, WaterfallRowObject> pendingRows, Runnable waterFallRun) {
			this.rowsByUrl = rows;
			this.pendingRows = pendingRows;
			this.onLoadedCallback = waterFallRun;
		}
		
		public void setLoader(JsonLoader loader){
			this.loader = loader;
		}
		
		@Override
		public void OnLoadStart() {

		}

		@Override
		public boolean OnLoadResult(String url, String jsonStr) {
			Log.d(TAG, "OnLoadResult url:" + url + ",jsonStr:" + jsonStr);
			// The value returned by OnLoadResult is true except when the loader was cancelled.
			boolean nextOnSuccess = true;
			WaterfallRowObject subRow = null;
			try {
				subRow = JSON.parseObject(jsonStr, WaterfallRowObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (subRow != null && subRow.getData() != null && subRow.getData().size() > 0) {
				if(rowsByUrl != null){
					// Valid rows are cached even when the loader was cancelled, so a later refresh
					// can use them without fetching.
					rowsByUrl.put(url, subRow);
				}
				
				if(loader != null && loader.isCancelled()){
					Log.e(TAG, "OnLoadResult jsonloader is canceled!");
					nextOnSuccess = false;
				}else{
					if(pendingRows != null){
						// Queued for run only if the load was not cancelled.
						pendingRows.put(url, subRow);
					}
					
					if(onLoadedCallback != null){
						GlobalApplication.getInstance().getMainHandler().post(
								onLoadedCallback);
					}
				}

			} else {
				Log.e(TAG, "OnLoadResult WaterfallRowObject is invalid!");
			}

			return nextOnSuccess;
		}
		
		@Override
		public void OnLoadError(String url) {
			
		}

		@Override
		public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
			Log.d(TAG, "OnLoadEnd stateCode:" + stateCode);
		}
	}
}
