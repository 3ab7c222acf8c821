/*
 * Loads one topic's videos through SpecialDataObserver from the intent_tab_url extra. On the UI
 * thread it refills the videos list that the row adapter was built with and gives the same data to
 * the player. A click in the horizontal row plays the video at that position in the list. The
 * loader and playback are stopped in onDestroy.
 */
package tv.fun.orange.ui.verticalPlayer;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaObject;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.special.SpecialDataObserver;

/**
 * Vertical topic group player, opened for "verticaltopicgroup" items: loads the videos at the
 * intent_tab_url extra, plays them and shows them as a row; a click plays the chosen one.
 */
public class VerticalGroupPlayerActivity extends BaseUMActivity implements SpecialDataObserver.SpecialDataHandle {
    /**
     * The adapter is built with this list. The list is refilled in place, not replaced, and then
     * the adapter is notified.
     */
    private final List<MediaExtend> videos = new ArrayList<>();
    private VerticalGroupPlayAdapter adapter;
    private PlayerFrameLayout playerLayout;
    private JsonLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_player);
        playerLayout = (PlayerFrameLayout) findViewById(R.id.player_layout);
        playerLayout.setPlayerPage("special");
        RecyclerView list = (RecyclerView) findViewById(R.id.vertical_play_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VerticalGroupPlayAdapter(this, videos);
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is taken modulo the list size, so a position past the end wraps
                // around. For example, position 7 with 5 videos plays index 2.
                playerLayout.playSpecialIndexVideo(position % videos.size());
            }
        });
        list.setAdapter(adapter);

        String url = getIntent().getStringExtra("intent_tab_url");
        // With no url nothing loads and loader stays null, which onDestroy checks.
        if (!TextUtils.isEmpty(url)) {
            loader = new JsonLoader(new SpecialDataObserver(url, this), HomeConstant.decodeValue(url));
            loader.execute();
        }
    }

    @Override
    public void handleSpecialData(String url, final SpecialMediaObject mediaObject) {
        // A null result leaves the row and the player as they were.
        if (mediaObject == null) {
            return;
        }
        // Posted to the UI thread because it changes the list and the adapter. The isFinishing
        // check drops a reply that arrives after the user has left.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                videos.clear();
                videos.addAll(Arrays.asList(mediaObject.getData().getItems()));
                adapter.notifyDataSetChanged();
                playerLayout.playSpecial(mediaObject.getData(), null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loader != null) {
            loader.cancel();
        }
        playerLayout.stopPlayback(false);
        super.onDestroy();
    }
}
