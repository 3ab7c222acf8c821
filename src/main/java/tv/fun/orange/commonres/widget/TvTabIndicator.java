/*
 * Builds a horizontally scrolling row of tab views from a BaseTabAdapter and keeps one selected
 * index in step with key focus, an optional ViewPager and the registered listeners. Each of
 * setAdapter, swapAdapter and setViewPager clamps a start index, stores the adapter and calls
 * notifyDataSetChanged, which rebuilds every child of the inner row: an optional search view in
 * slot 0, one tab per remaining adapter item, then an optional modify tab at index equal to the
 * adapter count. setCurrentItem marks one child selected, moves focus to it if the strip is
 * focused and posts a scroll that centres it. Focus moving onto a tab goes through onFocusChange,
 * which selects directly or asks the ViewPager, whose onPageSelected callback brings the selection
 * back. Tab images load asynchronously through Glide or ImageLoader, depending on a device check;
 * each TabLayout keeps a normal and a focused drawable that iconFocusChange swaps as focus moves.
 */
package tv.fun.orange.commonres.widget;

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
import com.nostra13.imageloader.core.ImageLoader;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.imageloader.ImageLoaderWrapper;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.ViewUtils;

/**
 * Horizontal tab strip that can follow a ViewPager and optionally shows search and modify tabs.
 */
public class TvTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "TvTabIndicator";

    /**
     * Source of titles and images; adapter position i maps to child i of mTabLayout, except that
     * the search view takes slot 0 when it is shown.
     */
    private BaseTabAdapter mAdapter;
    /**
     * The only direct child of this scroll view, holding every tab view, so a child index doubles
     * as a tab index.
     */
    private TvLinearLayout mTabLayout;
    /**
     * When set, selecting a regular tab asks the pager to change page, and onPageSelected then
     * updates the strip.
     */
    private ViewPager mViewPager;

    /**
     * Title text size in pixels; 0 leaves the size from the tab layout file.
     */
    private int mTextSize;
    /**
     * This padding and the three fields after it are applied to every title view; a chip-type
     * check in the constructor can enlarge the top and bottom values.
     */
    private int mLeftPadding;
    private int mTopPadding;
    private int mRightPadding;
    private int mBottomPadding;
    /**
     * Right margin placed after each regular tab, which sets the gap between tabs.
     */
    private int mInnerMargin;
    /**
     * This margin and the three after it become the padding of mTabLayout, not margins of the
     * strip itself.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    private boolean mCanModifyTab;
    private boolean mShowSearchPage;

    /**
     * Index that reset returns to; the setters clamp it to count - 1 when an adapter is known.
     */
    private int mInitialPosition;
    /**
     * -1 means no tab is selected; notifyDataSetChanged raises a negative value to 0.
     */
    private int mSelectedTabIndex = -1;
    /**
     * Equals the adapter count while the modify tab is enabled, otherwise -1, so no real tab index
     * ever matches it.
     */
    private int mModifyTabIndex = -1;

    /**
     * Pending scroll runnable, kept so that a newer selection cancels an older scroll that has not
     * run yet.
     */
    private Runnable mTabSelector;

    /**
     * Page listener that callers register here, because setViewPager clears every listener already
     * on the pager.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private View.OnClickListener mModifyTabOnClickListener;
    private View.OnClickListener mSearchTabOnClickListener;
    private TvFocusListener.OnFocusLostListener mOnFocusLostListener;
    private TvFocusListener.OnTriggerBoundaryListener mOnTriggerBoundaryListener;
    private OnItemSelectedListener mOnItemSelectedListener;
    private OnItemSelectedListener mOnModifyTabSelectedListener;

    /**
     * Focus background handed to tabs as they are built, so tabs that already exist keep their old
     * drawable.
     */
    private Drawable mFocusDrawable;

    private LayoutInflater mInflater;

    private OnTabItemClickListener mOnTabItemClickListener;

    public TvTabIndicator(Context context) {
        this(context, null);
    }

    /**
     * Reads the AppIndicator size attributes; any attribute left unset, or all of them when attrs
     * is null, stays 0.
     */
    public TvTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            mTextSize = a.getDimensionPixelSize(R.styleable.AppIndicator_textSize, 0);
            mLeftPadding = a.getDimensionPixelSize(R.styleable.AppIndicator_innerLeftPadding, 0);
            mTopPadding = a.getDimensionPixelSize(R.styleable.AppIndicator_innerTopPadding, 0);
            mRightPadding = a.getDimensionPixelSize(R.styleable.AppIndicator_innerRightPadding, 0);
            mBottomPadding = a.getDimensionPixelSize(R.styleable.AppIndicator_innerBottomPadding, 0);
            mInnerMargin = a.getDimensionPixelSize(R.styleable.AppIndicator_innerMargin, 0);
            mMarginLeft = a.getDimensionPixelSize(R.styleable.AppIndicator_marginLeft, 0);
            mMarginTop = a.getDimensionPixelSize(R.styleable.AppIndicator_marginTop, 0);
            mMarginRight = a.getDimensionPixelSize(R.styleable.AppIndicator_marginRight, 0);
            mMarginBottom = a.getDimensionPixelSize(R.styleable.AppIndicator_marginBottom, 0);
            // The TypedArray is recycled once all values are read; reading from it after this
            // point is not allowed.
            a.recycle();
        }
        Log.d(TAG, "TvTabIndicator mLeftPadding:" + mLeftPadding + ",mTopPadding:" + mTopPadding
                + ",mRightPadding:" + mRightPadding + ",mBottomPadding:" + mBottomPadding);
        setHorizontalScrollBarEnabled(false);

        // Fading edges are on by default; the device-model check just below turns them off for one
        // configuration.
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.dimen_100px));
        setHorizontalFadingEdgeEnabled(true);

        if ("anhuiyidong_orange".equals(GlobalConfig.deviceModel)){
            setHorizontalFadingEdgeEnabled(false);
        }
        String chipType = DeviceUtil2.getChipType();
        // A chip type with this prefix adds extra top and bottom title padding. Because this runs
        // before any tab exists, every title built later gets it.
        if (!TextUtils.isEmpty(chipType)
                && chipType.startsWith("938")){
            mTopPadding += ResourceCache.getCachedDimension(R.dimen.dimen_6px);
            mBottomPadding += ResourceCache.getCachedDimension(R.dimen.dimen_2px);
        }
        // A HorizontalScrollView takes only one direct child, so all tabs live inside this row.
        mTabLayout = new TabLinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTabLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTabLayout.setPadding(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passes the directions on to the inner row, which applies the rule to focus leaving the tabs.
     */
    public void setBlockFocusOutDirections(int... directions){
        if (mTabLayout != null){
            mTabLayout.setBlockFocusOutDirections(directions);
        }
    }

    public void setForbidFocusInDirection(int... directions) {
        if (mTabLayout != null){
            mTabLayout.setForbidFocusInDirection(directions);
        }
    }

    /**
     * Disabling resets mModifyTabIndex right away, but a modify view already built stays until the
     * next notifyDataSetChanged; enabling has no effect until that call.
     */
    public void setCanModifyTab(boolean canModify) {
        mCanModifyTab = canModify;
        if (!canModify) {
            mModifyTabIndex = -1;
        }
    }

    /**
     * Read only by notifyDataSetChanged and onFocusChange, so changing it needs a rebuild to show.
     */
    public void setShowSearchPage(boolean show) {
        mShowSearchPage = show;
    }

    public void setModifyTabOnClickListener(View.OnClickListener l) {
        mModifyTabOnClickListener = l;
    }

    public void setSearchTabOnClickListener(View.OnClickListener l) {
        mSearchTabOnClickListener = l;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        mOnItemSelectedListener = l;
    }

    public void setOnModifyTabSelectedListener(OnItemSelectedListener l) {
        mOnModifyTabSelectedListener = l;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.mOnTabItemClickListener = onTabItemClickListener;
    }

    /**
     * Clamps only from above: with 5 items, 7 becomes 4, while a negative value passes through. It
     * stores the index without rebuilding or moving the visible selection.
     */
    public void setInitialPosition(int position) {
        if (mAdapter != null) {
            mInitialPosition = (position >= mAdapter.getCount()) ? (mAdapter.getCount() - 1) : position;
        } else {
            mInitialPosition = position;
        }
        mSelectedTabIndex = mInitialPosition;
    }

    public void setAdapter(BaseTabAdapter adapter) {
        setAdapter(adapter, 0);
    }

    /**
     * A null or empty adapter is ignored and the previous one stays. With 3 items, an
     * initialPosition of 10 becomes 2 before the rebuild.
     */
    public void setAdapter(BaseTabAdapter adapter, int initialPosition) {
        Log.d(TAG, "setAdapter initialPosition:" + initialPosition);
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        mInitialPosition = (initialPosition >= adapter.getCount()) ? (adapter.getCount() - 1) : initialPosition;
        mSelectedTabIndex = mInitialPosition;
        this.mAdapter = adapter;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current selection unless resetInitialPosition is true. With the old selection at 6
     * and a new adapter of 4 items, the selection becomes 3; with the reset flag, the clamped
     * mInitialPosition is used instead.
     */
    public void swapAdapter(BaseTabAdapter adapter, boolean resetInitialPosition) {
        Log.d(TAG, "swapAdapter resetToInit:" + resetInitialPosition);
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        mInitialPosition = (mInitialPosition >= adapter.getCount()) ? (adapter.getCount() - 1) : mInitialPosition;
        if (mSelectedTabIndex >= adapter.getCount()) {
            mSelectedTabIndex = adapter.getCount() - 1;
        }
        if (resetInitialPosition) {
            mSelectedTabIndex = mInitialPosition;
        }
        this.mAdapter = adapter;
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null, 0);
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager, null, initialPosition);
    }

    public void setViewPager(ViewPager viewPager, BaseTabAdapter adapter, int initialPosition) {
        setViewPager(viewPager, adapter, initialPosition, true);
    }

    /**
     * Clears every page listener on the pager, including ones added elsewhere, so outside code
     * must use setOnPageChangeListener. A null adapter means titles come from the pager adapter,
     * and an IllegalStateException is thrown if the pager has none. With adjustViewPager false,
     * the pager keeps its current page.
     */
    public void setViewPager(ViewPager viewPager, BaseTabAdapter adapter, int initialPosition, boolean adjustViewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.clearOnPageChangeListeners();
        mViewPager = viewPager;

        if (adapter == null) {
            final PagerAdapter pagerAdapter = viewPager.getAdapter();
            if (pagerAdapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            // Wraps the pager adapter and reads it on every call, so a page count that changes
            // later shows up at the next notifyDataSetChanged; the other tab data comes from
            // BaseTabAdapter's own methods.
            mAdapter = new BaseTabAdapter() {
                @Override
                public String getTitle(int position) {
                    CharSequence pageTitle = pagerAdapter.getPageTitle(position);
                    return pageTitle == null ? null : pageTitle.toString();
                }

                @Override
                public int getCount() {
                    return pagerAdapter.getCount();
                }
            };
        } else {
            mAdapter = adapter;
        }

        // With an empty pager adapter, any non-negative start index clamps to -1, which
        // notifyDataSetChanged then raises to 0.
        mInitialPosition = (initialPosition >= mAdapter.getCount()) ? (mAdapter.getCount() - 1) : initialPosition;
        mSelectedTabIndex = mInitialPosition;

        // Registered after the clear above, so this strip is the pager's only listener and
        // forwards events through mOnPageChangeListener.
        mViewPager.addOnPageChangeListener(this);
        if (adjustViewPager) {
            mViewPager.setCurrentItem(mInitialPosition);
        }
        notifyDataSetChanged();
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        mFocusDrawable = focusDrawable;
    }

    /**
     * TabLinearLayout reads this to decide which child gets focus when focus enters the row.
     */
    public int getSeletedTabIndex() {
        return mSelectedTabIndex;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener) {
        mOnTriggerBoundaryListener = listener;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener onFocusLostListener) {
        mOnFocusLostListener = onFocusLostListener;
    }

    /**
     * Goes straight to the inner row, so it only works once the constructor has created
     * mTabLayout.
     */
    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener onFocusGainListener) {
        mTabLayout.setOnFocusGainListener(onFocusGainListener);
    }

    /**
     * Rebuilds all tab views from scratch; it needs a non-null mAdapter. With 4 items and both the
     * search and modify tabs on, the children are search, tab 1, tab 2, tab 3 and modify at index
     * 4. The adapter's title for item 0 is not shown while search is on.
     */
    public void notifyDataSetChanged() {
        Log.d(TAG, "notifyDataSetChanged");
        mTabLayout.removeAllViews();

        final int c = mAdapter.getCount();

        for (int i = 0; i < c; i++) {
            if (i == 0 && mShowSearchPage) {
                addSearchView();
            } else {
                String title = mAdapter.getTitle(i);
                // A null title becomes empty, so the icon-font concatenation in addTab never
                // produces the text "null".
                if (title == null) {
                    title = "";
                }
                // Arguments map by position: the subtitle becomes the icon-font prefix, getIcon2
                // the normal image URL and getBadge the focused image URL.
                addTab(i, title, mAdapter.getSubtitle(i),mAdapter.getIcon2(i),mAdapter.getBadge(i),mAdapter.getTag(i));
            }
        }

        // Pulls indexes above the count down: with 4 items, 9 becomes 3. An index equal to the
        // count is kept, which matches the modify tab slot, and -1 becomes 0.
        if (mSelectedTabIndex > c) {
            mSelectedTabIndex = c - 1;
        } else if (mSelectedTabIndex < 0) {
            mSelectedTabIndex = 0;
        }

        // The modify tab goes after the c regular children, so its index is exactly c.
        if (mCanModifyTab) {
            mModifyTabIndex = c;
            addTabModifyView();
        }

        // Runs after every child exists, so the selected state, focus and centring scroll apply to
        // the new views.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();

    }

    /**
     * Returns true only when the selection differed from mInitialPosition. Without a pager, it
     * selects directly and notifies the listener with a null view. With a pager, the page change
     * updates the strip through onPageSelected. When the modify tab was selected, the pager may
     * already be on the start page and fire no callback, so the strip is updated here directly.
     */
    public boolean reset() {
        boolean result = false;
        Log.d(TAG, "reset");
        if (mSelectedTabIndex != mInitialPosition) {
            if (mViewPager == null) {
                int oldIndex = mSelectedTabIndex;
                setCurrentItem(mInitialPosition);
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(null, oldIndex, mInitialPosition);
                }
            } else {
                mViewPager.setCurrentItem(mInitialPosition);
                if (mSelectedTabIndex == mModifyTabIndex) {
                    setCurrentItem(mInitialPosition);
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * When the modify tab is selected, up or down moves the selection back to the last regular
     * tab; this needs at least two regular tabs, because mModifyTabIndex equals the adapter count.
     */
    public void onKeyDown(int keyCode) {
        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                || KeyEvent.KEYCODE_DPAD_UP == keyCode)
                && mSelectedTabIndex == mModifyTabIndex && mModifyTabIndex > 1) {
            setCurrentItem(mModifyTabIndex - 1);
        }
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, true);
    }

    /**
     * With updateSeletedTab false, only the visible selected state changes and the stored index
     * stays as it was. Exactly one child is marked; an out-of-range position deselects every child
     * and skips the scroll. Focus moves only if the strip already holds it, so selecting from code
     * never takes focus away from another area.
     */
    public void setCurrentItem(int position, boolean updateSeletedTab) {
        Log.d(TAG, "setCurrentItem idx=" + position);

        if (updateSeletedTab) {
            mSelectedTabIndex = position;
        }
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == position);

            child.setSelected(isSelected);
            if (isSelected) {
                if (hasFocus()) {
                    child.requestFocus();
                }
                animateToTab(position);
            }
        }
    }

    /**
     * Centres the tab: with the tab's left edge at 900, a tab width of 200 and a strip width of
     * 1600, the scroll target is 900 - 700 = 200. The scroll view clamps negative targets for the
     * first tabs to 0. The work is posted so that tabs just added have been laid out and have real
     * positions.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    /**
     * Inflates one tab, tags it with its index for the focus handlers and fills in its text and
     * optional images. The normal image replaces the title once it loads; the focused image is
     * stored for iconFocusChange.
     */
    private void addTab(final int index, final String titleStr, String iconStr, String imageurl,String imageFocusUrl,String cornerurl) {
        Log.i(TAG, "addTab:" + index + "--titleStr:" + titleStr + "--iconstr:" + iconStr + "--imageurl:" + imageurl+"--imageFocusUrl:"+imageFocusUrl);
        final View tabView = mInflater.inflate(R.layout.tv_orange_tab_view_layout, mTabLayout, false);
        final TabLayout tab = (TabLayout) tabView.findViewById(R.id.tab_layout);
        if (mFocusDrawable != null) {
            tab.setFocusDrawable(mFocusDrawable);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
        lp.setMargins(0, 0, mInnerMargin, 0);
        tab.setLayoutParams(lp);
        tab.setOnFocusChangeListener(this);
        // The index tag is the link between a view and its position; onFocusChange, onClick and
        // iconFocusChange all read it.
        tab.setTag(R.integer.tv_tab_index, index);

        final TextView titleView = (TextView) tabView.findViewById(R.id.tab_title);
        titleView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
        if (mTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        // A non-empty icon string is shown as an icon-font glyph placed before the title, so the
        // whole title switches to the icon typeface.
        if (TextUtils.isEmpty(iconStr)) {
            titleView.setText(titleStr);
        } else {
            titleView.setTypeface(ResourceCache.getIconTypeface());
            titleView.setText(iconStr + titleStr);
        }
        final ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_image);
        // The tab keeps references to its title and image views so that iconFocusChange can swap
        // them later.
        tab.setmTitleView(titleView);
        tab.setmIconView(imageView);
        // Without a normal image URL, the tab shows text only.
        if (TextUtils.isEmpty(imageurl)) {
            imageView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(VISIBLE);
            // The device check picks the loader: Glide on most devices, ImageLoader otherwise.
            // Both paths end by storing the drawable on the tab and showing it in place of the
            // title.
            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                options.skipMemoryCache(true);
                // IconLoadListener stores the drawable as the normal icon and hides the title when
                // the load succeeds; the target then sizes the image view to match the title line
                // and sets the image.
                Glide.with(getContext()).load(imageurl).apply(options).listener(new IconLoadListener(imageView, titleView, tab)).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        handleResource((Drawable) resource, transition);
                    }

                    public void handleResource(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        adjustIconSize(resource, imageView, titleView);
                        imageView.setImageDrawable(resource);
                    }
                });
            } else {
                ImageLoader.getInstance().loadImage(imageurl, ImageLoaderWrapper.simpleOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure, the stored normal icon is cleared and the image view
                        // removed, so the title remains the visible content.
                        Log.d(TAG, "loadBackgroundImage onLoadingFailed failReason:" + failReason.getType() + "  " + failReason.getCause());
                        tab.setmIcon(null);
                        imageView.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        Log.d(TAG, "loadBackgroundImage onLoadingComplete");
                        // The drawable is stored on the tab right away, but the view changes are
                        // posted as a task through the application object.
                        final Drawable drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                        tab.setmIcon(drawable);
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                adjustIconSize(drawable, imageView, titleView);
                                imageView.setImageBitmap(loadedImage);
                                titleView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        tab.setmIcon(null);
                    }

                });
            }
        }
        // The focused image is stored separately. It is shown immediately only if the tab already
        // has focus; otherwise iconFocusChange shows it when focus arrives.
        if (!TextUtils.isEmpty(imageFocusUrl)) {
            if (DevicesStrategy.isNotRtd299xBox()) {
                RequestOptions options = new RequestOptions();
                options.skipMemoryCache(true);
                Glide.with(imageView.getContext()).load(imageFocusUrl).apply(options).into(new SimpleTarget() {


                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable  Transition transition) {
                        handleResource((Drawable) resource, transition);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        tab.setmIconFocus(null);
                        if (tab.hasFocus()) {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }

                    public void handleResource(@NonNull Drawable resource, @Nullable  Transition<? super Drawable> transition) {
                        tab.setmIconFocus(resource);
                        if (tab.hasFocus()) {
                            titleView.setVisibility(View.INVISIBLE);
                            adjustIconSize(resource, imageView, titleView);
                            imageView.setImageDrawable(resource);
                        }
                    }
                });
            } else {
                ImageLoader.getInstance().loadImage(imageFocusUrl, ImageLoaderWrapper.simpleOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.d(TAG, "loadBackgroundImage onLoadingFailed failReason:" + failReason.getType() + "  " + failReason.getCause());
                        tab.setmIconFocus(null);
                        if (tab.hasFocus()) {
                            imageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                        Log.d(TAG, "loadBackgroundImage onLoadingComplete");
                        final Drawable drawable = new BitmapDrawable(GlobalApplication.getApplication().getResources(), loadedImage);
                        tab.setmIconFocus(drawable);
                        GlobalApplication.getInstance().postTask(new Runnable() {
                            @Override
                            public void run() {
                                // Checked when the posted task runs rather than when the load
                                // finishes, since focus may have moved in between.
                                if (tab.hasFocus()) {
                                    adjustIconSize(drawable, imageView, titleView);
                                    imageView.setImageDrawable(drawable);
                                    titleView.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        tab.setmIconFocus(null);
                    }
                });
            }
        }

        // The click listener is attached only when logEnabled is set. The same flag stops the
        // modify tab from being built.
        if (GlobalConfig.logEnabled) {
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabItemClickListener != null) {
                        mOnTabItemClickListener.onTabItemClick(index);
                    }
                }
            });
        }

        mTabLayout.addView(tabView);
    }

    /**
     * The search view takes slot 0 with index tag 0; clicks reach the search listener through
     * onClick only when the inflated view is a StretchLayout.
     */
    private void addSearchView() {
        View view = mInflater.inflate(R.layout.app_home_search_tab_layout, mTabLayout, false);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        view.setTag(R.integer.tv_tab_index, 0);
        view.setNextFocusLeftId(R.id.search_entry);
        mTabLayout.addView(view);
    }

    /**
     * When logEnabled is set, this returns before adding anything, yet notifyDataSetChanged has
     * already set mModifyTabIndex to the count, so getTabModifyView then returns null.
     */
    private void addTabModifyView() {
        if (GlobalConfig.logEnabled) {
            return;
        }

        View view = mInflater.inflate(R.layout.tv_orange_tab_view_layout, mTabLayout, false);

        final TabLayout tab = (TabLayout) view.findViewById(R.id.tab_layout);
        if (mFocusDrawable != null) {
            tab.setFocusDrawable(mFocusDrawable);
        }
        tab.setOnFocusChangeListener(this);
        tab.setOnClickListener(this);
        // Tagging with mModifyTabIndex is what lets onClick and onFocusChange tell this view apart
        // from the regular tabs.
        tab.setTag(R.integer.tv_tab_index, mModifyTabIndex);

        final TextView titleView = (TextView) view.findViewById(R.id.tab_title);
        titleView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
        if (mTextSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        titleView.setText(R.string.desktop_manager);
        mTabLayout.addView(view);
    }

    /**
     * Returns null for an index outside the children, or when the child holds no TabLayout under
     * tab_layout.
     */
    public TabLayout getTabLayout(int index) {
        final View child = mTabLayout.getChildAt(index);
        if (child != null) {
            final View tabLayout = child.findViewById(R.id.tab_layout);
            if (tabLayout != null && tabLayout instanceof TabLayout) {
                return (TabLayout) tabLayout;
            }
        }
        return null;
    }

    /**
     * getChildAt returns null for an index beyond the children, so this can be null even when the
     * modify tab is enabled.
     */
    public View getTabModifyView() {
        return mCanModifyTab ? mTabLayout.getChildAt(mModifyTabIndex) : null;
    }

    /**
     * -1 matches no child, so the next time any tab gets focus, onFocusChange treats it as a
     * change; notifyDataSetChanged turns -1 into 0.
     */
    public void resetSelectTabIndex() {
        mSelectedTabIndex = -1;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Object indexTag = v.getTag(R.integer.tv_tab_index);
        if (indexTag == null) {
            Log.d(TAG, "onFocusChange indexTag is null, hasFocus=" + hasFocus );
            return;
        }

        Log.d(TAG, "onFocusChange indexTag=" + indexTag + ", hasFocus=" + hasFocus);

        iconFocusChange(v, hasFocus);
        if (hasFocus) {
            // The previous index is saved before any selection call changes it, because the
            // listeners receive it as preIndex.
            int index = mSelectedTabIndex;

            int newIndex = (Integer) indexTag;
            if (newIndex == mSelectedTabIndex) {
                return;
            }

            // With the search page on, moving to slot 0, or from slot 0 to slot 1, selects
            // directly without the pager and notifies no listener. For example, with the selection
            // at 0 and focus landing on 1, only setCurrentItem(1) runs.
            if (mShowSearchPage && (newIndex == 0 || mSelectedTabIndex == 0 && newIndex == 1)) {
                setCurrentItem(newIndex);
            } else {
                // Without a pager, or when the modify tab is involved (it has no page), the strip
                // selects directly; otherwise the pager changes page and onPageSelected sets the
                // selection.
                if (mViewPager == null) {
                    setCurrentItem(newIndex);
                } else if (mSelectedTabIndex == mModifyTabIndex || newIndex == mModifyTabIndex) {
                    setCurrentItem(newIndex);
                } else {
                    mViewPager.setCurrentItem(newIndex);
                }

                if (newIndex != mModifyTabIndex) {
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(v, index, newIndex);
                    }
                } else {
                    if (mOnModifyTabSelectedListener != null) {
                        mOnModifyTabSelectedListener.onItemSelected(v, index, newIndex);
                    }

                    // keep the last regular tab marked as selected while the modify tab has focus
                    int lastIndex = mModifyTabIndex - 1;
                    if (lastIndex >= 0) {
                        TabLayout lastTab = getTabLayout(lastIndex);
                        if (lastTab != null) {
                            lastTab.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Focus enters the inner row, where TabLinearLayout sends it to the selected tab when that tab
     * exists.
     */
    public void gainFocus() {
        Log.d(TAG, "gainFocus mSelectedTabIndex=" + mSelectedTabIndex);
        mTabLayout.requestFocus();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Exceptions from the default search are printed and treated as finding nothing. When the
     * result lies outside this strip, the lost-focus listener may supply a replacement; if it
     * returns null, the default result stands.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View result = null;
        try {
            result = super.focusSearch(focused, direction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && mOnFocusLostListener != null && !ViewUtils.isDescendantOf(result, this)) {
            View view = mOnFocusLostListener.onFocusLost(direction);
            if (view != null) {
                result = view;
            }
        }
        return result;
    }

    /**
     * Only D-pad presses are checked. If the focused view finds no next view in that direction,
     * the boundary listener can consume the key; otherwise normal dispatch goes on. The FOCUS_*
     * constants are all positive, so direction > 0 filters out other keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = false;
            Log.d(TAG, "dispatchKeyEvent keycode=" + event.getKeyCode());
            int direction = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    direction = FOCUS_LEFT;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    direction = FOCUS_UP;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    direction = FOCUS_RIGHT;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    direction = FOCUS_DOWN;
                    break;
                }
            }
            View foucsView = this.findFocus();
            Log.d(TAG, "dispatchKeyEvent findFocus:"+foucsView);
            if ((direction > 0) && (foucsView != null)) {
                View v = null;
                try {
                    v = foucsView.focusSearch(direction);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "dispatchKeyEvent focusSearch=" + v);
                if (v == null && mOnTriggerBoundaryListener != null) {
                    handled = mOnTriggerBoundaryListener.onTriggerBoundary(direction);
                }
                if (handled) {
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * This and onPageScrolled only forward to the caller's listener, which setViewPager keeps from
     * being registered on the pager directly.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * The strip is updated before the caller's listener runs, so that listener already sees the
     * new selected index.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Separates the modify tab, found by its index tag, from the search view, found by type;
     * clicks on other views do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v instanceof TabLayout && v.getTag(R.integer.tv_tab_index) instanceof Integer
                    && (Integer) v.getTag(R.integer.tv_tab_index) == mModifyTabIndex) {
                if (mModifyTabOnClickListener != null) {
                    mModifyTabOnClickListener.onClick(v);
                }
            } else if (v instanceof StretchLayout) {
                if (mSearchTabOnClickListener != null) {
                    mSearchTabOnClickListener.onClick(v);
                }
            }

        }
    }

    /**
     * Reloads plain adapter titles into the first min(count, children) tab views; subtitles and
     * images are left as they are. It needs mAdapter to be set.
     */
    public void changeLocale() {
        Log.i(TAG, "changeLocale");
        if (mTabLayout != null) {
            for (int i = 0; i < mAdapter.getCount() && i < mTabLayout.getChildCount(); i++) {
                TextView textView = (TextView) mTabLayout.getChildAt(i).findViewById(R.id.tab_title);
                if (textView != null) {
                    final String text = mAdapter.getTitle(i);
                    Log.i(TAG, "changeLocale, text:" + text);
                    textView.setText(text);
                }
            }
        }
    }

    /**
     * Blocks focus from reaching any tab. enableFocus undoes only this blocked state and leaves
     * any other focusability setting as it is.
     */
    public void blockFocus() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void enableFocus() {
        if (getDescendantFocusability() == FOCUS_BLOCK_DESCENDANTS) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
    }

    /**
     * preIndex is the selection before the change; view is null when the call comes from reset.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int preIndex, int curIndex);
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int index);
    }

    public interface OnModifyTabSelectedListener {
        void onSelected(View view);
    }

    /**
     * Clipping is off so that focused tabs and their drawables can draw past the row's bounds.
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

        @Override
        protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
            TvTabIndicator parent = (TvTabIndicator) getParent();
            View child = getChildAt(parent.getSeletedTabIndex());
            Log.d(TAG, "TabLinearLayout onRequestFocusInDescendants child:" + child);
            boolean result;
            if (child != null) {
                child.requestFocus();
                result = true;
            } else {
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
            return result;
        }
    }

    /**
     * Tab variant that lets its children draw outside its own bounds.
     */
    public class TabModifyView extends TabLayout {

        public TabModifyView(Context context) {
            super(context);
            setClipChildren(false);
        }
    }

    /**
     * On focus, a stored focused drawable replaces the title. On losing focus, the normal drawable
     * replaces the title if one is stored; otherwise the title shows and the image hides. A
     * focused tab without a focused drawable keeps whatever it showed before.
     */
    private void iconFocusChange(View view, boolean hasFocus) {
        Object indexTag = view.getTag(R.integer.tv_tab_index);
        if (indexTag == null) {
            return;
        }
        TabLayout tabLayout = getTabLayout((int)indexTag);
        if (tabLayout == null) {
            return;
        }
        if (hasFocus) {
            Drawable drawable = tabLayout.getmIconFocus();
            if (drawable != null) {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setImageDrawable(tabLayout.getmIconFocus());
                    tabLayout.getmIconView().setVisibility(View.VISIBLE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.INVISIBLE);
                }
            }
        } else {
            Drawable drawable = tabLayout.getmIcon();
            if (drawable != null) {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setImageDrawable(tabLayout.getmIcon());
                    tabLayout.getmIconView().setVisibility(View.VISIBLE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.INVISIBLE);
                }
            } else {
                if (tabLayout.getmIconView() != null) {
                    tabLayout.getmIconView().setVisibility(View.INVISIBLE);
                }
                if (tabLayout.getmTitleView() != null) {
                    tabLayout.getmTitleView().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Height is the title's padding plus its rounded-up font height: paddings of 10 and 8 with a
     * font height of 27.3 give 10 + 8 + 28 = 46. The width scales too: an icon 120 wide on a
     * 1280-pixel screen becomes 80.
     */
    public void adjustIconSize(Drawable resource, ImageView imageView, TextView titleView) {
        if (resource != null) {
            int height = 0;
            int iconWidth = resource.getIntrinsicWidth();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // icon width is scaled from a 1920px wide design to the actual screen width
            lp.width = (int) (iconWidth * (DeviceUtil2.getScreenWidth(GlobalApplication.getApplication()) / 1920f));

            Paint.FontMetrics fontMetrics = titleView.getPaint().getFontMetrics();
            float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
            height = (int) (titleView.getPaddingTop() + titleView.getPaddingBottom() + Math.ceil(fontTotalHeight));
            lp.height = height;
            imageView.setLayoutParams(lp);
        }
    }

    /**
     * Holds the views through weak references, so a pending load does not keep removed tabs in
     * memory. Returning false lets Glide still pass the result or failure to the target.
     */
    public static class IconLoadListener implements RequestListener<Drawable> {
        private WeakReference<View> iconView;
        private WeakReference<View> titleView;
        private WeakReference<TabLayout> tabLayout;

        public IconLoadListener(View iconView, View titleView, TabLayout tabLayout) {
            this.iconView = new WeakReference<View>(iconView);
            this.titleView = new WeakReference<View>(titleView);
            this.tabLayout = new WeakReference<TabLayout>(tabLayout);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (iconView != null && iconView.get() != null) {
                iconView.get().setVisibility(View.GONE);
            }
            if (tabLayout != null && tabLayout.get() != null) {
                tabLayout.get().setmIcon(null);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (titleView != null && titleView.get() != null) {
                titleView.get().setVisibility(View.INVISIBLE);
            }
            if (tabLayout != null && tabLayout.get() != null) {
                tabLayout.get().setmIcon(resource);
            }
            if (iconView != null && iconView.get() != null) {
                iconView.get().setVisibility(View.VISIBLE);
            }
            return false;
        }
    }
}
