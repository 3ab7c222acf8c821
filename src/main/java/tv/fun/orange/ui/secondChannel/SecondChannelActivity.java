/*
 * Fetches one media list from the intent_url_key address, decoded by HomeConstant.decodeValue, and
 * hands the parsed RetrieveListObject to a RetrieveListAdapter on a paged grid. OnLoadResult only
 * parses and validates the reply; OnLoadEnd then picks either the list or the no-data view on the
 * UI thread. listData is written by the loader callback and read by showList.
 */
package tv.fun.orange.ui.secondChannel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;

/**
 * Second level channel page, opened for "second_channel" items: loads the media list at the
 * intent_url_key address and shows it as a grid that turns page by page (four a row, two rows a
 * page); a card opens its media. A list that cannot be loaded shows the no-data view.
 */
public class SecondChannelActivity extends BaseUMActivity implements BaseViewHolder.OnItemClickListener {
    /**
     * Number of cards per row; a page holds twice this many, eight cards.
     */
    private static final int SPAN_COUNT = 4;

    private RecyclerViewExt recyclerView;
    private RetrieveListAdapter adapter;
    private JsonLoader jsonLoader;
    private RetrieveListObject listData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_channel);
        recyclerView = (RecyclerViewExt) findViewById(R.id.second_channel_list);
        adapter = new RetrieveListAdapter(this, 0, 1);
        adapter.setOnItemClickListener(this);
        PageGridLayoutManager layoutManager = new PageGridLayoutManager(this, SPAN_COUNT, SPAN_COUNT * 2);
        layoutManager.setSpanSizeLookup(new RetrieveListAdapter.ItemSpanSizeLookup(adapter));
        recyclerView.setLayoutManager(layoutManager);

        String url = getIntent().getStringExtra("intent_url_key");
        if (TextUtils.isEmpty(url)) {
            // With no address, no request is made and jsonLoader stays null, which onDestroy
            // allows for.
            showNoData();
            return;
        }
        jsonLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                // Success and failure both end here, so each load shows exactly one of the list or
                // the no-data view.
                final boolean success = stateCode == JsonLoadObserver.StateCode.SUCCESS;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (success) {
                            showList();
                        } else {
                            showNoData();
                        }
                    }
                });
            }

            @Override
            public void OnLoadError(String s) {
            }

            @Override
            public boolean OnLoadResult(String id, String json) {
                try {
                    listData = JSON.parseObject(json, RetrieveListObject.class);
                } catch (Exception e) {
                    // A parse failure leaves listData null, which makes the result false.
                    e.printStackTrace();
                }
                return listData != null && listData.isDataValid(null);
            }
        }, HomeConstant.decodeValue(url));
        jsonLoader.execute();
    }

    private void showList() {
        adapter.setRetrieveData(listData);
        // The adapter is attached only once data is present, so the grid is never shown empty.
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.requestFocus();
    }

    private void showNoData() {
        recyclerView.setVisibility(View.GONE);
        // findViewById finds the stub only before its first inflate, so this method must run at
        // most once per screen; each path here calls it once at most.
        View noData = ((ViewStub) findViewById(R.id.stub)).inflate();
        // No reload action exists on this page, so its button is hidden.
        noData.findViewById(R.id.reload).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // Positions with no media are ignored.
        MediaExtend media = adapter.getMediaAt(position);
        if (media != null) {
            MediaClickHelper.doMediaClick(this, media);
        }
    }

    @Override
    protected void onDestroy() {
        if (jsonLoader != null) {
            jsonLoader.cancel();
        }
        super.onDestroy();
    }
}
