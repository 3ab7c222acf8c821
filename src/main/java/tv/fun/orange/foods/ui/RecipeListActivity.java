/*
 * Lists teaching content for one recipe in two tabs: image items fetched by recipe id and video
 * items fetched by recipe name. onCreate reads the id and name from the intent, builds the tab
 * indicator and recycler view, and calls loadData. loadData requests the URL for whichever tab
 * currentTab names, and the single loader callback parses the result into the matching bean. That
 * bean is handed to RecipeTeachAdapter, or the no-data layout is shown instead. Each tab selection
 * flips currentTab and reloads, and a click on an image item reports the click and opens the
 * recipe detail screen for its recipe_id.
 */
package tv.fun.orange.foods.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvScrollLayout;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.foods.adapter.RecipeTeachAdapter;
import tv.fun.orange.foods.bean.RecipeTeachImageBean;
import tv.fun.orange.foods.bean.RecipeTeachVideoBean;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.home.BaseListFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.waterfall.item.PosterItemHolder;
import tv.fun.orange.widget.EntryManager;

public class RecipeListActivity extends BaseUMActivity implements TvTabIndicator.OnItemSelectedListener {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_RECIPE_NAME = "name";
    public static final int TAB_TEACH_IMAGE = 1;
    public static final int TAB_TEACH_VIDEO = 2;
    /**
     * Default replaced from the intent in onCreate.
     */
    private int recipeId = 4497;
    private String recipeName = "茄子";
    /**
     * Selects both the request URL and the bean the loader callback fills; only onItemSelected
     * changes it.
     */
    private int currentTab = TAB_TEACH_IMAGE;

    private TextView titleView;
    private TvTabIndicator tabIndicator;
    private TvScrollLayout scrollLayout;
    private LinearLayout noDataLayout;
    private TextView noDataTitle;


    protected HomeWaterfallLayoutManager layoutManager;
    protected BaseListFragment.ListItemDecoration itemDecoration;
    protected RecipeTeachAdapter adapter;
    private RecyclerViewExt recyclerView;

    private Context context;
    private JsonLoader loader;
    private RecipeTeachImageBean teachImageBean;
    private RecipeTeachVideoBean teachVideoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_list);
        context = this;
        getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intent = getIntent();
        // -1 is the missing-extra default, so both a missing id and an explicit -1 close the
        // activity before any views or loads.
        if( intent == null || intent.getIntExtra(EXTRA_ID,-1) == -1){
            Log.e("RecipeListActivity","==菜谱ID不存在==");
            finish();
        } else {
            recipeId = intent.getIntExtra(EXTRA_ID,-1);
            // The name may be absent. showTitle falls back to a string resource when it is empty,
            // but the video request uses it as is.
            recipeName = intent.getStringExtra(EXTRA_RECIPE_NAME);
            // Cleared again in onPause.
            ReportData.getInstance().setPageTitle("菜谱详情");
            initViews();
            loadData();
        }

    }

    private void initViews(){
        scrollLayout = (TvScrollLayout) findViewById(R.id.scrollLayout);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_layout);
        noDataTitle = (TextView) findViewById(R.id.no_data_title);
        tabIndicator = (TvTabIndicator) findViewById(R.id.indicator);
        tabIndicator.setOnItemSelectedListener(this);
        // Keeps focus from leaving the tab indicator toward the right.
        tabIndicator.setBlockFocusOutDirections(View.FOCUS_RIGHT);

        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        recyclerView.setHasFixedSize(true);
        adapter = new RecipeTeachAdapter(this);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {

                // Position, click type and content id are set on the shared ReportData before
                // reportCurrentClick runs.
                ReportData.getInstance().setPosition(String.valueOf(position));

                ReportData.getInstance().setClickType("78");
                ReportData.getInstance().setContentId(String.valueOf(recipeId));
                ReportManager.getInstance().resetClickInfo();

                ReportData.getInstance().setExtraInfo(null);
                ReportUtil.reportCurrentClick();

                // Only image items open a detail screen; a click in the video tab is reported and
                // nothing more.
                if(currentTab == TAB_TEACH_IMAGE){
                    // The cast relies on the adapter holding image item beans while the image tab
                    // is current.
                    RecipeTeachImageBean.DataBean.ItemsBean bean = (RecipeTeachImageBean.DataBean.ItemsBean) adapter.getItem(position);
                    EntryManager.getInstance().openRecipeDetail(context,bean.getRecipe_id());
                }



            }
        });
        // Treats every holder from RecipeTeachAdapter as a PosterItemHolder and passes the focus
        // state straight to it.
        adapter.setOnFocusChangeListener(new BaseViewHolder.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus) {
                ((PosterItemHolder) holder).setFocusState(hasFocus);

            }
        });

        layoutManager = new HomeWaterfallLayoutManager(this, 4);
        layoutManager.setAnimationDuration(500);
        itemDecoration = new BaseListFragment.ListItemDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        showTitle();
    }

    private void showTitle(){
        titleView = (TextView) findViewById(R.id.tv_recipe_list_title);
        String title = TextUtils.isEmpty(recipeName) ? getResources().getString(R.string.tab_title_recipe_teach_image) : recipeName;
        titleView.setText(title);
    }

    /**
     * Creates the loader once, so the same callback serves both tabs. Each call then loads the URL
     * for the tab current at that moment.
     */
    private void loadData(){
        if (loader == null) {
            loader = new JsonLoader(new DefaultJsonLoadObserver("RecipeListActivity") {
                @Override
                public boolean OnLoadResult(String requestUrl, String result) {
                    boolean success = false;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            Log.e("RecipeListActivity", "==OnLoadResult==" + result);
                            // Fills only the bean of the current tab; the other tab's bean keeps
                            // its last value.
                            if (currentTab == TAB_TEACH_IMAGE) {
                                teachImageBean = JSONObject.parseObject(result, RecipeTeachImageBean.class);
                            } else {
                                teachVideoBean = JSONObject.parseObject(result, RecipeTeachVideoBean.class);
                            }
                            // Any parse that does not throw counts as success, even if it yields
                            // null; onLoadComplete checks the bean for null.
                            success = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = super.OnLoadResult(requestUrl, result);
                        }
                    }

                    return success;
                }

                @Override
                public void onLoadComplete() {
                    super.onLoadComplete();
                    // success here is a field in scope, not the local variable of OnLoadResult. A
                    // null bean for the current tab or a failed load shows the no-data layout.
                    if ((currentTab == TAB_TEACH_IMAGE ? teachImageBean : teachVideoBean) == null || !success) {
                        setLoadingState(true);
                    } else {
                        Log.e("RecipeListActivity", "==changeToUiThread==");
                        setLoadingState(false);
                        if( currentTab == TAB_TEACH_IMAGE ){
                            adapter.setImageData(teachImageBean, 5009, TAB_TEACH_IMAGE);
                        } else {
                            adapter.setVideoData(teachVideoBean, 5009, TAB_TEACH_VIDEO);
                        }

                        // Focus is requested 200 ms later rather than at once, after the adapter
                        // has received the new data.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.requestFocus();
                            }
                        }, 200);
                    }
                }
            });
        }
        // Tab 1 requests recipeByTagUrl(recipeId), and tab 2 requests
        // videoRetrieveRelateUrl(recipeName).
        String url = currentTab == TAB_TEACH_IMAGE ? ApiUrls.recipeByTagUrl(recipeId) : ApiUrls.videoRetrieveRelateUrl(recipeName);
        loader.load(url);
    }


    /**
     * true hides the list and scroll layout and shows the no-data layout, and false does the
     * reverse. It is only called after a load completes, to mark failure or success.
     */
    public void setLoadingState(boolean loading) {
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        scrollLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the page title set in onCreate, so the shared ReportData no longer carries it
        // after this screen pauses.
        ReportData.getInstance().setPageTitle("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public void onItemSelected(View view, int oldpos, int newpos) {
        Log.e("RecipeListActivity","==onItemSelected=="+oldpos+" ,newPos:"+newpos);

        if(currentTab == TAB_TEACH_IMAGE ){
            currentTab = TAB_TEACH_VIDEO ;

            loadData();
        } else {
            currentTab = TAB_TEACH_IMAGE ;

            loadData();
        }
    }
}
