/*
 * Shows a grid of channel entries fetched from the URL in the intent_url extra. onCreate builds
 * the adapter, a 12-span layout using the adapter's span lookup, and a click handler that opens
 * the chosen media, then starts a JsonLoader. The parsed result is posted to the main handler,
 * which sets the list and attaches the adapter; onDestroy cancels the loader.
 */
package tv.fun.orange.ui.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.ListDataObject;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.ui.home.BaseListFragment;
import tv.fun.orange.ui.home.HomeWaterfallLayoutManager;

/**
 * 全部频道: the channel entries loaded from intent_url, four to a row; choosing one opens it.
 */
public class AllChannelActivity extends Activity {
    /**
     * Given to the adapter as its only view type. It is not 8001, so each entry takes 3 of the 12
     * spans, four per row.
     */
    private static final int ITEM_TYPE_CHANNEL_ENTRY = 2012;

    private RecyclerViewExt recyclerView;
    private ChannelAdapter adapter;
    private JsonLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_channel);
        recyclerView = (RecyclerViewExt) findViewById(R.id.channel_recyclerview);
        adapter = new ChannelAdapter(this, ITEM_TYPE_CHANNEL_ENTRY);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BaseViewHolder holder, int position) {
                // getMediaAt returns null for an out-of-range position, so a click on a stale
                // index does nothing.
                MediaExtend media = adapter.getMediaAt(position);
                if (media != null) {
                    MediaClickHelper.doMediaClick(AllChannelActivity.this, media);
                }
            }
        });
        // 12 is the total span count that ChannelAdapter's span sizes of 2 or 3 divide into
        // evenly.
        HomeWaterfallLayoutManager layoutManager = new HomeWaterfallLayoutManager(this, 12);
        layoutManager.setSpanSizeLookup(new ChannelAdapter.ChannelSpanSizeLookup(adapter));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BaseListFragment.ListItemDecoration());

        String url = getIntent().getStringExtra("intent_url");
        loader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode code) {
            }

            @Override
            public void OnLoadError(String url) {
            }

            @Override
            public boolean OnLoadResult(String url, String jsonStr) {
                final ListDataObject data = JSON.parseObject(jsonStr, ListDataObject.class);
                // Unparseable or invalid data is rejected with false, and the grid stays empty.
                if (data == null || !data.isDataValid(null)) {
                    return false;
                }
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The post can run after the screen has begun finishing; then no view is
                        // touched.
                        if (!isFinishing()) {
                            adapter.setMediaList(data.getData().getItems());
                            // The adapter is attached only once data exists, so until then the
                            // grid shows nothing.
                            recyclerView.setAdapter(adapter);
                            recyclerView.requestFocus();
                        }
                    }
                });
                return true;
            }
        }, url);
        loader.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before onCreate set the loader.
        if (loader != null) {
            loader.cancel();
        }
    }
}
