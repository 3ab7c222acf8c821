/*
 * Shows a list of MediaExtend items as an auto-cycling pager of posters inside one waterfall row,
 * with an indicator that follows the selected page. updateData hands the list to
 * CyclePosterAdapter, which inflates a page for each position and binds it through a new
 * PosterHolder; that holder stores itself as the page view's tag. resume and pause later walk the
 * pager's child views, read those tags and reload or release their images. openMedia reads the
 * same list back from getData2 and opens the entry at the pager's current index.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaEffects;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.CycleIndicator;
import tv.fun.orange.commonres.widget.CycleViewPager;
import tv.fun.orange.commonres.widget.MultiLayerImageView;
import tv.fun.orange.commonres.widget.ObservableAdapter;

public class CyclePosterItem extends WaterfallItemViewHolder {
    /**
     * Like all field initializers, this runs after super(view, viewType) returns and before the
     * constructor body below uses the pager and adapter.
     */
    private CycleViewPager pager = (CycleViewPager) rootView.findViewById(R.id.pager);
    private CyclePosterAdapter adapter = new CyclePosterAdapter(rootView.getContext(), this);
    private CycleIndicator indicator;

    public CyclePosterItem(View view, int viewType) {
        super(view, viewType);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new CycleViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // indicator is assigned only after this listener is registered; the listener reads
                // it when a page is selected, not when it is created.
                indicator.setFocusIndex(position);
            }
        });
        indicator = (CycleIndicator) rootView.findViewById(R.id.indicator);
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_42px);
    }

    @Override
    public void setSize(int width, int height) {

    }

    public void openMedia(Activity activity) {
        if (getData2() == null) {
            return;
        }

        ArrayList<MediaExtend> medias = (ArrayList<MediaExtend>) getData2();
        if (medias.size() > 0) {
            // getCurIndex is used directly as a list index, so it must stay within 0..size-1 of
            // the list updateData gave the adapter; with three items that means 0 to 2.
            MediaExtend media = medias.get(pager.getCurIndex());
            MediaClickHelper.doMediaClick(activity, media);
        }
    }

    @Override
    public boolean updateData(Object data) {
        boolean ok = super.updateData(data);
        // The pager is refilled only when the base class accepts the data.
        if (ok) {
            if (data instanceof List) {
                ArrayList<MediaExtend> medias = (ArrayList<MediaExtend>) data;
                // The adapter gets the new list before it is invalidated, so rebuilt pages read
                // the new items, and the indicator count is read from the adapter after the swap.
                adapter.setItems(medias);
                adapter.notifyDataInvalidated();
                pager.startAutoCycle();
                indicator.setCount(adapter.getCount());
            } else {
                // A payload that is not a List is only logged, and the pager keeps its previous
                // items.
                Log.e("CyclePosterItem", "");
            }
        }
        return ok;
    }

    @Override
    public void resume() {
        super.resume();
        try {
            if (pager != null) {
                int count = pager.getChildCount();
                for (int i = 0; i < count; i++) {
                    // Each child's tag is the PosterHolder that last bound it, set in the
                    // PosterHolder constructor.
                    PosterHolder holder = (PosterHolder) pager.getChildAt(i).getTag();
                    holder.loadImages();
                }
            }
        } catch (Exception e) {
            // Any exception while walking the children is printed and dropped; super.resume() has
            // already run by then.
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            if (pager != null) {
                int count = pager.getChildCount();
                for (int i = 0; i < count; i++) {
                    PosterHolder holder = (PosterHolder) pager.getChildAt(i).getTag();
                    holder.releaseImages();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the list by reference. getCount treats a null list as empty, so a row without data has
     * zero pages.
     */
    public static class CyclePosterAdapter extends ObservableAdapter {
        LayoutInflater inflater;
        List<MediaExtend> items;
        WaterfallItemViewHolder owner;
        int itemWidth;
        int itemHeight;

        public CyclePosterAdapter(Context context, WaterfallItemViewHolder owner) {
            inflater = LayoutInflater.from(context);
            this.owner = owner;
        }

        public void setItems(List<MediaExtend> items) {
            this.items = items;
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public View createView(ViewGroup container, int position) {
            return inflater.inflate(R.layout.app_waterfall_item_cycle_poster_inner_layout, container, false);
        }

        @Override
        public void bindView(View view, int position) {
            MediaExtend item = items.get(position);
            // A new PosterHolder is made on every bind and replaces the view's tag, so resume and
            // pause reach the holder of the latest binding for that page.
            PosterHolder holder = new PosterHolder(owner, view);
            // A size is applied only when both dimensions are positive; otherwise the inflated
            // layout's sizes are kept.
            if (itemWidth > 0 && itemHeight > 0) {
                holder.setImageSize(itemWidth, itemHeight);
            }
            holder.bind(item);
        }

    }

    /**
     * Binds one MediaExtend to a page view and records the image mode it chose, so loadImages and
     * releaseImages work on the same views that bind loaded.
     */
    public static class PosterHolder {
        ImageView poster;
        MultiLayerImageView multilayer;
        TextView title;
        TextView subtitle;
        ImageView tag;
        WaterfallItemViewHolder owner;

        // 0: plain poster, 1: multilayer images, 2: gif
        int imageMode = 0;
        MediaExtend media;
        public PosterHolder(WaterfallItemViewHolder owner, View view) {
            this.owner = owner;
            poster = (ImageView) view.findViewById(R.id.poster);
            multilayer = (MultiLayerImageView) view.findViewById(R.id.multilayer);
            title = (TextView) view.findViewById(R.id.maintitle);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            tag = (ImageView) view.findViewById(R.id.tag);
            view.setTag(this);
        }

        public void setImageSize(int width, int height) {
            ViewGroup.LayoutParams params = poster.getLayoutParams();
            params.width = width;
            params.height = height;
            poster.setLayoutParams(params);

            params = multilayer.getLayoutParams();
            params.width = width;
            params.height = height;
            multilayer.setLayoutParams(params);
        }

        public void loadImages() {
            // The poster's URL is looked up once, before the mode switch, and reused by every
            // branch. Each view is reloaded only when getFailedUrl returns a non-null URL for it.
            String url = GlideImageLoader.getFailedUrl(poster);
            if (imageMode == 1) {
                if (url != null) {
                    GlideImageLoader.loadPlainImage(owner.getContext2(), poster, url);
                }
                url = GlideImageLoader.getFailedUrl(multilayer.getBaseImageView());
                if (url != null) {
                    GlideImageLoader.loadPlainImage(owner.getContext2(), multilayer.getBaseImageView(), url);
                }
                url = GlideImageLoader.getFailedUrl(multilayer.getTopImageView());
                if (url != null) {
                    GlideImageLoader.loadPlainImage(owner.getContext2(), multilayer.getTopImageView(), url);
                }
            } else if (imageMode == 2) {
                if (url != null) {
                    // In gif mode the poster is reloaded as a gif, the same way bind first loaded
                    // it.
                    GlideImageLoader.loadGifDefault(owner.getContext2(), poster, url);
                }
            } else {
                if (url != null) {
                    GlideImageLoader.loadPlainImage(owner.getContext2(), poster, url);
                }
            }

            // The corner tag is checked in every mode.
            url = GlideImageLoader.getFailedUrl(tag);
            if (url != null) {
                GlideImageLoader.loadImageWithFallback(owner.getContext2(), tag, url);
            }
        }

        public void releaseImages() {
            if (poster != null) {
                // A view is cleared only when checkAndReload returns true, and its drawable is set
                // to null before clearView.
                if (GlideImageLoader.checkAndReload(poster)) {
                    poster.setImageDrawable(null);
                    GlideImageLoader.clearView(poster);
                }
                // The layered views hold images only in mode 1, so the other modes skip them.
                if (imageMode == 1) {
                    if (GlideImageLoader.checkAndReload(multilayer.getBaseImageView())) {
                        multilayer.getBaseImageView().setImageDrawable(null);
                        GlideImageLoader.clearView(multilayer.getBaseImageView());
                    }
                    if (GlideImageLoader.checkAndReload(multilayer.getTopImageView())) {
                        multilayer.getTopImageView().setImageDrawable(null);
                        GlideImageLoader.clearView(multilayer.getTopImageView());
                    }
                }
            }
            if (tag != null) {
                if (GlideImageLoader.checkAndReload(tag)) {
                    tag.setImageDrawable(null);
                    GlideImageLoader.clearView(tag);
                }
            }
        }

        public void bind(MediaExtend media) {
            this.media = media;

            if (TextUtils.isEmpty(media.getName())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(media.getName());
            }

            subtitle.setText(media.getAword());

            if (media.getEffects() != null) {
                // A gif wins over layers unless DevicesStrategy.isProvider338() is true. For
                // example, effects with a gif and two layers give mode 2 normally and mode 1 when
                // that check is true.
                if (!DevicesStrategy.isProvider338() && !TextUtils.isEmpty(media.getEffects().gif)) {
                    imageMode = 2;
                } else if (media.getEffects().multilayer != null && media.getEffects().multilayer.size() > 0) {
                    imageMode = 1;
                }
            }

            // The layered view starts hidden and is shown only when there are at least two layers.
            multilayer.setVisibility(View.GONE);
            if (imageMode == 1) {
                // Layer 0 goes to the poster, layer 1 to the base view and layer 2 to the top
                // view; layers past index 2 are not used. With two layers, the poster and base are
                // filled and the top view is left untouched.
                ArrayList<MediaEffects.Layer> effects = media.getEffects().multilayer;

                // show poster first
                GlideImageLoader.loadPlainImage(owner.getContext2(), poster, effects.get(0).url);

                if (effects.size() > 1) {
                    // setup layered images
                    multilayer.setVisibility(View.VISIBLE);
                    multilayer.setBaseLayerScaleType(effects.get(1).direction);
                    GlideImageLoader.loadPlainImage(owner.getContext2(), multilayer.getBaseImageView(), effects.get(1).url);
                    if (effects.size() > 2) {
                        multilayer.setTopLayerScaleType(effects.get(2).direction);
                        GlideImageLoader.loadPlainImage(owner.getContext2(), multilayer.getTopImageView(), effects.get(2).url);
                    }
                }
            } else if (imageMode == 2) {
                GlideImageLoader.loadGifDefault(owner.getContext2(), poster, media.getEffects().gif);
            } else {
                // Plain mode shows the media's focus image.
                GlideImageLoader.loadPlainImage(owner.getContext2(), poster, media.getFocus());
            }

            // The corner tag is shown only when its URL is non-empty, and it loads with a
            // fallback.
            if (!TextUtils.isEmpty(media.getCorner_tag())) {
                GlideImageLoader.loadImageWithFallback(owner.getContext2(), tag, media.getCorner_tag());
                tag.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
            }
        }
    }
}
