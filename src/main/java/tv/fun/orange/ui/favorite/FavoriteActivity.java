package tv.fun.orange.ui.favorite;

import android.funsupport.v7.widget.GridLayoutManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.widget.BaseTabAdapter;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.favoritedb.FavoriteConfig;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.favoritedb.UserMode;
import tv.fun.orange.media.ui.RetrieveActivity;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;
import tv.fun.orange.ui.secondChannel.PageGridLayoutManager;

/**
 * The user's play history and favorites, opened for "collect" and "history" items, the Mine page's
 * more tiles and the history cell's "All history": the tabs of FavoriteConfig.tabs, opened on the
 * one at "tab_index" (the first, history, when none is given), each listed as a grid of stills, as
 * the film library lists its horizontal pages. The history tab lists the long videos played in the
 * "user_type" mode, newest first, and a card plays on where it was left; the favorites tab lists
 * every video and topic favorite, the long videos favorited on their detail page in the
 * "user_type" mode, newest first. A tab without entries, or with no store here, shows the no-data
 * view.
 */
public class FavoriteActivity extends BaseUMActivity implements BaseViewHolder.OnItemClickListener,
        TvTabIndicator.OnItemSelectedListener {
    private static final int MAX_COUNT = 120;

    private TvTabIndicator tabIndicator;
    private RecyclerViewExt recyclerView;
    private RetrieveListAdapter adapter;
    private View noData;
    private int userMode;
    private boolean shown;
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        userMode = getIntent().getIntExtra("user_type", UserMode.USER_COMMON);
        recyclerView = (RecyclerViewExt) findViewById(R.id.favorite_list);
        adapter = new RetrieveListAdapter(this, 0, 1);
        adapter.setOnItemClickListener(this);
        GridLayoutManager layoutManager = new PageGridLayoutManager(this, 4, 8);
        layoutManager.setSpanSizeLookup(new RetrieveListAdapter.ItemSpanSizeLookup(adapter));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RetrieveActivity.GridItemDecoration());
        tabIndicator = (TvTabIndicator) findViewById(R.id.favorite_tabs);
        // "tab_index" counts in FavoriteConfig.tabs (more_history 0, more_video 1); the history
        // cell's "second_tab_index" 1 is no index into them (1 is the favorites) and comes without one
        tabIndicator.setAdapter(new BaseTabAdapter() {
            @Override
            public String getTitle(int position) {
                return getString(FavoriteConfig.tabs.get(position).titleRes);
            }

            @Override
            public int getCount() {
                return FavoriteConfig.tabs.size();
            }
        }, getIntent().getIntExtra("tab_index", 0));
        tabIndicator.setOnItemSelectedListener(this);
        loadTab(tabIndicator.getSeletedTabIndex());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // a favorite changed on a screen opened from here (a detail page) shows in the open tab on
    // return: the tab reloads once the page is resumed, as a stopped page lays out no cards
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChange(FavoriteChangeEvent event) {
        changed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (changed) {
            changed = false;
            loadTab(tabIndicator.getSeletedTabIndex());
        }
    }

    @Override
    public void onItemSelected(View view, int preIndex, int curIndex) {
        loadTab(curIndex);
    }

    private void loadTab(final int index) {
        final ArrayList<MediaExtend> items = new ArrayList<>();
        switch (FavoriteConfig.tabs.get(index).type) {
            case HISTORY:
                GlobalApplication.getInstance().executeCommonTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String page = PlayHistoryDao.getInstance().getHistoryPageByUserMode("[0," + MAX_COUNT + "]", userMode);
                            items.addAll(JSON.parseObject(page).getJSONArray("items").toJavaList(MediaExtend.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showTab(index, items);
                    }
                });
                break;
            case FAVORITE:
                HandleDbManager.getInstance().loadFavorites(new HandleDbManager.CallBack() {
                    @Override
                    public void call(Object object) {
                        try {
                            RetrieveListObject list = JSON.parseObject((String) object, RetrieveListObject.class);
                            if (list != null && list.getData() != null) {
                                items.addAll(list.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showTab(index, items);
                    }
                }, "vplay_vtopic", MAX_COUNT, userMode);
                break;
            default:
                showTab(index, items);
                break;
        }
    }

    // a tab's entries show only while that tab is still the selected one
    private void showTab(final int tab, final ArrayList<MediaExtend> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && tab == tabIndicator.getSeletedTabIndex()) {
                    showItems(items);
                }
            }
        });
    }

    private void showItems(ArrayList<MediaExtend> items) {
        boolean first = !shown;
        shown = true;
        // cards that change under the focus: the open tab holds it meanwhile (the window would give
        // it to the first tab, which a focus selects), and keeps it when the list is now empty
        final int focused = recyclerView.hasFocus() ? recyclerView.getChildAdapterPosition(recyclerView.getFocusedChild()) : -1;
        if (focused >= 0) {
            tabIndicator.gainFocus();
        }
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            if (noData == null) {
                noData = ((ViewStub) findViewById(R.id.stub)).inflate();
                noData.findViewById(R.id.reload).setVisibility(View.GONE);
            }
            noData.setVisibility(View.VISIBLE);
            // nothing to list: the page opens on its open tab, once it is laid out
            if (first) {
                tabIndicator.post(new Runnable() {
                    @Override
                    public void run() {
                        tabIndicator.gainFocus();
                    }
                });
            }
            return;
        }
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
        RetrieveListObject data = new RetrieveListObject();
        data.setRetCode("200");
        data.setData(items);
        // the stored entries keep their picture in still: 5003 cards show it
        data.setHorizontal(true);
        adapter.setRetrieveData(data);
        recyclerView.setAdapter(adapter);
        // the page opens on its list, once its cards are laid out; a tab picked later keeps the focus
        if (first) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.requestFocus();
                }
            }, 500);
        } else if (focused >= 0) {
            // and the list takes it back on the card now at its place, or on the last card
            final int position = Math.min(focused, items.size() - 1);
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().findViewByPosition(position).requestFocus();
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        MediaExtend media = adapter.getMediaAt(position);
        if (media != null) {
            MediaClickHelper.doMediaClick(this, media);
        }
    }
}
