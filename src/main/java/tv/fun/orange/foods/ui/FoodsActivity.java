/*
 * Shows a two-pane recipe browser on a TV: a list of recipe categories on one side and a
 * five-column grid of that category's recipes on the other. onCreate reads an optional preselected
 * category id and recipe id from the intent, builds both lists, then loads the category list. When
 * that load succeeds, it fills the titles, picks the preselected or first category, focuses it,
 * and loads that category's recipes. Moving the title selection clears both preselected ids and
 * schedules a delayed recipe load through refreshHandler. A failed load shows a no-data view whose
 * reload button repeats the stage recorded in loadStage.
 */
package tv.fun.orange.foods.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.funsupport.v7.widget.GridLayoutManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.foods.adapter.RecipeSortAdapter;
import tv.fun.orange.foods.adapter.SpecialListAdapter;
import tv.fun.orange.foods.adapter.SpecialListItemHolder;
import tv.fun.orange.foods.bean.RecipeBaseItemsBean;
import tv.fun.orange.foods.bean.RecipeSortDetailListBean;
import tv.fun.orange.foods.bean.RecipeSortListBean;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.widget.EntryManager;
import tv.fun.orange.widget.MiddleRecyclerView;

public class FoodsActivity extends BaseUMActivity implements LoadingBar.LoadingDataObserver{

    /**
     * Both extras are read as strings and parsed into server item ids, which are compared with
     * getId(); they are not list positions.
     */
    public static final String INTENT_EXTRA_TITLE_INDEX = "titleIndex";
    public static final String INTENT_EXTRA_RECIPE_INDEX = "recipeIndex";

    private MiddleRecyclerView titleRecycler;
    private RecyclerViewExt contentRecycler;
    private SpecialListAdapter titleAdapter;

    private GiftRainLayoutManager titleLayoutManager;
    private RecipeSortAdapter contentAdapter;
    private HomeWaterfallLayoutManager contentLayoutManager;
    private JsonLoader sortLoader;
    private JsonLoader detailLoader;

    /**
     * The index fields hold adapter positions and the SelectId fields hold server ids; -1 in
     * either means nothing chosen yet.
     */
    private volatile int titleIndex = -1;
    private volatile int recipeIndex = -1;
    private volatile int titleSelectId;
    private volatile int recipeSelectId;

    private RecipeSortListBean sortListData;
    private RecipeSortDetailListBean sortDetailData;
    /**
     * Message code and delay in milliseconds for the debounced recipe load in scheduleDetailLoad.
     */
    public static final int REFRESH_CONTENT_LIST = 100;
    public static final int REFRESH_CONTENT_LIST_DELAY = 500;

    /**
     * Tells the reload button which request to repeat after a failure.
     */
    private int loadStage = 1;// 1:标题数据加载失败 2:内容数据加载失败
    private View noDataView;
    private TextView reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foods_main);
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // getStringExtra returns null when the extra is absent, and Integer.parseInt
                // throws NumberFormatException for both null and non-numeric text, so a missing or
                // bad extra leaves the id at -1.
                titleSelectId = Integer.parseInt(intent.getStringExtra(INTENT_EXTRA_TITLE_INDEX));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                titleSelectId = -1;
            }
            try {
                recipeSelectId = Integer.parseInt(intent.getStringExtra(INTENT_EXTRA_RECIPE_INDEX));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                recipeSelectId = -1;
            }
            Log.d("FoodsActivity","==onCreate==titleSelectId:"+titleSelectId+"==recipeSelectId:"+recipeSelectId);
        }
        // Views and adapters must exist before loadSortList, because its completion callback
        // writes into them.
        initViews();
        loadSortList();
    }

    private void initViews(){
        titleRecycler = (MiddleRecyclerView) findViewById(R.id.page_recipe_title);
        contentRecycler = (RecyclerViewExt) findViewById(R.id.page_recipe_content);

        titleLayoutManager = new GiftRainLayoutManager(this,1,false);
        titleRecycler.setLayoutManager(titleLayoutManager);
        titleAdapter = new SpecialListAdapter(this);
        // The title listener both restyles the item's holder and drives which category's recipes
        // are loaded.
        titleAdapter.setOnItemSelectedListener(new TvRecyclerView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                try{
                    // A view without a holder tag throws NullPointerException here; it is caught
                    // so the load below still runs.
                    SpecialListItemHolder holder = (SpecialListItemHolder) view.getTag();
                    holder.updateSelection(titleRecycler.hasFocus(), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Only a real change of position counts. For example, moving from position 0 to 2
                // clears both preselected ids, sets titleIndex to 2 and schedules a load for item
                // 2's id. Clearing recipeSelectId makes the coming load start at the first recipe.
                if(titleIndex != position){
                    titleSelectId = -1;
                    recipeSelectId = -1;
                    titleIndex = position;
                    scheduleDetailLoad(sortListData.getData().getItems().get(position).getId());
                }
            }

            @Override
            public void onItemLostSelected(View view, int position) {
                try{
                    SpecialListItemHolder holder = (SpecialListItemHolder) view.getTag();
                    holder.updateSelection(titleRecycler.hasFocus(), false);
                } catch(NullPointerException e) {
                    e.printStackTrace();
                }
            }

        });
        titleRecycler.setAdapter(titleAdapter);

        contentAdapter = new RecipeSortAdapter(this);
        contentLayoutManager =new HomeWaterfallLayoutManager(this,5);
        // The grid has 5 columns; items of view type 1 fill a whole row (span 5), other items take
        // one cell, and a position past the item count gets span 0.
        contentLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                if (position > contentAdapter.getItemCount()){
                    spanSize = 0;
                }else {
                    switch (contentAdapter.getItemViewType(position)) {
                        case 1:
                            spanSize = 5;
                            break;
                    }
                }
                return spanSize;
            }
        });
        contentRecycler.setLayoutManager(contentLayoutManager);
        contentRecycler.setAdapter(contentAdapter);
        contentRecycler.setRememberFocus(true);
        contentAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder vh, int position) {
                Log.e("FoodsActivity","==点击菜谱=="+position);
                // Clicked recipes open their own list screen by id and name from the adapter's
                // item list.
                if(contentAdapter.getItemList() != null && position <= contentAdapter.getItemList().size()) {
                    Log.e("FoodsActivity","==点击菜谱1=="+position);
                    EntryManager.getInstance().openRecipeList(FoodsActivity.this, contentAdapter.getItemList().get(position).getId(), contentAdapter.getItemList().get(position).getName());
                }
            }
        });
    }

    /**
     * Removing the pending message first means only the last selection within the delay is loaded.
     * For example, selections at 0, 200 and 400 ms produce a single load, for the last id, at
     * about 900 ms.
     */
    private void scheduleDetailLoad(int tagId) {
        refreshHandler.removeMessages(REFRESH_CONTENT_LIST);
        Message msg = Message.obtain();
        msg.what = REFRESH_CONTENT_LIST;
        msg.arg1 = tagId;
        refreshHandler.sendMessageDelayed(msg, REFRESH_CONTENT_LIST_DELAY);
    }

    /**
     * Created as a field on the main thread, so handleMessage runs on the main thread; arg1
     * carries the category id.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler  = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case REFRESH_CONTENT_LIST:
                    loadDetailList(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The loader is built once and reused; each call shows the loading bar with this activity as
     * its observer, then starts the category request.
     */
    private void loadSortList(){
        if(sortLoader ==null){
            sortLoader = new JsonLoader(new DefaultJsonLoadObserver("FoodsActivity") {
                @Override
                public boolean OnLoadResult(String requestUrl, String result) {
                    boolean success = false;
                    // An empty response stays a failure. A parsed response counts only if it has
                    // data; if parsing throws, the base observer's result is used.
                    if(!TextUtils.isEmpty(result)) {
                        try {
                            sortListData  = JSONObject.parseObject(result, RecipeSortListBean.class);
                            success = !(sortListData == null || sortListData.isEmptyData());
                        }catch (Exception e){
                            e.printStackTrace();
                            success = super.OnLoadResult(requestUrl, result);
                        }
                    }
                    return success;
                }

                @Override
                public void onLoadComplete() {
                    super.onLoadComplete();
                    LoadingBar.getInstance().hide();
                    // Failure is judged on the parsed data and also on the base observer's
                    // isSuccess flag.
                    if(sortListData == null || sortListData.isEmptyData() || !isSuccess()){
                        loadStage = 1;
                        setNoDataVisible(true);
                    }else {
                        Log.e("FoodsActivity","==拉取菜单类型成功 changeToUiThread==");
                        titleAdapter.setItems(buildTabItems());
                        titleAdapter.notifyDataSetChanged();
                        // With no preselected category, the first one is used. Otherwise its
                        // position is found by id.
                        if(titleSelectId == -1){
                            titleSelectId = sortListData.getData().getItems().get(0).getId();
                            titleIndex = 0;
                        }else{
                            findTitleIndex();
                        }

                        // Scrolling first lets the target row be laid out. The posted focus
                        // request runs after that, and it is skipped if the row still has no view.
                        titleRecycler.scrollToPosition(titleIndex);

                        // 让标题栏默认选中项获得焦点
                        titleRecycler.post(new Runnable() {
                            @Override
                            public void run() {
                                View childAt = titleLayoutManager.findViewByPosition(titleIndex);
                                Log.e("FoodsActivity","==title默认选中位置=="+titleIndex+"===="+(childAt == null));
                                if (childAt != null ) {
                                    childAt.requestFocus();
                                }
                            }
                        });

                        // The first recipe load goes straight to loadDetailList with the category
                        // id, not through the delayed handler.
                        loadDetailList(titleSelectId);
                        setNoDataVisible(false);
                    }
                }
            });
        }
        LoadingBar.getInstance().showWithOptions(FoodsActivity.this,true,FoodsActivity.this);
        sortLoader.load(ApiUrls.recipeTagUrl());
    }

    /**
     * Follows the same lazy loader pattern as loadSortList, fetching the recipe tree for one
     * category id and filling the grid.
     */
    private void loadDetailList(int tagId){
        if(detailLoader==null){
            detailLoader = new JsonLoader(new DefaultJsonLoadObserver("FoodsActivity") {
                @Override
                public boolean OnLoadResult(String requestUrl, String result) {
                    boolean success = false;
                    Log.e("FoodsActivity","==拉取菜谱右侧对应列表=="+result);
                    if(!TextUtils.isEmpty(result)) {
                        try {
                            // sortDetailData is replaced on every response, so the grid always
                            // shows the most recently completed request.
                            sortDetailData  = JSONObject.parseObject(result, RecipeSortDetailListBean.class);
                            success = !(sortDetailData == null || sortDetailData.isEmptyData());
                        }catch (Exception e){
                            e.printStackTrace();
                            success = super.OnLoadResult(requestUrl, result);
                        }
                    }
                    return success;
                }

                @Override
                public void onLoadComplete() {
                    super.onLoadComplete();
                    LoadingBar.getInstance().hide();
                    if(sortDetailData == null || sortDetailData.isEmptyData() || !isSuccess()){
                        loadStage = 2;
                        setNoDataVisible(true);
                    }else {
                        Log.e("FoodsActivity","==拉取菜谱详情成功 changeToUiThread=="+recipeSelectId);
                        setNoDataVisible(false);
                        contentAdapter.setData(sortDetailData);
                        contentAdapter.notifyDataSetChanged();
                        // With no preselected recipe, position 0 and the first item's id are used,
                        // and the grid only scrolls without taking focus.
                        if(recipeSelectId == -1){
                            recipeIndex = 0;
                            recipeSelectId = sortDetailData.getData().getItems().get(0).getId();
                            contentRecycler.scrollToPosition(contentAdapter.indexOfItemId(recipeSelectId));
                        }else{
                            // With a preselected recipe, its position is found, the grid scrolls
                            // to it, and focus is requested after 500 ms so the item has time to
                            // be laid out.
                            findRecipeIndex();
                            contentRecycler.scrollToPosition(contentAdapter.indexOfItemId(recipeSelectId));
                            contentRecycler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View childAt = contentLayoutManager.findViewByPosition(recipeIndex);
                                    if (childAt != null ) {
                                        childAt.requestFocus();
                                    }
                                }
                            },500);
                        }
                    }
                }
            });
        }
        LoadingBar.getInstance().showWithOptions(FoodsActivity.this,true,FoodsActivity.this);
        detailLoader.load(ApiUrls.recipeTopTagTreeUrl(tagId));
    }

    /**
     * A linear scan by id: if ids repeat, the last match wins, and if none matches, titleIndex
     * keeps its earlier value.
     */
    private void findTitleIndex(){
        if(sortListData != null && !sortListData.isEmptyData()) {
            List<RecipeBaseItemsBean> items = sortListData.getData().getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == titleSelectId) {
                    titleIndex = i;
                }
            }
        }
    }

    /**
     * Asks the adapter for the position of recipeSelectId and stores it in recipeIndex, which the
     * delayed focus request reads.
     */
    private void findRecipeIndex(){
        if(contentAdapter != null){
            recipeIndex = contentAdapter.indexOfId(recipeSelectId);
        }
    }

    private void setNoDataVisible(boolean visible){

        // A ViewStub can be inflated only once, so the inflated view and its reload button are
        // kept in fields and set up on the first call.
        if(noDataView == null){
            ViewStub stub = (ViewStub) findViewById(R.id.no_data_stub);
            noDataView = stub.inflate();
            reloadButton = (TextView) noDataView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("FoodsActivity", "reload data");
                    // Stage 1 repeats the category request. Any other stage repeats the recipe
                    // request. A running request is cancelled first so two loads don't race.
                    if (loadStage == 1) {
                        if(sortLoader.isRunning())
                            sortLoader.cancel();
                        loadSortList();
                    } else {
                        if (detailLoader.isRunning())
                            detailLoader.cancel();
                        // 按当前选中标题的id重新加载
                        int tagId = titleIndex;
                        // Turns the current title position into that category's id when the
                        // position is within the list.
                        if (sortListData != null && !sortListData.isEmptyData()
                                && titleIndex >= 0 && titleIndex < sortListData.getData().getItems().size()) {
                            tagId = sortListData.getData().getItems().get(titleIndex).getId();
                        }
                        loadDetailList(tagId);
                    }
                }
            });
        }
        // The no-data view and the two lists are shown in turn, never together.
        if(visible){
            noDataView.setVisibility(View.VISIBLE);
            titleRecycler.setVisibility(View.GONE);
            contentRecycler.setVisibility(View.GONE);
            reloadButton.setText(getResources().getString(R.string.app_reloaddata));
        }else{
            noDataView.setVisibility(View.GONE);
            titleRecycler.setVisibility(View.VISIBLE);
            contentRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts categories into tab items carrying only their names, in server order, so list
     * positions match the category list; returns null when there is no data.
     */
    private List<NewsTabBean.NewsTabData.NewsTabItem> buildTabItems(){
        List<NewsTabBean.NewsTabData.NewsTabItem> datas = null;
        if(sortListData != null && !sortListData.isEmptyData()){
            datas = new ArrayList<>();
            for(RecipeBaseItemsBean item : sortListData.getData().getItems()){
                NewsTabBean.NewsTabData.NewsTabItem tabItem = new NewsTabBean.NewsTabData.NewsTabItem();
                tabItem.setName(item.getName());
                datas.add(tabItem);
            }
        }
        return datas;
    }
    /**
     * Cancel and timeout from the loading bar take no action here.
     */
    @Override
    public void onCancelListener() {

    }

    @Override
    public void onTimeoutListener() {

    }

    /**
     * Cancels the category request and drops any pending delayed recipe load, so no load is
     * scheduled to start while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sortLoader != null)
            sortLoader.cancel();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back always closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        Log.e("FoodsActivity","==onBackPressed==");
        finish();
    }

    /**
     * While the title list has focus, DPAD_RIGHT moves focus to the grid on key up, and its key
     * down is consumed as well. DPAD_LEFT is consumed so focus cannot leave the title list that
     * way. All other keys go to the default handling, and true is returned for every consumed key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        Log.e("FoodsActivity","==dispatchKeyEvent==");
        if (titleRecycler.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_UP){
                contentRecycler.requestFocus();
            }
        } else if (titleRecycler.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // 标题栏上的左键直接消费
        } else {
            // 其余按键交给系统处理
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
}
