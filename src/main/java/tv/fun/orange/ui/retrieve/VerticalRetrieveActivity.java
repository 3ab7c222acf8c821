/*
 * Shows one vertical media list, fetched from a URL passed in the launching intent, and opens a
 * portrait player for the item the user picks. onCreate reads the title and decoded URL, wires the
 * RecyclerView with a ChannelAdapter, a waterfall layout manager and an offset decoration, then
 * starts loading. loadRetrieveData shows a cancelable loading bar and runs a JsonLoader whose
 * result callback parses the body into retrieveData; on success the UI thread hides the loading
 * bar and attaches the data. Cancel closes the screen; a timeout cancels the request and shows a
 * reload view. Scrolling the list also scrolls an outer layout, and image loading pauses while a
 * fling settles.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Context;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.ui.dialog.LoadingBar;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.ui.channel.ChannelAdapter;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager;
import tv.fun.orange.ui.leiniao.PortraitPlayActivity;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.PosterTitleItem;

public class VerticalRetrieveActivity extends BaseUMActivity implements BaseViewHolder.OnFocusChangeListener, BaseViewHolder.OnItemClickListener {

    /**
     * Intent extra keys; the URL extra goes through MediaConstant.decodeSource before it is
     * fetched.
     */
    public static final String INTENT_TITLE = "intent_title";
    public static final String INTENT_URL = "intent_url";
    private Context context;
    private JsonLoader jsonLoader;

    private String title;
    private String url;
    /**
     * Written by the loader's result callback and read by showRetrieveData after a successful
     * load.
     */
    private RetrieveListObject retrieveData;
    private View scrollLayout;
    private TextView titleView;
    private RecyclerViewExt recyclerView;
    protected WaterfallLayoutManager layoutManager;
    protected BaseWaterfallFragment.ItemOffsetDecoration itemDecoration;
    private ChannelAdapter channelAdapter;

    private View emptyView;
    private TextView reloadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_retrieve);
        this.getWindow().setBackgroundDrawable(BackgroundHelper.getDrawable2(this));
        context = this;

        url = getIntent().getStringExtra(INTENT_URL);
        url = MediaConstant.decodeSource(url);
        title = getIntent().getStringExtra(INTENT_TITLE);
        // A missing or empty title falls back to the string resource.
        if(TextUtils.isEmpty(title)){
            title = getResources().getString(R.string.vertical_channel_title);
        }

        findViewById(R.id.root);
        scrollLayout = findViewById(R.id.scroll_layout);
        titleView = (TextView)findViewById(R.id.top_title);
        recyclerView = (RecyclerViewExt) findViewById(R.id.inner_recyclerview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Settling means a fling is still moving, so image requests pause until the list
                // comes to rest.
                if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    GlideImageLoader.pauseLoading();
                }
                else if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // resume image loading only if the list is still idle after a short delay
                    GlobalApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checks the state when the delay ends, so a scroll that started in
                            // the meantime keeps loading paused.
                            if(VerticalRetrieveActivity.this.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                                GlideImageLoader.resetLoader();
                            }
                        }
                    },500);

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Mirrors the list's vertical scroll onto scrollLayout and clamps at the top: with
                // scrollY 30 and dy -50 the sum is -20, so it snaps to 0 instead of scrolling to a
                // negative offset.
                if(dy!=0) {
                    if (scrollLayout.getScrollY() + dy < 0)
                        scrollLayout.scrollTo(0, 0);
                    else
                        scrollLayout.scrollBy(0, dy);
                }
            }
        });

        channelAdapter = new ChannelAdapter(this, 8001);
        // This activity receives both item clicks, to start playback, and focus changes for the
        // adapter's holders.
        channelAdapter.setOnItemClickListener(this);
        channelAdapter.setOnFocusChangeListener(this);

        layoutManager = new HomeWaterfallLayoutManager(this, 12);
        layoutManager.setAnimationDuration(500);
        // Item widths come from the adapter's span lookup, so the adapter has to exist before this
        // line.
        layoutManager.setSpanSizeLookup(new ChannelAdapter.ChannelSpanSizeLookup(channelAdapter));
        itemDecoration = new BaseWaterfallFragment.ItemOffsetDecoration();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Loading starts only after the list, layout manager and decoration are set, because a
        // successful load attaches the adapter to this list.
        loadRetrieveData();
    }

    private void loadRetrieveData(){
        // Cancel stops the request and closes the screen; timeout stops the request and switches
        // to the reload view through runOnUiThread, because it touches views.
        LoadingBar.getInstance().showCancelable(this, new LoadingBar.LoadingDataObserver() {
            @Override
            public void onCancelListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                finish();
            }

            @Override
            public void onTimeoutListener() {
                if (jsonLoader != null) {
                    jsonLoader.cancel();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showReloadView();
                    }
                });

            }
        });

        // The loader is built with the decoded URL from onCreate and does nothing until execute is
        // called.
        jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {

            }

            @Override
            public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                // Only a success state changes the UI here.
                if (stateCode == JsonLoadObserver.StateCode.SUCCESS) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showRetrieveData();
                        }
                    });
                }
            }

            @Override
            public void OnLoadError(String s) {

            }

            @Override
            public boolean OnLoadResult(String id, String s) {
                // A parse failure is printed and leaves retrieveData unchanged. The load counts as
                // valid only with retCode "200" and a non-empty data list.
                try {
                    retrieveData = JSON.parseObject(s, RetrieveListObject.class);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retrieveData != null && "200".equals(retrieveData.getRetCode())
                        && retrieveData.getData() != null && retrieveData.getData().size() != 0;
            }
        }, url);
        jsonLoader.execute();

    }

    private void showRetrieveData(){
        // Runs on the UI thread after a successful load, so retrieveData is already parsed and
        // non-empty.
        hideLoadingAndShowContent();
        titleView.setText(title);
        channelAdapter.setMediaList(retrieveData.getData());
        recyclerView.setAdapter(channelAdapter);
        // Focus and the item-show report are queued behind the adapter change, so they run once
        // the view handles its pending messages.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestFocus();
                layoutManager.startItemShowReport();
            }
        });
    }

    private void showReloadView(){
        // The stub is inflated only the first time; later timeouts just show the same view again.
        // Either way the reload button takes focus.
        if(emptyView==null){
            emptyView = ((ViewStub)findViewById(R.id.stub)).inflate();
            reloadButton = (TextView)emptyView.findViewById(R.id.reload);
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("VerticalRetrieveActivity","reload data");
                }
            });
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
        }
        reloadButton.requestFocus();
    }

    /**
     * Hides the loading bar and any reload view, then reveals the list and its scroll container;
     * the null checks let it run before the reload view exists.
     */
    private void hideLoadingAndShowContent(){
        LoadingBar.getInstance().hide();
        if(emptyView!=null){
            emptyView.setVisibility(View.GONE);
        }
        if(scrollLayout!=null){
            scrollLayout.setVisibility(View.VISIBLE);
        }
        if(recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // The position indexes the adapter's media list; the item's media and anchor fields are
        // copied into extras, and is_sp is always set to "5".
        MediaExtend data = channelAdapter.getMediaAt(position);
        Intent playIntent = new Intent(this, PortraitPlayActivity.class);
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        playIntent.putExtra("media_id",data.getMedia_id());
        playIntent.putExtra("media_still",data.getImg());
        playIntent.putExtra("media_poster",data.getPoster());
        playIntent.putExtra("media_name",data.getName());
        playIntent.putExtra("media_aword",data.getAword());
        playIntent.putExtra("media_create_time",data.getCreate_time());
        playIntent.putExtra("media_duration",data.getDuration());
        playIntent.putExtra("anchor_name",data.getAnchor_name());
        playIntent.putExtra("anchor_id",data.getAnchor_id());
        playIntent.putExtra("anchor_icon",data.getAnchor_icon());
        playIntent.putExtra("media_mtype",data.getMtype());
        playIntent.putParcelableArrayListExtra("vip_type", data.getPayment_info());
        playIntent.putExtra("is_sp", "5");
        // The start goes through the application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added above.
        GlobalApplication.getApplication().startActivity(playIntent);
    }

    /**
     * Passes the new focus state to the holder, which must be a PosterTitleItem for the cast to
     * succeed.
     */
    @Override
    public void onFocusChange(View view, BaseViewHolder holder, boolean hasFocus) {
        ((PosterTitleItem)holder).setFocusState(hasFocus);

    }
}
