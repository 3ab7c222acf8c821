/*
 * Shows a full screen player under a panel with two lists. loadTabs fetches the group's topics
 * from the intent_url_key extra, showTabs fills the topic list and picks the starting topic, and
 * loadTopic fetches that topic's videos through a SpecialDataObserver. handleSpecialData fills the
 * video list and starts playback on the UI thread. topicIndex is shared by loadTopic and
 * handleSpecialData, so the video list gets the name and action template of the topic last
 * requested. A topic load still running is cancelled when a new topic is chosen, and both loaders
 * are cancelled in onDestroy.
 */
package tv.fun.orange.ui.special.group;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import tv.fun.orange.R;
import tv.fun.orange.bean.NewsTabBean;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.special.SpecialDataObserver;
import tv.fun.orange.utils.PlayUtil;

/**
 * Full screen topic group, opened for "fulltopicgroup" items: the player fills the screen under a
 * panel with the group's topics (intent_url_key) and the videos of the chosen topic (first
 * intent_default_tab_id_key); a topic click plays it, a video click plays it and hides the panel,
 * back shows the panel again and, with the panel shown, leaves.
 */
public class FullScreenGroupActivity extends BaseUMActivity implements SpecialDataObserver.SpecialDataHandle {
    /**
     * Overlay holding both lists; its visibility decides what back does in onBackPressed.
     */
    private View panel;

    private SpecialListAdapter topicAdapter;
    private PlayListAdapter playListAdapter;
    private PlayerFrameLayout playerLayout;
    private JsonLoader tabLoader;
    private JsonLoader topicLoader;
    /**
     * Written by the loader's OnLoadResult and read by showTabs on the UI thread, only after a
     * successful load.
     */
    private NewsTabBean tabBean;
    /**
     * Index of the last topic given to loadTopic with a non-empty key, or -1 before that.
     * handleSpecialData uses it to label the play list and pick the action template.
     */
    private int topicIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_group);
        panel = findViewById(R.id.group_panel);
        ((TextView) findViewById(R.id.news_home_title)).setText(getIntent().getStringExtra("intent_name_key"));

        RecyclerView topicList = (RecyclerView) findViewById(R.id.news_home_topics);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new SpecialListAdapter(this);
        topicAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                loadTopic(position);
            }
        });
        topicList.setAdapter(topicAdapter);

        RecyclerView playList = (RecyclerView) findViewById(R.id.news_home_play_list);
        playList.setLayoutManager(new LinearLayoutManager(this));
        playListAdapter = new PlayListAdapter(this);
        playListAdapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the list last set by handleSpecialData, which is the same
                // data given to the player. The panel is hidden so the video shows.
                playerLayout.playSpecialIndexVideo(position);
                panel.setVisibility(View.GONE);
                playerLayout.requestFocus();
            }
        });
        playList.setAdapter(playListAdapter);

        playerLayout = (PlayerFrameLayout) findViewById(R.id.player_layout);
        playerLayout.setPlayerPage("special");
        // With an empty extra, loadTabs returns at once and both lists stay empty.
        loadTabs(getIntent().getStringExtra("intent_url_key"));
    }

    private void loadTabs(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        tabLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(JsonLoadObserver.StateCode stateCode) {
                // A failed load leaves the lists as they are, with no retry or message.
                if (stateCode != JsonLoadObserver.StateCode.SUCCESS) {
                    return;
                }
                // The list update is posted to the UI thread because it touches the adapter. The
                // isFinishing check drops a reply that arrives after the user has left.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showTabs();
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
                    tabBean = JSON.parseObject(json, NewsTabBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return tabBean != null && tabBean.getData() != null && tabBean.getData().getItems() != null
                        && !tabBean.getData().getItems().isEmpty();
            }
        }, HomeConstant.decodeValue(url));
        tabLoader.execute();
    }

    private void showTabs() {
        topicAdapter.setItems(tabBean.getData().getItems());
        topicAdapter.notifyDataSetChanged();
        int index = 0;
        String defaultIndex = getIntent().getStringExtra("intent_default_tab_id_key");
        // The extra is a topic position written as digits, capped at the last position. For
        // example, "7" with 3 topics gives index 2. An empty or non-digit value keeps 0.
        if (!TextUtils.isEmpty(defaultIndex) && TextUtils.isDigitsOnly(defaultIndex)) {
            index = Math.min(Integer.parseInt(defaultIndex), topicAdapter.getItemCount() - 1);
        }
        loadTopic(index);
    }

    private void loadTopic(int index) {
        // The adapter builds the topic's load key. An empty key leaves the current selection,
        // videos and player as they are.
        String url = topicAdapter.getTemplateKey(index);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        topicIndex = index;
        topicAdapter.selectItem(index);
        topicAdapter.notifyDataSetChanged();
        // Cancels a previous topic load that is still running before the new one starts, so only
        // one topic load runs at a time.
        if (topicLoader != null && topicLoader.isRunning()) {
            topicLoader.cancel();
        }
        topicLoader = new JsonLoader(new SpecialDataObserver(url, this), HomeConstant.decodeValue(url));
        topicLoader.execute();
    }

    @Override
    public void handleSpecialData(String url, final SpecialMediaObject mediaObject) {
        // A null result leaves the lists and the player as they were.
        if (mediaObject == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                playListAdapter.setItems(mediaObject.getData().getItems(), topicAdapter.getItemName(topicIndex),
                        mediaObject.getData().getTopic_id(), "", "");
                playListAdapter.notifyDataSetChanged();
                // Starts the topic at the video whose id matches intent_default_media_id_key. The
                // same extra is used for every topic loaded, not only the first.
                playerLayout.playSpecial(mediaObject.getData(), topicAdapter.getActionTemplate(topicIndex),
                        PlayUtil.indexOfMedia(getIntent().getStringExtra("intent_default_media_id_key"), mediaObject.getData().getItems()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back with the panel hidden brings the panel back and focuses it. Only a back press while
        // the panel is visible closes the activity.
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            panel.requestFocus();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (tabLoader != null) {
            tabLoader.cancel();
        }
        if (topicLoader != null) {
            topicLoader.cancel();
        }
        playerLayout.stopPlayback(false);
        super.onDestroy();
    }
}
