/*
 * Loads one waterfall page from the address in intent_rank_url and shows it in a RecyclerViewExt
 * laid out by a WaterfallLayoutManager. The adapter is attached only after valid data arrives, on
 * the main handler. A click on a media cell opens that media through MediaClickHelper.
 */
package tv.fun.orange.ui.rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.WaterfallDataObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.home.BaseWaterfallFragment;
import tv.fun.orange.ui.home.WaterfallSectionAdapter;
import tv.fun.orange.waterfall.WaterfallBinder;
import tv.fun.orange.waterfall.WaterfallLayoutManager;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.waterfall.layout.WaterfallSpanSizeLookup;

/**
 * 长视频榜单: the rank page loaded from intent_rank_url, shown as waterfall rows.
 */
public class RankActivity extends Activity {
    private RecyclerViewExt recyclerView;
    private WaterfallSectionAdapter<?, ?, ?> adapter;
    private WaterfallLayoutManager layoutManager;
    private JsonLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        recyclerView = (RecyclerViewExt) findViewById(R.id.rank_recyclerview);
        adapter = new WaterfallSectionAdapter<>(this, WaterfallDataObject.class, MediaExtend.class);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, BaseViewHolder holder, int position) {
                // Only cells whose second data object is a MediaExtend react; clicks on other
                // cells are ignored.
                Object data = ((WaterfallItemViewHolder) holder).getData2();
                if (data instanceof MediaExtend) {
                    MediaClickHelper.doMediaClick(RankActivity.this, (MediaExtend) data);
                }
            }
        });
        layoutManager = new WaterfallLayoutManager(this, 12);
        // The span lookup reads both the adapter and the manager, so both are built before the
        // manager is set on the list.
        layoutManager.setSpanSizeLookup(new WaterfallSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new BaseWaterfallFragment.ItemOffsetDecoration());

        // The address is used as given; unlike the news and second channel pages, it is not passed
        // through HomeConstant.decodeValue.
        String url = getIntent().getStringExtra("intent_rank_url");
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
                final WaterfallDataObject data = JSON.parseObject(jsonStr, WaterfallDataObject.class);
                // A missing or invalid page returns false and leaves the screen empty.
                if (data == null || !data.isDataValid(null)) {
                    return false;
                }
                // The views are changed only on the main handler, and not at all once the activity
                // is finishing.
                GlobalApplication.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            adapter.setData(data);
                            // Data is set and bound to the layout manager before the adapter is
                            // attached, and focus moves to the list only once it has content.
                            WaterfallBinder.bind(adapter, layoutManager);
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
        // Cancelling stops a load still in flight; a result that was already posted is caught by
        // the isFinishing check.
        if (loader != null) {
            loader.cancel();
        }
    }
}
