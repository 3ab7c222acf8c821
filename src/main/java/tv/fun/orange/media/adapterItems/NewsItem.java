/*
 * Shows one waterfall cell in one of two modes, picked by the type of the bound data. A list of
 * MediaExtend items becomes an auto-cycling carousel fed through InnerAdapter. A single
 * MediaExtend becomes a static or gif poster with a corner tag and a title and name strip.
 * updateData switches the mode with setDisplayMode before binding. resume, pause and openDetail
 * then check which views are visible, or which data type is held, to act on the right part. Each
 * carousel page keeps a PosterHolder as its view tag, which is how resume and pause reach the
 * pages later.
 */
package tv.fun.orange.media.adapterItems;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.commonres.widget.CycleViewPager;
import tv.fun.orange.commonres.widget.ObservableAdapter;
import tv.fun.orange.favoritedb.HomeConstant;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class NewsItem extends WaterfallItemViewHolder {

    private View overlay;
    protected TextView titleView;
    protected TextView nameView;
    protected LinearLayout infoLayout;
    protected View divider;

    /**
     * Ad id of the bound content: a single item's own id, or the first non-empty id found in a
     * carousel list.
     */
    private String adId;

    private InnerAdapter adapter;
    private CycleViewPager cyclePager;
    private LinearLayout cycleContainer;
    private ImageView posterView;
    private ImageView iconView;

    // 2: gif effect, 0: static image
    private int playMode;

    // Title style from before the first "vplay" binding, put back for other entries
    private Typeface titleTypeface;
    private float titleTextSize;
    /**
     * Set on the first vplay binding and never cleared, so the saved style is always the one from
     * before the icon font was first applied.
     */
    private boolean titleStyleSaved;
    
    /**
     * Used by applyTitleEllipsis to measure the title, so both must be non-null before a non-vplay
     * item with a title is bound.
     */
    protected TextPaint textPaint;
    protected Rect textBounds;

    protected NewsItem() {
        super(null, 0);
    }
    
    @Override
    public void initViews() {
        // Sets the inherited bounds' right and bottom from cached dimensions; updateData
        // overwrites bottom again at each successful binding, depending on focus.
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
    }

    @Override
    public void setSize(int width, int height) {
        // Pager, poster and overlay take both dimensions; the cycle container and the info layout
        // take only the width and keep their own heights.
        ViewGroup.LayoutParams params = cyclePager.getLayoutParams();
        params.width = width;
        params.height = height;
        cyclePager.setLayoutParams(params);

        params = cycleContainer.getLayoutParams();
        params.width = width;
        cycleContainer.setLayoutParams(params);

        params = posterView.getLayoutParams();
        params.width = width;
        params.height = height;
        posterView.setLayoutParams(params);

        params = infoLayout.getLayoutParams();
        params.width = width;
        infoLayout.setLayoutParams(params);

        params = overlay.getLayoutParams();
        params.width = width;
        params.height = height;
        overlay.setLayoutParams(params);
    }

    public void openDetail(Activity activity) {
        // Opens whichever item is current: the carousel's visible page for a list, or the bound
        // item itself.
        if (data == null) {
            return;
        }

        if (data instanceof List) {
            @SuppressWarnings("unchecked")
            ArrayList<MediaExtend> medias = (ArrayList<MediaExtend>) data;
            // The bound check skips the click when the pager reports an index past the end of the
            // list, e.g. index 3 with 3 items.
            int index = cyclePager.getCurIndex();
            if (medias != null && medias.size() > 0 && index <= medias.size() - 1) {
                MediaExtend media = medias.get(index);
                // The chosen item's title is overwritten in place with the news title string
                // before the click is handled, so the list entry keeps that title afterwards.
                media.setTitle(GlobalApplication.getApplication().getResources().getString(R.string.news_title));
                MediaClickHelper.doMediaClick(activity, media, 1);
            }
        }

        // A list and a single MediaExtend exclude each other, so at most one of the two click
        // paths runs.
        if (data != null && data instanceof MediaExtend) {
            MediaClickHelper.doMediaClick(activity, (MediaExtend) data, 1);
        }
    }

    @Override
    public boolean updateData(Object data) {
        // Binding only proceeds when the base class accepts the data; its result is returned
        // unchanged either way.
        boolean result = super.updateData(data);
        if (result) {
            // A focused cell gets the larger bottom bound and an unfocused one the smaller; the
            // choice is made here, at bind time.
            if (isFocused() == true) {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_42px);
            } else {
                bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
            }

            if (data instanceof List) {
                // Carousel mode: the adapter takes the list and is invalidated so the pager
                // rebuilds its pages, then auto cycling starts with 10000 as its argument.
                setDisplayMode(0);

                @SuppressWarnings("unchecked")
                ArrayList<MediaExtend> medias = (ArrayList<MediaExtend>) data;
                adapter.setItems(medias);
                adapter.notifyDataInvalidated();
                cyclePager.startAutoCycle(10000);

                // Keeps the first non-empty ad id in list order; if no item has one, adId keeps
                // the value it had from the previous binding.
                for (MediaExtend media : medias) {
                    if (!TextUtils.isEmpty(media.getAd_id())) {
                        adId = media.getAd_id();
                        break;
                    }
                }

                onLeave();

            } else if (data instanceof MediaExtend) {
                // Single mode stops any cycling still running from an earlier list binding of this
                // reused holder.
                setDisplayMode(1);

                cyclePager.stopAutoCycle();

                MediaExtend media = (MediaExtend) data;
                bindCornerTag(iconView, media);
                bindTexts(media);
                // For lplay items the live status text is written after bindTexts, replacing the
                // title that bindTexts set.
                if ("lplay".equalsIgnoreCase(media.getAction_template())) {
                    bindLiveStatusText(titleView, media);
                }

                // Gif mode needs a non-empty gif effect and a device for which isChip338Or358 is
                // false; everything else loads the img image. playMode also tells resume which
                // loader to use again.
                if (!DeviceUtil2.isChip338Or358() && media.getEffects() != null && !TextUtils.isEmpty(media.getEffects().gif)) {
                    playMode = 2;
                } else {
                    playMode = 0;
                }

                if (playMode == 2) {
                    GlideImageLoader.loadGif(GlobalApplication.getApplication(), posterView,
                                             media.getEffects().gif, -1);
                } else {
                    GlideImageLoader.loadImageToView(media.getImg(), posterView);
                }

                // Unlike the list case, a single item always replaces adId, even with an empty or
                // null value.
                adId = media.getAd_id();
                onLeave();

            } else {
                Log.e("NewsItem", "bindData, invalid data");
            }
        }

        return result;
    }

    private void bindTexts(MediaExtend extend) {
        final String title = extend.getTitle();
        final String name = extend.getName();
        final String aword = extend.getAword();
        final String action_template = extend.getAction_template();

        // Each binding first makes all four views visible and restores the saved title style, so a
        // holder reused after a vplay or hidden-strip binding starts from the same state.
        infoLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.VISIBLE);

        if (titleStyleSaved) {
            titleView.setTypeface(titleTypeface);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        // vplay shows an icon glyph in the icon typeface in place of the title, then the name with
        // no divider. The original style is saved only once, so later restores get the font and
        // size from before the icon.
        if ("vplay".equalsIgnoreCase(action_template)) {
            if (!titleStyleSaved) {
                titleTypeface = titleView.getTypeface();
                titleTextSize = titleView.getTextSize();
                titleStyleSaved = true;
            }
            titleView.setTypeface(ResourceCache.getIconTypeface());
            titleView.setText("\ue691");
            titleView.setIncludeFontPadding(false);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                  ResourceCache.getCachedDimension(R.dimen.dimen_28px));
            divider.setVisibility(View.GONE);
            nameView.setText(name);

        } else if ("activity".equalsIgnoreCase(action_template)) {
            // activity items show no text strip at all.
            infoLayout.setVisibility(View.GONE);

        } else {
            // With no title the name stands alone; with no name either, the whole strip is hidden
            // and nothing after this runs.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                if (TextUtils.isEmpty(name)) {
                    infoLayout.setVisibility(View.GONE);
                    return;
                } else {
                    nameView.setText(name);
                }
            } else {
                titleView.setText(title);
                
                // When the title is too wide to share the strip, the name is dropped and the
                // method ends here, so the mplay suffix below is skipped too.
                if (applyTitleEllipsis(title)) {
                    return;
                }
                
                if (TextUtils.isEmpty(name)) {
                    divider.setVisibility(View.GONE);
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setText(name);
                }
            }

            // For mplay items of a TV-like type that have an aword, the aword is appended to the
            // name after a space, e.g. name "Show" and aword "Ep 12" give "Show Ep 12".
            if ("mplay".equalsIgnoreCase(action_template) && HomeConstant.isTvLikeMtype(extend.getMtype())
                    && !TextUtils.isEmpty(aword)) {
                nameView.setText(name + " " + aword);
            }
        }
    }
    
    private boolean applyTitleEllipsis(String title) {
        // Measures the whole title with textPaint. If it is wider than the getDimen250px
        // dimension, the title gets the strip to itself and scrolls as a marquee. Otherwise it is
        // cut with an end ellipsis and the divider and name are shown. Returns true in the first
        // case.
        textPaint.getTextBounds(title, 0, title.length(), textBounds);
        
        boolean oversize = (textBounds.width() > ResourceCache.getDimen250px());
        if (oversize) {
            divider.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            divider.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        
        return oversize;
    }

    @Override
    public void onEnter() {
        // Only a single lplay item reacts when the cell is entered, refreshing its live status
        // text and tag; carousel lists and null data are ignored.
        if (data == null || !(data instanceof MediaExtend)) {
            return;
        }

        MediaExtend media = (MediaExtend) data;
        if ("lplay".equalsIgnoreCase(media.getAction_template())) {
            bindLiveStatusText(titleView, (MediaExtend) data);
            bindLiveStatusTag(iconView, media);
        }
    }

    @Override
    public void onLeave() {
    }

    private void setDisplayMode(int type) {
        // 0 selects carousel mode and any other value selects single-item mode; the two modes show
        // disjoint sets of views.
        if (type == 0) {
            cyclePager.setVisibility(View.VISIBLE);
            cycleContainer.setVisibility(View.VISIBLE);
            posterView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else {
            cyclePager.setVisibility(View.GONE);
            cycleContainer.setVisibility(View.GONE);
            posterView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void resume() {
        super.resume();
        
        // Reloads each carousel page from the URL tagged on its image. Any exception, such as a
        // page view without a PosterHolder tag, ends the loop at that page and is only printed.
        if (cyclePager != null && cyclePager.getVisibility() == View.VISIBLE) {
            try {
                if (cyclePager != null) {
                    int count = cyclePager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        PosterHolder holder = (PosterHolder) cyclePager
                                .getChildAt(i).getTag();
                        holder.loadPoster();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The single poster is reloaded from its tagged URL, using the loader that matches the
        // playMode of the last binding; nothing happens when no URL is tagged.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE) {
            String url = ImageLoaderWrapper.getTaggedUrl(posterView);
            if (playMode == 2) {
                if (url != null) {
                    GlideImageLoader.loadGif(GlobalApplication.getApplication(),
                            posterView, url, -1);
                }
            } else {
                if (url != null) {
                    GlideImageLoader.loadImageToView(url, posterView);
                }
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        
        // Mirrors resume: each carousel page drops its image, with the same catch behaviour.
        if (cyclePager != null && cyclePager.getVisibility() == View.VISIBLE) {
            try {
                if (cyclePager != null) {
                    int count = cyclePager.getChildCount();
                    for (int i = 0; i < count; i++) {
                        PosterHolder holder = (PosterHolder) cyclePager
                                .getChildAt(i).getTag();
                        holder.clearPoster();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The drawable is cleared only when cancelDisplay returns true.
        if (posterView != null && posterView.getVisibility() == View.VISIBLE
                && ImageLoaderWrapper.cancelDisplay(posterView)) {
            posterView.setImageDrawable(null);
        }
    }

    /**
     * Wraps one carousel page and stores itself as that page view's tag, which is how
     * NewsItem.resume and pause find it again; extend and host are only stored.
     */
    public static class PosterHolder {

        ImageView posterView;
        MediaExtend extend;
        WaterfallItemViewHolder host;

        public PosterHolder(View itemView, WaterfallItemViewHolder host) {
            this.host = host;

            posterView = (ImageView) itemView.findViewById(R.id.poster);

            itemView.setTag(this);
        }

        public void resize(int width, int height) {
            ViewGroup.LayoutParams params = posterView.getLayoutParams();
            params.width = width;
            params.height = height;
            posterView.setLayoutParams(params);
        }

        /**
         * Reloads from the URL tagged on the image view; an empty or missing URL leaves the view
         * as it is.
         */
        public void loadPoster() {
            String urlVertical = ImageLoaderWrapper.getTaggedUrl(posterView);
            if (!TextUtils.isEmpty(urlVertical)) {
                GlideImageLoader.loadImageToView(urlVertical, posterView);
            }
        }

        public void clearPoster() {
            if (posterView != null && ImageLoaderWrapper.cancelDisplay(posterView)) {
                posterView.setImageDrawable(null);
            }
        }

        /**
         * Loads the item's still image, not its img field, into the page.
         */
        public void bind(MediaExtend extend) {
            this.extend = extend;
            GlideImageLoader.loadImageToView(extend.getStill(), posterView);
        }
    }

    public static class InnerAdapter extends ObservableAdapter {
        WaterfallItemViewHolder host;
        LayoutInflater inflater;
        List<MediaExtend> items;
        int itemWidth;
        int itemHeight;

        /**
         * Keeps the caller's list itself rather than a copy, so changes made to that list are seen
         * on the next rebuild.
         */
        public void setItems(List<MediaExtend> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public View createView(ViewGroup parent, int layout) {
            return inflater.inflate(R.layout.waterfall_item_news_inner_layout, parent, false);
        }

        /**
         * Each bind makes a new PosterHolder, which replaces the view's earlier tag. The page is
         * resized only when both stored dimensions are positive; otherwise it keeps its layout
         * size.
         */
        @Override
        public void bindView(View view, int position) {
            MediaExtend extend = items.get(position);
            PosterHolder holder = new PosterHolder(view, host);

            if (itemWidth > 0 && itemHeight > 0) {
                holder.resize(itemWidth, itemHeight);
            }

            holder.bind(extend);
        }
    }
}
