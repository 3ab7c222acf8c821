package tv.fun.orange.ui.favorite;

import android.funsupport.v7.widget.GridLayoutManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;

/**
 * The user's favorites, opened for "collect" and "history" items: the collected media (mplay),
 * then the collected short videos and topics, newest first, as a grid; a card opens its media.
 * Without favorites it shows the no-data view.
 */
public class FavoriteActivity extends BaseUMActivity implements BaseViewHolder.OnItemClickListener {
    private static final int MAX_COUNT = 120;
    private static final String[] TEMPLATES = {"mplay", "vplay_vtopic"};

    private RecyclerViewExt recyclerView;
    private RetrieveListAdapter adapter;
    private final ArrayList<MediaExtend> favorites = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        recyclerView = (RecyclerViewExt) findViewById(R.id.favorite_list);
        adapter = new RetrieveListAdapter(this, 0, 1);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new RetrieveListAdapter.ItemSpanSizeLookup(adapter));
        recyclerView.setLayoutManager(layoutManager);
        loadTemplate(0);
    }

    // the templates load one after the other, so the list keeps their order
    private void loadTemplate(final int index) {
        if (index >= TEMPLATES.length) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        showFavorites();
                    }
                }
            });
            return;
        }
        HandleDbManager.getInstance().loadFavorites(new HandleDbManager.CallBack() {
            @Override
            public void call(Object object) {
                try {
                    RetrieveListObject list = JSON.parseObject((String) object, RetrieveListObject.class);
                    if (list != null && list.getData() != null) {
                        favorites.addAll(list.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadTemplate(index + 1);
            }
        }, TEMPLATES[index], MAX_COUNT);
    }

    private void showFavorites() {
        if (favorites.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            View noData = ((ViewStub) findViewById(R.id.stub)).inflate();
            noData.findViewById(R.id.reload).setVisibility(View.GONE);
            return;
        }
        RetrieveListObject data = new RetrieveListObject();
        data.setRetCode("200");
        data.setData(favorites);
        adapter.setRetrieveData(data);
        recyclerView.setAdapter(adapter);
        recyclerView.requestFocus();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        MediaExtend media = adapter.getMediaAt(position);
        if (media != null) {
            MediaClickHelper.doMediaClick(this, media);
        }
    }
}
