/*
 * Screen that plays one video given by the intent's "mediaId" and fills a horizontal list with
 * that video's related videos. onCreate wires the list and its click handler before checking the
 * id, then starts playback and the related-video request. The loader parses its JSON off the UI
 * thread and hands the list to the UI thread, where the shared items list is replaced and the
 * adapter notified. onDestroy cancels the request and releases the player.
 */
package tv.fun.orange.sxgdflashvideo;

import android.funsupport.v7.widget.LinearLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RelateVideoBean;
import tv.fun.orange.common.jsonloader.JsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.utils.ApiUrls;

/**
 * Flash-video screen opened from a shining card with the video's id ("mediaId"): plays the video
 * and lists the related videos below it; picking one plays it.
 */
public class FlashVideoActivity extends BaseUMActivity {
    private static final String TAG = "FlashVideoActivity";

    private PlayerFrameLayout playerView;
    private TvRecyclerView flashList;
    private FlashPlayAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is changed only on the UI thread and
     * always followed by notifyDataSetChanged.
     */
    private final List<MediaExtend> items = new ArrayList<>();
    private JsonLoader relateLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_video);
        playerView = (PlayerFrameLayout) findViewById(R.id.flash_player_view);
        flashList = (TvRecyclerView) findViewById(R.id.flash_play_list);
        flashList.setLayoutManager(new FlashLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FlashPlayAdapter(this, items);
        adapter.setOnItemClickListener(new TvRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click position that no longer matches the list, for example one
                // delivered just after the list was replaced.
                if (position >= 0 && position < items.size()) {
                    play(items.get(position).getMedia_id());
                }
            }
        });
        flashList.setAdapter(adapter);

        // Without a usable id the screen closes at once; no playback starts and no request is
        // made.
        String mediaId = getIntent() == null ? null : getIntent().getStringExtra("mediaId");
        if (TextUtils.isEmpty(mediaId)) {
            Log.e(TAG, "no media id");
            finish();
            return;
        }
        play(mediaId);
        loadRelated(mediaId);
    }

    private void play(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        // Ignores empty ids from list items, so an item lacking a media id does nothing when
        // picked.
        playerView.playMedia(new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(mediaId).setVideoType(2));
    }

    /** Loads the related videos of the first video into the list (on the loader's thread). */
    private void loadRelated(String mediaId) {
        relateLoader = new JsonLoader(new JsonLoadObserver() {
            @Override
            public void OnLoadStart() {
            }

            @Override
            public void OnLoadEnd(StateCode code) {
            }

            @Override
            public void OnLoadError(String url) {
                Log.e(TAG, "related videos failed: " + url);
            }

            @Override
            public boolean OnLoadResult(String url, String json) {
                RelateVideoBean bean = null;
                try {
                    bean = JSON.parseObject(json, RelateVideoBean.class);
                } catch (Exception e) {
                    Log.e(TAG, "related videos parse error: " + e.getMessage());
                }
                // Returns false when the JSON cannot be parsed, when retCode is not "200", or when
                // data is missing; the current list is then left as it was.
                if (bean == null || !"200".equals(bean.getRetCode()) || bean.getData() == null) {
                    return false;
                }
                final List<MediaExtend> data = bean.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result can arrive after the user has left, so a finishing activity
                        // does not touch its list.
                        if (isFinishing()) {
                            return;
                        }
                        // Clearing before adding replaces the list outright, so a second result
                        // would not duplicate entries.
                        items.clear();
                        items.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        relateLoader.load(ApiUrls.relateUrl(mediaId));
    }

    @Override
    protected void onDestroy() {
        // Cancels the request before the player and views go away, so no later result works on a
        // destroyed screen.
        if (relateLoader != null) {
            relateLoader.cancel();
        }
        playerView.releasePlayer();
        super.onDestroy();
    }
}
