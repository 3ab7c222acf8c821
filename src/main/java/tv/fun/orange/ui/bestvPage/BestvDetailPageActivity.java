package tv.fun.orange.ui.bestvPage;

import android.content.Intent;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.BestvEpisodesPageInfo;
import tv.fun.orange.bean.BestvRecommendBean;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.detail.DetailPageActivity;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;

/**
 * Detail page of a Bestv title ("mplay_bestv"), opened by its id ("intent_id"). It is the common
 * detail page, with the Bestv views: the update line opens the Bestv episode dialog (a pick plays
 * that episode), and the recommendations show in the Bestv recommend list (a pick opens that
 * title's Bestv page).
 */
public class BestvDetailPageActivity extends DetailPageActivity implements BestvEpisodeDialog.BestvEpisodeListener,
        BestvRecommendAdapter.BestvRecommendListener {
    private BestvRecommendAdapter recommendAdapter;

    @Override
    protected void onDetailReady() {
        super.onDetailReady();
        View updateInfo = findViewById(R.id.common_detail_update_info);
        updateInfo.setFocusable(true);
        updateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEpisodeDialog(((TextView) v).getText().toString());
            }
        });
    }

    private void showEpisodeDialog(String episodeCountText) {
        if (episodeList == null || episodeList.isEmpty()) return;
        // The page's episodes, in its order, as the Bestv episode bean.
        ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes = new ArrayList<>(
                JSON.parseArray(JSON.toJSONString(episodeList), BestvEpisodesPageInfo.EpisodeData.Episode.class));
        BestvEpisodeDialog dialog = BestvEpisodeDialog.newInstance(episodes, episodeCountText,
                mediaDetail.getData().isIs_end(), currentPlayIndex);
        dialog.setEpisodeListener(this);
        dialog.addDialog(getSupportFragmentManager(), "bestvEpisodeDialog");
    }

    @Override
    public void onEpisodeClick(int episodeIndex) {
        playEpisode(episodeIndex, episodeList.get(episodeIndex));
    }

    /** The recommendations the page has loaded, shown in the Bestv recommend list. */
    @Override
    protected void refreshFloorData() {
        if (recommendList == null) return;
        final List<BestvRecommendBean.RecommendBean> recommends =
                JSON.parseArray(JSON.toJSONString(recommendList), BestvRecommendBean.RecommendBean.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecyclerViewExt list = (RecyclerViewExt) findViewById(R.id.relate_list_view);
                recommendAdapter = new BestvRecommendAdapter(recommends, BestvDetailPageActivity.this);
                recommendAdapter.setRecommendListener(BestvDetailPageActivity.this);
                list.setLayoutManager(new LinearLayoutManager(BestvDetailPageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                list.setAdapter(recommendAdapter);
                list.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRecommendClick(int index) {
        Intent intent = new Intent(this, BestvDetailPageActivity.class);
        intent.putExtra(CommonPlayActivity.INTENT_MEDIA_ID, recommendAdapter.getRecommend(index).getMedia_id());
        startActivity(intent);
    }
}
