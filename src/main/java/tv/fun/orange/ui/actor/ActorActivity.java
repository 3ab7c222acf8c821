/*
 * Actor page for the intent's "actor_id": two independent requests fetch the actor's details and
 * the actor's films. Each result is parsed on the loader's thread, then shown on the UI thread,
 * where the details fill the name, description and avatar and the film groups are merged into one
 * grid. Clicking a film hands that media to MediaClickHelper. onDestroy cancels whichever loaders
 * were started.
 */
package tv.fun.orange.ui.actor;

import android.funsupport.v7.widget.GridLayoutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.ActorDetailBean;
import tv.fun.orange.bean.AnchorMovieListBean;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.RetrieveListObject;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.jsonloader.DefaultJsonLoadObserver;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.ui.retrieve.RetrieveListAdapter;
import tv.fun.orange.utils.ApiUrls;

/**
 * Actor page, opened for "star" items with the extra actor_id: the actor's picture, name and
 * description, and the actor's films as a grid; a film opens its media.
 */
public class ActorActivity extends BaseUMActivity implements BaseViewHolder.OnItemClickListener {
    private RetrieveListAdapter adapter;
    private RecyclerViewExt filmList;
    private JsonLoader detailLoader;
    private JsonLoader filmLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor);
        filmList = (RecyclerViewExt) findViewById(R.id.actor_films);
        // The adapter and the grid are set up before the id check, so the screen still lays out
        // its views when no actor id is given.
        adapter = new RetrieveListAdapter(this, 0, 1);
        adapter.setOnItemClickListener(this);
        // Six columns, with each item's span width taken from the adapter through its span-size
        // lookup.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setSpanSizeLookup(new RetrieveListAdapter.ItemSpanSizeLookup(adapter));
        filmList.setLayoutManager(layoutManager);

        String actorId = getIntent().getStringExtra("actor_id");
        // Without an id no request starts and the page stays empty; onDestroy's null checks cover
        // these unset loaders.
        if (TextUtils.isEmpty(actorId)) {
            return;
        }
        // The two requests run side by side and may finish in either order, since details and
        // films write to separate views.
        detailLoader = new JsonLoader(new DefaultJsonLoadObserver() {
            @Override
            public boolean OnLoadResult(String url, String json) {
                final ActorDetailBean bean;
                // A parse error or a missing data object returns false, leaving the header empty.
                try {
                    bean = JSON.parseObject(json, ActorDetailBean.class);
                } catch (Exception e) {
                    return false;
                }
                if (bean == null || bean.getData() == null) {
                    return false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showActor(bean.getData());
                    }
                });
                return true;
            }
        }, ApiUrls.youkuActorDetailUrl(actorId));
        detailLoader.execute();
        filmLoader = new JsonLoader(new DefaultJsonLoadObserver() {
            @Override
            public boolean OnLoadResult(String url, String json) {
                final AnchorMovieListBean bean;
                try {
                    bean = JSON.parseObject(json, AnchorMovieListBean.class);
                } catch (Exception e) {
                    return false;
                }
                // Films need the data object and its items list; if either is missing nothing is
                // shown.
                if (bean == null || bean.getData() == null || bean.getData().getItems() == null) {
                    return false;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFilms(bean.getData().getItems());
                    }
                });
                return true;
            }
        }, ApiUrls.youkuActorMediasUrl(actorId));
        filmLoader.execute();
    }

    private void showActor(ActorDetailBean.DetailData actor) {
        // Skips filling the views when the result arrives while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.actor_name)).setText(actor.getName());
        ((TextView) findViewById(R.id.actor_description)).setText(actor.getDescription());
        GlideImageLoader.loadImageToView(actor.getAvatar(), (ImageView) findViewById(R.id.actor_avatar));
    }

    private void showFilms(java.util.List<AnchorMovieListBean.MovieItemList.ActorFilms> groups) {
        if (isFinishing()) {
            return;
        }
        // Flattens the groups into one list in group order; a group with no data is skipped, not
        // treated as an error.
        ArrayList<MediaExtend> films = new ArrayList<>();
        for (AnchorMovieListBean.MovieItemList.ActorFilms group : groups) {
            if (group.getData() == null) {
                continue;
            }
            for (AnchorMovieListBean.MovieItemList.ActorFilms.SingleFilm film : group.getData()) {
                MediaExtend media = new MediaExtend();
                // The film's id is turned into the String that MediaExtend stores; only the fields
                // copied here reach the grid and the click handling.
                media.setMedia_id(String.valueOf(film.getMedia_id()));
                media.setName(film.getName());
                media.setStill(film.getStill());
                media.setPoster(film.getPoster());
                media.setMtype(film.getMtype());
                media.setVip_type(film.getVip_type());
                media.setAction_template(film.getAction_template());
                films.add(media);
            }
        }
        // Wraps the films the way a retrieve response looks, with retCode "200", so the shared
        // retrieve adapter accepts them.
        RetrieveListObject data = new RetrieveListObject();
        data.setRetCode("200");
        data.setData(films);
        adapter.setRetrieveData(data);
        // The adapter is attached only now, so the grid shows nothing before the films arrive and
        // takes focus once they do.
        filmList.setAdapter(adapter);
        filmList.requestFocus();
    }

    @Override
    public void onItemClick(View view, BaseViewHolder holder, int position) {
        // getMediaAt can give null for a position without media, and such clicks are ignored.
        MediaExtend media = adapter.getMediaAt(position);
        if (media != null) {
            MediaClickHelper.doMediaClick(this, media);
        }
    }

    @Override
    protected void onDestroy() {
        // Either loader may still be running; cancelling them before super.onDestroy keeps their
        // results from showing on a destroyed page.
        if (detailLoader != null) {
            detailLoader.cancel();
        }
        if (filmLoader != null) {
            filmLoader.cancel();
        }
        super.onDestroy();
    }
}
