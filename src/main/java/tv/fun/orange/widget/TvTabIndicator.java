/*
 * A horizontally scrolling row of TV tabs built from a TabAdapter, optionally kept in step with a
 * ViewPager. refreshTabs rebuilds every child of the inner TabLinearLayout: an optional search tab
 * in slot 0, one tab per adapter item showing text or remote images, and an optional trailing
 * modify tab whose index equals the adapter count. Each tab's child position is also stored as its
 * R.integer.tv_tab_index tag, which the focus and click handlers read back. Focus moving onto a
 * tab either moves the pager, whose onPageSelected callback then calls setCurrentItem, or selects
 * the tab directly; setCurrentItem marks the tab and posts a scroll that centers it. Key and
 * focus-search overrides let outside listeners take over when D-pad focus would leave the row or
 * finds no target.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.d_2;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.ImageOptions;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;

public class TvTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnFocusChangeListener {
    private static final String TAG = "TvTabIndicator";
    /**
     * The pending centering scroll posted by scrollToTab, kept so a newer selection can cancel it
     * before it runs.
     */
    private Runnable scrollRunnable;
    private Drawable focusDrawable;
    private ViewPager viewPager;
    /**
     * Index of the highlighted tab in the container, -1 when none; focus entering the row goes
     * back to this tab.
     */
    private int selectedIndex = -1;
    /**
     * Position that resetSelection returns to, clamped to the last adapter item when it is set.
     */
    private int initialIndex;
    private TabAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Holds every tab view; a child's position equals its index tag because tabs are added in
     * index order.
     */
    private TvLinearLayout tabContainer;
    private TabItemClickListener tabItemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TvFocusListener.OnTriggerBoundaryListener triggerBoundaryListener;
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private ItemSelectedListener itemSelectedListener;
    private boolean canModifyTab;
    /**
     * Child index of the trailing modify tab, equal to the adapter count after refreshTabs, or -1
     * while the tab is disabled so that no tag can match it.
     */
    private int modifyTabIndex = -1;
    private View.OnClickListener modifyTabClickListener;
    private ItemSelectedListener modifyTabSelectedListener;

    /**
     * When true, refreshTabs puts the search tab in slot 0 in place of the adapter's first item.
     */
    private boolean showSearchPage;
    private View.OnClickListener searchTabClickListener;

    /**
     * Title text size in pixels; 0 keeps the size from the tab layout.
     */
    private int tabTextSize;
    /**
     * Title padding applied to every tab; it also sizes the image view that can replace the title.
     */
    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int bottomPadding;
    private int tabRightMargin;

    /**
     * Padding of the inner tab container, read from the view attributes.
     */
    private int containerPaddingLeft;
    private int containerPaddingTop;
    private int containerPaddingRight;
    private int containerPaddingBottom;

    public TvTabIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads sizes from the AppIndicator attributes, each defaulting to 0 when absent, hides the
     * scrollbar, turns on a fading edge, and creates the one child container that all tabs go
     * into, since HorizontalScrollView holds a single direct child.
     */
    public TvTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            tabTextSize = typedArray.getDimensionPixelSize(13, 0);
            leftPadding = typedArray.getDimensionPixelSize(3, 0);
            topPadding = typedArray.getDimensionPixelSize(7, 0);
            rightPadding = typedArray.getDimensionPixelSize(6, 0);
            bottomPadding = typedArray.getDimensionPixelSize(1, 0);
            tabRightMargin = typedArray.getDimensionPixelSize(4, 0);

            containerPaddingLeft = typedArray.getDimensionPixelSize(9, 0);
            containerPaddingTop = typedArray.getDimensionPixelSize(11, 0);
            containerPaddingRight = typedArray.getDimensionPixelSize(10, 0);
            containerPaddingBottom = typedArray.getDimensionPixelSize(8, 0);
            typedArray.recycle();
        }

        Log.d(TAG, "TvTabIndicator mLeftPadding:" + leftPadding + ",mTopPadding:"
                + topPadding + ",mRightPadding:"
                + rightPadding + ",mBottomPadding:"
                + bottomPadding);
        setHorizontalScrollBarEnabled(false);
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.dimen_100px));
        setHorizontalFadingEdgeEnabled(true);
        if ("vendor_alpha".equals("vendor_beta")) {
            setHorizontalFadingEdgeEnabled(false);
        }

        // Channels whose id starts with "938" get extra title padding on top and bottom.
        String channel = DeviceUtil2.getChannel();
        if (!TextUtils.isEmpty(channel) && channel.startsWith("938")) {
            topPadding += ResourceCache.getCachedDimension(R.dimen.dimen_6px);
            bottomPadding += ResourceCache.getCachedDimension(R.dimen.dimen_2px);
        }

        tabContainer = new TabLinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        tabContainer.setPadding(containerPaddingLeft, containerPaddingTop, containerPaddingRight, containerPaddingBottom);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(tabContainer, layoutParams);
    }

    public void setBlockFocusOutDirections(int... directions) {
        if (tabContainer != null) {
            tabContainer.setBlockFocusOutDirections(directions);
        }
    }

    public void setForbidFocusInDirection(int... directions) {
        if (tabContainer != null) {
            tabContainer.setForbidFocusInDirection(directions);
        }
    }

    /**
     * Turning the modify tab off clears its index at once, but its view stays in the row until the
     * next refreshTabs.
     */
    public void setCanModifyTab(boolean canModifyTab) {
        this.canModifyTab = canModifyTab;
        if (!this.canModifyTab) {
            modifyTabIndex = -1;
        }
    }

    public void setShowSearchPage(boolean showSearchPage) {
        this.showSearchPage = showSearchPage;
    }

    public void setModifyTabOnClickListener(View.OnClickListener clickListener) {
        modifyTabClickListener = clickListener;
    }

    public void setSearchTabOnClickListener(View.OnClickListener clickListener) {
        searchTabClickListener = clickListener;
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnModifyTabSelectedListener(ItemSelectedListener listener) {
        modifyTabSelectedListener = listener;
    }

    public void setOnTabItemClickListener(TabItemClickListener listener) {
        tabItemClickListener = listener;
    }

    /**
     * Clamps only from above, to the last adapter item; without an adapter the value is kept as
     * given. Example: with 5 items, 9 becomes 4.
     */
    public void setInitialPosition(int initialPosition) {
        if (adapter != null) {
            initialIndex = (initialPosition >= adapter.getCount()) ? adapter.getCount() - 1 : initialPosition;
        } else {
            initialIndex = initialPosition;
        }
        selectedIndex = initialIndex;
    }

    public void setAdapter(TabAdapter adapter) {
        setAdapterWithInitialIndex(adapter, 0);
    }

    /**
     * A null or empty adapter is ignored and the earlier one stays; otherwise the start index is
     * clamped and all tabs are rebuilt.
     */
    public void setAdapterWithInitialIndex(TabAdapter adapter, int initialPosition) {
        Log.d(TAG, "setAdapter initialPosition:" + initialPosition);
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        initialIndex = (initialPosition >= adapter.getCount()) ? adapter.getCount() - 1 : initialPosition;
        selectedIndex = initialIndex;
        this.adapter = adapter;
        refreshTabs();
    }

    public void setViewPager(ViewPager pager) {
        bindViewPagerAt(pager, null, 0);
    }

    public void bindViewPagerAt(ViewPager pager, TabAdapter adapter, int initialPosition) {
        bindViewPager(pager, adapter, initialPosition, true);
    }

    /**
     * Removes every listener already on the pager before adding this one, so other code must
     * listen through setOnPageChangeListener. Without an adapter argument, titles and count are
     * read live from the pager's own adapter, and a pager with no adapter throws
     * IllegalStateException.
     */
    public void bindViewPager(ViewPager pager, TabAdapter adapter, int initialPosition, boolean setCurrent) {
        if (pager == null) {
            return;
        }
        pager.clearOnPageChangeListeners();
        this.viewPager = pager;
        if (adapter == null) {
            final PagerAdapter pagerAdapter = pager.getAdapter();
            if (pagerAdapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            this.adapter = new TabAdapter() {
                @Override
                public String getTitle(int pos) {
                    CharSequence title = pagerAdapter.getPageTitle(pos);
                    return (title != null) ? title.toString() : null;
                }

                @Override
                public int getCount() {
                    return pagerAdapter.getCount();
                }
            };
        } else {
            this.adapter = adapter;
        }

        initialIndex = (initialPosition >= this.adapter.getCount()) ? this.adapter.getCount() - 1 : initialPosition;
        selectedIndex = initialIndex;
        pager.addOnPageChangeListener(this);
        // With setCurrent false the pager keeps its page and only the tab row starts at
        // initialIndex.
        if (setCurrent) {
            this.viewPager.setCurrentItem(initialIndex);
        }
        refreshTabs();
    }

    public void setFocusDrawable(Drawable drawable) {
        focusDrawable = drawable;
    }

    public int getSeletedTabIndex() {
        return selectedIndex;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener) {
        triggerBoundaryListener = listener;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        tabContainer.setOnFocusGainListener(listener);
    }

    /**
     * Rebuilds every tab from the adapter, so an adapter must be set first. With showSearchPage
     * the adapter's first item is not drawn and the search tab fills slot 0; a null title becomes
     * an empty string. The modify tab, when enabled, goes last at index count: 6 adapter items
     * give tabs 0 to 5 and the modify tab at 6.
     */
    public void refreshTabs() {
        Log.d(TAG, "notifyDataSetChanged");
        tabContainer.removeAllViews();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            if (i == 0 && showSearchPage) {
                addSearchTab();
            } else {
                String title = adapter.getTitle(i);
                if (title == null) {
                    title = "";
                }
                addTab(i, title,
                        adapter.getIcon(i),
                        adapter.getImageUrl(i),
                        adapter.getImageFocusUrl(i),
                        adapter.getDesc(i));
            }
        }

        // A negative selection, such as the -1 left by clearSelectedIndex, falls back to the first
        // tab.
        if (selectedIndex > count) {
            selectedIndex = count - 1;
        } else if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        if (canModifyTab) {
            modifyTabIndex = count;
            addModifyTab();
        }

        // Re-applies the selection to the new views, which also centers the selected tab.
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    /**
     * Returns true only if the selection differed from initialIndex. Without a pager the tab is
     * selected directly and itemSelectedListener is told, with a null view; with a pager, moving
     * the page lets onPageSelected update the tab.
     */
    public boolean resetSelection() {
        Log.d(TAG, "reset");
        boolean consumed = false;
        if (selectedIndex != initialIndex) {
            if (viewPager == null) {
                int lastSelectedIndex = selectedIndex;
                setCurrentItem(initialIndex);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(null, lastSelectedIndex, initialIndex);
                }
            } else {
                viewPager.setCurrentItem(initialIndex);
                // The modify tab has no page, so the pager may already sit on initialIndex and
                // report no page change; the tab is then selected here.
                if (selectedIndex == modifyTabIndex) {
                    setCurrentItem(initialIndex);
                }
            }

            consumed = true;
        }

        return consumed;
    }

    /**
     * Also records pos as selectedIndex.
     */
    public void setCurrentItem(int pos) {
        selectTab(pos, true);
    }

    /**
     * The boolean decides only whether selectedIndex is updated. Focus moves to the chosen tab
     * only while the indicator already holds focus, so selecting never pulls focus in from
     * elsewhere. Every child's selected state is set, leaving exactly the tab at pos selected, or
     * none if pos is out of range.
     */
    public void selectTab(int pos, boolean requestFocus) {
        Log.d(TAG, "setCurrentItem idx=" + pos);
        if (requestFocus) {
            selectedIndex = pos;
        }
        final int count = tabContainer.getChildCount();
        View tabView;
        boolean selected;
        for (int i = 0; i < count; i++) {
            tabView = tabContainer.getChildAt(i);
            selected = (i == pos);
            tabView.setSelected(selected);
            if (selected) {
                if (hasFocus()) {
                    tabView.requestFocus();
                }
                scrollToTab(pos);
            }
        }
    }

    /**
     * Cancels any scroll still queued and posts a new one, so only the latest selection scrolls
     * and the tab's position is read after layout has run.
     */
    private void scrollToTab(int position) {
        final View tab = tabContainer.getChildAt(position);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // center the tab horizontally
                final int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;

                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    /**
     * Inflates one content tab and registers it for focus changes under its index tag. The text
     * goes in the title; when imageurl is set, a loaded image replaces the text, and imageFocusUrl
     * gives a second image for the focused state. Loaded drawables are stored on the TabLayout so
     * updateTabIcon can swap them as focus moves.
     */
    private void addTab(int index, String titleStr, String iconstr, String imageurl, String imageFocusUrl, String desc) {
        Log.i(TAG, "addTab:" + index + "--titleStr:" + titleStr
                + "--iconstr:" + iconstr + "--imageurl:" + imageurl + "--imageFocusUrl:" + imageFocusUrl);

        View view = inflater.inflate(R.layout.tv_orange_tab_view_layout, tabContainer, false);
        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        if (focusDrawable != null) {
            tabLayout.setFocusDrawable(focusDrawable);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, tabRightMargin, 0);
        tabLayout.setLayoutParams(layoutParams);
        tabLayout.setOnFocusChangeListener(this);
        tabLayout.setTag(R.integer.tv_tab_index, index);

        final TextView title = (TextView) view.findViewById(R.id.tab_title);
        title.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        if (tabTextSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        if (TextUtils.isEmpty(iconstr)) {
            title.setText(titleStr);
        } else {
            title.setTypeface(ResourceCache.getIconTypeface());
            String icon = iconstr;
            title.setText(icon + titleStr);
        }
        final ImageView icon = (ImageView) view.findViewById(R.id.tab_image);
        ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();

        // the image takes the size of the padded title text
        Paint.FontMetrics f = title.getPaint().getFontMetrics();
        float textwidth = title.getPaint().measureText(title.getText().toString());

        // The measured text includes any icon prefix. Example: text 120 px wide with 20 px left
        // and right padding gives a 160 px image; the height is the font's line box rounded up
        // plus top and bottom padding.
        imageLayoutParams.width = (int) (textwidth + leftPadding + rightPadding);
        imageLayoutParams.height = (int) (Math.ceil(f.descent - f.ascent) + topPadding + bottomPadding);
        icon.setLayoutParams(imageLayoutParams);
        tabLayout.setmTitleView(title);
        tabLayout.setmIconView(icon);
        // Without an image the text shows and the image view takes no space.
        if (TextUtils.isEmpty(imageurl)) {
            icon.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);

        } else {
            icon.setVisibility(View.VISIBLE);
            // The loader is chosen by device type; on either path a loaded image is recorded with
            // setmIcon and the title is hidden.
            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                options.c(true);
                Glide.with(getContext())
                        .load(imageurl)
                        .apply(options)
                        .listener(new TabIconLoadListener(icon, title, tabLayout))
                        .into(icon);
            } else {
                d_2.a().a(imageurl, ImageOptions.iconOptions, new com.nostra13.imageloader.core.d.a() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d(TAG, "loadBackgroundImage onLoadingFailed failReason:" + failReason.a() + "  " + failReason.b());
                        // On failure the stored image is cleared and the image view collapses,
                        // leaving the title text.
                        tabLayout.setmIcon(null);
                        icon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap bmp) {
                        Log.d(TAG, "loadBackgroundImage onLoadingComplete");
                        final Drawable d = new BitmapDrawable(GlobalApplication.getApplication().getResources(), bmp);
                        tabLayout.setmIcon(d);
                        // The stored drawable is set at once; the view changes go through
                        // postTask.
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageBitmap(bmp);
                                title.setVisibility(INVISIBLE);
                            }
                        });

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        tabLayout.setmIcon(null);
                    }
                });
            }
        }
        // The focus image is only recorded unless the tab already has focus when it arrives; later
        // focus changes show it through updateTabIcon.
        if (!TextUtils.isEmpty(imageFocusUrl)) {
            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                options.c(true);
                Glide.with(icon.getContext())
                        .load(imageFocusUrl)
                        .apply(options)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                tabLayout.setmIconFocus(resource);
                                if (tabLayout.hasFocus()) {
                                    title.setVisibility(INVISIBLE);
                                    icon.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                tabLayout.setmIconFocus(null);
                                if (tabLayout.hasFocus()) {
                                    icon.setVisibility(INVISIBLE);
                                }
                            }
                        });
            } else {
                d_2.a().a(imageFocusUrl, ImageOptions.iconOptions, new com.nostra13.imageloader.core.d.a() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d(TAG, "loadBackgroundImage onLoadingFailed failReason:" + failReason.a() + "  " + failReason.b());
                        tabLayout.setmIconFocus(null);
                        if (tabLayout.hasFocus()) {
                            icon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        Log.d(TAG, "loadBackgroundImage onLoadingComplete");
                        final Drawable d = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                        tabLayout.setmIconFocus(d);
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                if (tabLayout.hasFocus()) {
                                    icon.setImageDrawable(d);
                                    title.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        tabLayout.setmIconFocus(null);
                    }
                });
            }
        }
        // Added last so its child position matches the index passed in.
        tabContainer.addView(view);
    }

    /**
     * The search tab always carries index 0 and takes clicks as well as focus; moving left from it
     * goes to the view with id search_entry.
     */
    private void addSearchTab() {
        View view = inflater.inflate(R.layout.app_home_search_tab_layout, tabContainer, false);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        view.setTag(R.integer.tv_tab_index, 0);
        view.setNextFocusLeftId(R.id.search_entry);
        tabContainer.addView(view);
    }

    /**
     * Builds the trailing tab with a fixed string title, tagged with modifyTabIndex; unlike
     * content tabs it has no image and takes clicks.
     */
    private void addModifyTab() {
        View view = inflater.inflate(R.layout.tv_orange_tab_view_layout, tabContainer, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        if (focusDrawable != null) {
            tabLayout.setFocusDrawable(focusDrawable);
        }
        tabLayout.setOnFocusChangeListener(this);
        tabLayout.setOnClickListener(this);
        tabLayout.setTag(R.integer.tv_tab_index, modifyTabIndex);

        TextView title = (TextView) view.findViewById(R.id.tab_title);
        title.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        if (tabTextSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        }
        title.setText(R.string.desktop_manager);
        tabContainer.addView(view);
    }

    /**
     * Returns null when there is no child at index or the child contains no TabLayout with id
     * tab_layout.
     */
    public TabLayout getTabLayout(int index) {
        View view = tabContainer.getChildAt(index);
        if (view != null) {
            view = view.findViewById(R.id.tab_layout);
            if (view != null && view instanceof TabLayout) {
                return (TabLayout) view;
            }
        }
        return null;
    }

    /**
     * Null while the modify tab is disabled.
     */
    public View getTabModifyView() {
        return !canModifyTab ? null : tabContainer.getChildAt(modifyTabIndex);
    }

    /**
     * Afterwards refreshTabs falls back to the first tab, and focus entering the row finds no
     * selected child and uses the default search.
     */
    public void clearSelectedIndex() {
        selectedIndex = -1;
    }

    public class TabModifyView extends TabLayout {

        protected TabModifyView() {
            super(null);
        }
    }

    /**
     * Called for every tab. It first swaps the tab's image for the new focus state, then, on
     * gaining focus at a different index, moves the selection and notifies a listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Object indexTag = v.getTag(R.integer.tv_tab_index);
        if (indexTag == null) {
            Log.d(TAG, "onFocusChange indexTag is null, hasFocus=" + hasFocus);
            return;
        }

        Log.d(TAG, "onFocusChange indexTag=" + indexTag + ", hasFocus=" + hasFocus);
        updateTabIcon(v, hasFocus);

        if (!hasFocus) {
            return;
        }

        int oldIndex = selectedIndex;
        int newIndex = (Integer) indexTag;
        // Refocusing the tab that is already selected changes nothing more.
        if (newIndex == oldIndex) {
            return;
        }

        // In these two cases the selection moves directly, e.g. from 0 to 1, without moving the
        // pager or calling any listener.
        if (showSearchPage && (newIndex == 0 || (oldIndex == 0 && newIndex == 1))) {
            // moving onto the search tab, or from it to the tab right after it
            setCurrentItem(newIndex);
        } else {
            if (viewPager == null) {
                setCurrentItem(newIndex);
            } else {
                // The modify tab has no page, so moving to or from it selects the tab directly;
                // every other move sets the pager, whose onPageSelected then calls setCurrentItem.
                if (oldIndex == modifyTabIndex || newIndex == modifyTabIndex) {
                    setCurrentItem(newIndex);
                } else {
                    viewPager.setCurrentItem(newIndex);
                }
            }

            // The modify tab reports to its own listener, and the content tab just before it is
            // marked selected again so the last real tab stays highlighted beside the focused
            // modify tab.
            if (newIndex != modifyTabIndex) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(v, oldIndex, newIndex);
                }
            } else {
                if (modifyTabSelectedListener != null) {
                    modifyTabSelectedListener.onItemSelected(v, oldIndex, newIndex);
                }

                int prePosition = modifyTabIndex - 1;
                if (prePosition >= 0) {
                    v = getTabLayout(prePosition);
                    if (v != null) {
                        v.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * An exception from the default search is caught and treated as no target. If the found view
     * lies outside this indicator, focusLostListener may return a replacement; a null reply keeps
     * the default.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = null;
        try {
            nextFocus = super.focusSearch(focused, direction);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (nextFocus == null || focusLostListener == null) {
            return nextFocus;
        }

        // focus would leave the indicator: the listener may supply another target
        if (!ViewUtils.isDescendantOf(nextFocus, this)) {
            View newFocus = focusLostListener.onFocusLost(direction);
            if (newFocus != null) {
                nextFocus = newFocus;
            }
        }
        return nextFocus;
    }

    /**
     * On key down, maps the four D-pad keys to focus directions, while other keys keep 0 and skip
     * the check, then asks whether focus can move from the focused view. Unless the boundary
     * listener consumes the key, the event goes on to normal handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "dispatchKeyEvent keycode=" + event.getKeyCode());
            int direction = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    direction = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    direction = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    direction = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    direction = View.FOCUS_DOWN;
                    break;
            }
            View focused = findFocus();
            Log.d(TAG, "dispatchKeyEvent findFocus:" + focused);

            if (direction > 0 && focused != null) {
                View next = null;
                try {
                    next = focused.focusSearch(direction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "dispatchKeyEvent focusSearch=" + next);
                // nothing focusable in that direction: the boundary listener may consume the key
                if (next == null) {
                    if (triggerBoundaryListener != null && triggerBoundaryListener.onTriggerBoundary(direction)) {
                        return true;
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Page changes from the pager drive the tab selection before being forwarded.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public interface TabItemClickListener {

    }

    /**
     * oldIndex and newIndex are tab indices; view is the newly focused tab, or null when
     * resetSelection made the call.
     */
    public interface ItemSelectedListener {
        void onItemSelected(View view, int oldIndex, int newIndex);
    }

    /**
     * Container for all tabs; it clips neither children nor padding, so tab drawing can extend
     * past their bounds.
     */
    public static class TabLinearLayout extends TvLinearLayout {

        public TabLinearLayout(Context context) {
            this(context, null);
        }

        public TabLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            setClipChildren(false);
            setClipToPadding(false);
        }

        /**
         * Focus entering the row goes to the selected tab instead of the nearest one, and the
         * default search runs only when no child sits at selectedIndex. The parent must be a
         * TvTabIndicator for the cast to succeed; the direct case returns true whatever
         * requestFocus returned.
         */
        @Override
        protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            View focusedChild = getChildAt(((TvTabIndicator) getParent()).getSeletedTabIndex());
            Log.d(TAG, "TabLinearLayout onRequestFocusInDescendants child:" + focusedChild);

            boolean result = true;
            if (focusedChild != null) {
                focusedChild.requestFocus();
            } else {
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }

            return result;
        }
    }

    /**
     * Tells the modify tab from the search tab: a TabLayout tagged with modifyTabIndex goes to the
     * modify listener, a StretchLayout view to the search listener, and other views do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TabLayout && v.getTag(R.integer.tv_tab_index) instanceof Integer &&
                (int) v.getTag(R.integer.tv_tab_index) == modifyTabIndex) {
            if (modifyTabClickListener != null) {
                modifyTabClickListener.onClick(v);
            }
        } else if (v instanceof StretchLayout) {
            if (searchTabClickListener != null) {
                searchTabClickListener.onClick(v);
            }
        }

    }

    /**
     * Looks up the TabLayout by the view's index tag. On focus, a stored focus image replaces the
     * title, and without one the display is left as it is. On losing focus, the normal image shows
     * if stored; otherwise the title returns and the image view is hidden.
     */
    private void updateTabIcon(View v, boolean hasFocus) {
        Object indexTag = v.getTag(R.integer.tv_tab_index);
        if (indexTag != null) {
            TabLayout tab = getTabLayout((int) indexTag);
            if (tab == null) {
                return;
            }
            if (hasFocus) {
                if (tab.getmIconFocus() != null) {
                    if (tab.getmIconView() != null) {
                        tab.getmIconView().setImageDrawable(tab.getmIconFocus());
                        tab.getmIconView().setVisibility(View.VISIBLE);
                    }
                    if (tab.getmTitleView() != null) {
                        tab.getmTitleView().setVisibility(INVISIBLE);
                    }
                }
            } else {
                if (tab.getmIcon() != null) {
                    if (tab.getmIconView() != null) {
                        tab.getmIconView().setImageDrawable(tab.getmIcon());
                        tab.getmIconView().setVisibility(View.VISIBLE);
                    }
                    if (tab.getmTitleView() != null) {
                        tab.getmTitleView().setVisibility(INVISIBLE);
                    }
                } else {
                    if (tab.getmIconView() != null) {
                        tab.getmIconView().setVisibility(INVISIBLE);
                    }
                    if (tab.getmTitleView() != null) {
                        tab.getmTitleView().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Glide listener for a tab's normal image. Views are held weakly so a pending load does not
     * keep the tab alive, and both callbacks return false so Glide still delivers the result to
     * the target image view.
     */
    public static class TabIconLoadListener implements RequestListener<Drawable> {

        private WeakReference<View> iconViewRef;
        private WeakReference<View> titleViewRef;
        private WeakReference<TabLayout> tabLayoutRef;

        public TabIconLoadListener(View iconView, View titleViewV, TabLayout tabLayoutV) {
            iconViewRef = new WeakReference<View>(iconView);
            titleViewRef = new WeakReference<View>(titleViewV);
            tabLayoutRef = new WeakReference<TabLayout>(tabLayoutV);
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // On success the title hides, the image is recorded for updateTabIcon, and the image
            // view shows.
            if (titleViewRef != null && titleViewRef.get() != null) {
                titleViewRef.get().setVisibility(View.INVISIBLE);
            }
            if (tabLayoutRef != null && tabLayoutRef.get() != null) {
                tabLayoutRef.get().setmIcon(resource);
            }
            if (iconViewRef != null && iconViewRef.get() != null) {
                iconViewRef.get().setVisibility(View.VISIBLE);
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // On failure the image view collapses and the stored image is cleared.
            if (iconViewRef != null && iconViewRef.get() != null) {
                iconViewRef.get().setVisibility(View.GONE);
            }

            if (tabLayoutRef != null && tabLayoutRef.get() != null) {
                tabLayoutRef.get().setmIcon(null);
            }
            return false;
        }
    }
}
