/*
 * A horizontally scrolling tab strip for D-pad navigation, fed by a TabProvider or a ViewPager's
 * adapter and kept in step with the pager both ways. Tabs are inflated into an inner
 * TvLinearLayout and each tab's TabLayout carries its index as a tag. When focus reaches a tab,
 * that tab is selected, either directly or through the pager's onPageSelected. A focused flag, not
 * real view focus, decides whether selection moves focus, and releaseFocus marks the container so
 * focus re-entering lands on the selected tab. Running off either end is reported to a
 * TriggerBoundaryListener.
 */
package tv.fun.orange.mediabuy.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.mediabuy.internal.ui.widget.FocusListeners.FocusGainListener;
import tv.fun.orange.mediabuy.internal.ui.widget.FocusListeners.FocusLostListener;
import tv.fun.orange.mediabuy.internal.ui.widget.FocusListeners.TriggerBoundaryListener;

public class TvTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener,
        View.OnFocusChangeListener {

    private TvLinearLayout tabContainer;
    private LayoutInflater inflater;
    private ItemSelectedListener itemSelectedListener;
    private TriggerBoundaryListener triggerBoundaryListener;
    private FocusLostListener focusLostListener;
    /**
     * Index of the selected tab; -1 until an adapter or pager is bound, after which rebuildTabs
     * clamps it into range.
     */
    private int selectedTabIndex = -1;
    private TabProvider tabProvider;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int initialPosition;
    /**
     * This class's own record of whether the strip holds focus; hasFocus returns it, and
     * setCurrentItem moves view focus only while it is set.
     */
    private boolean focused;
    private Drawable focusDrawable;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int textSize;
    private int iconMarginTop;
    private int tabMarginRight;
    private int iconPaddingRight;

    /**
     * Pending centring scroll, kept so a newer selection can cancel one that has not run yet.
     */
    private Runnable scrollRunnable;

    public TvTabIndicator(Context context) {
        this(context, null);
    }

    public TvTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        if(attrs != null) {
            // Dimensions are read by fixed index from the AppIndicator style; any missing
            // attribute stays 0, and a textSize of 0 leaves the layout's own text size.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            textSize = a.getDimensionPixelSize(13, 0);
            paddingLeft = a.getDimensionPixelSize(3, 0);
            paddingTop = a.getDimensionPixelSize(7, 0);
            iconMarginTop = a.getDimensionPixelSize(2, 0);
            paddingRight = a.getDimensionPixelSize(6, 0);
            paddingBottom = a.getDimensionPixelSize(1, 0);
            tabMarginRight = a.getDimensionPixelSize(4, 0);
            iconPaddingRight = a.getDimensionPixelSize(5, 0);
            a.recycle();
        }
        Log.d("TvTabIndicator","TvTabIndicator mLeftPadding:"+paddingLeft+",mTopPadding:"+paddingTop
                +",mRightPadding:"+paddingRight+",mBottomPadding:"+paddingBottom);
        setHorizontalScrollBarEnabled(false);
        setClipChildren(false);
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.dimen_100px));
        setHorizontalFadingEdgeEnabled(true);

        // The container is padded by the focus drawable's padding so the frame drawn around an
        // edge tab has room, and clipping is off so it can extend past a tab's bounds.
        FocusIndicator indicator = new FocusIndicator(context.getResources(), R.drawable.indicator_focus);
        Rect indicatorPadding = indicator.getPadding();

        tabContainer = new TvLinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // By default, focus entering the container is redirected to the selected tab;
        // setOnFocusGainListener replaces this listener rather than adding to it.
        tabContainer.setOnFocusGainListener(new FocusGainListener() {
            @Override
            public void onFocusGain(int direction) {
                focusSelectedTab();
            }
        });
        tabContainer.setPadding(indicatorPadding.left, indicatorPadding.top,
                indicatorPadding.right, indicatorPadding.bottom);
        addView(tabContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setAdapter(TabProvider adapter) {
        bindAdapter(adapter, 0);
    }

    /**
     * Null or empty adapters are ignored. An out-of-range initialPosition keeps the previous
     * selection, which rebuildTabs then clamps; for example a selection of 5 with 3 tabs becomes
     * 2.
     */
    public void bindAdapter(TabProvider adapter, int initialPosition) {
        if(adapter != null) {
            if(adapter.getCount() > 0) {
                if(initialPosition >= 0 && initialPosition < adapter.getCount()) {
                    selectedTabIndex = initialPosition;
                    this.initialPosition = initialPosition;
                }
                tabProvider = adapter;
                rebuildTabs();
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        bindViewPager(viewPager, 0);
    }

    public void bindViewPager(ViewPager vp, int initialPosition) {
        if(vp != null) {
            // The pager's listener is cleared first, so the setCurrentItem call below does not
            // reach this strip through onPageSelected; rebuildTabs applies the selection instead.
            vp.setOnPageChangeListener(null);
            final PagerAdapter adapter = vp.getAdapter();
            if(adapter != null) {
                viewPager = vp;
                // Pager-backed tabs take titles from getPageTitle, with null becoming empty in
                // rebuildTabs, and never have subtitles or icons.
                tabProvider = new TabProvider() {
                    @Override
                    public String getTitle(int position) {
                        CharSequence title = adapter.getPageTitle(position);
                        return title != null ? title.toString() : null;
                    }

                    @Override
                    public int getCount() {
                        return adapter.getCount();
                    }

                    @Override
                    public String getSubtitle(int position) {
                        return null;
                    }

                    @Override
                    public Drawable getIcon(int position) {
                        return null;
                    }
                };
                // Unlike bindAdapter, the position is not range-checked here; rebuildTabs clamps
                // the strip's copy, so -1 becomes 0.
                this.initialPosition = initialPosition;
                selectedTabIndex = initialPosition;
                viewPager.setCurrentItem(initialPosition);
                // Registered only after setCurrentItem; this strip is now the pager's single
                // listener, and other code receives page callbacks through this class's
                // setOnPageChangeListener.
                vp.setOnPageChangeListener(this);
                rebuildTabs();
            } else {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
        }
    }

    /**
     * Only tabs created afterwards pick this up in addTab, so set it before binding or rebuild the
     * tabs.
     */
    public void setFocusDrawable(Drawable focusDrawable) {
        this.focusDrawable = focusDrawable;
    }

    public int getSeletedTabIndex() {
        return selectedTabIndex;
    }


    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTriggerBoundaryListener(TriggerBoundaryListener listener) {
        triggerBoundaryListener = listener;
    }

    public void setOnFocusLostListener(FocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setOnFocusGainListener(FocusGainListener listener) {
        tabContainer.setOnFocusGainListener(listener);
    }

    /**
     * Needs a provider from bindAdapter or bindViewPager. The container is emptied and every tab
     * re-inflated in index order, so each tag matches both the child position and the provider
     * position.
     */
    public void rebuildTabs() {
        tabContainer.removeAllViews();
        int tabCount = tabProvider.getCount();

        for(int i = 0; i < tabCount; ++i) {
            String title = tabProvider.getTitle(i);
            if(title == null) title = "";
            String subtitle = tabProvider.getSubtitle(i);
            Drawable icon = tabProvider.getIcon(i);
            addTab(i, title, subtitle, icon);
        }

        // Clamp the selection into range: 7 with 4 tabs becomes 3, and -1 becomes 0.
        if(selectedTabIndex >= tabCount) {
            selectedTabIndex = tabCount - 1;
        } else if(selectedTabIndex < 0) {
            selectedTabIndex = 0;
        }

        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    /**
     * Updates the selected state of every tab but moves view focus to the new tab only while the
     * focused flag is set. An index outside the tab range selects nothing and skips the scroll,
     * though it is still stored.
     */
    public void setCurrentItem(int selectedTabIndex) {
        Log.d("TvTabIndicator", "setCurrentItem idx="+selectedTabIndex);
        this.selectedTabIndex = selectedTabIndex;
        int tabCount = tabContainer.getChildCount();

        for(int i= 0; i < tabCount; ++i) {
            View tab = tabContainer.getChildAt(i);
            boolean isSelected = i == selectedTabIndex;
            tab.setSelected(isSelected);
            if(isSelected) {
                if(focused) {
                    tab.requestFocus();
                }
                scrollToTab(selectedTabIndex);
            }
        }
    }

    /**
     * The scroll is posted, so the tab's position is read when the runnable runs rather than now,
     * when freshly added tabs may not be laid out yet. It centres the tab: left 600 and width 200
     * in a 1000-wide strip give x = 600 - (1000 - 200) / 2 = 200.
     */
    private void scrollToTab(final int index) {
        final View tab = tabContainer.getChildAt(index);
        // Cancelling the pending scroll means only the latest selection's scroll runs when
        // selections change quickly.
        if(scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                int x = tab.getLeft() - (TvTabIndicator.this.getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(x, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    private void addTab(int index, String title, String subtitle, Drawable icon) {
        // Inflated against the container for its layout params but attached only at the end;
        // rebuildTabs calls this in order, so the index tag matches the child position.
        View tabView = inflater.inflate(R.layout.app_tv_tab_view_layout, tabContainer, false);
        TabLayout layout = (TabLayout)tabView.findViewById(R.id.tab_layout);
        TextView titleView = (TextView)tabView.findViewById(R.id.tab_title);
        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        ImageView iconView = (ImageView)tabView.findViewById(R.id.tab_icon);
        MarginLayoutParams lp = (MarginLayoutParams) layout.getLayoutParams();
        lp.setMargins(0, 0, tabMarginRight, 0);
        layout.setLayoutParams(lp);
        if(focusDrawable != null) {
            layout.setFocusDrawable(focusDrawable);
        }
        if(textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // onFocusChange reads back the index and icon tags set here and casts them without null
        // checks, so every view given this listener needs both tags.
        layout.setOnFocusChangeListener(this);
        layout.setTag(R.integer.tv_tab_index, index);

        if(TextUtils.isEmpty(subtitle)) {
            titleView.setText(title);
        } else {
            // The subtitle is put before the title and only its characters get the icon typeface:
            // subtitle "AB" with title "Home" gives "ABHome" with the span over 0 to 2.
            Spannable subtitleSpan = new SpannableString(subtitle + title);
            subtitleSpan.setSpan(new TvTypefaceSpan(ResourceCache.getIconTypeface()), 0, subtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(subtitleSpan);
        }

        if(icon != null) {
            iconView.setVisibility(View.VISIBLE);
            MarginLayoutParams iconMarginLp = (MarginLayoutParams) iconView.getLayoutParams();
            iconMarginLp.setMargins(0, iconMarginTop, 0, 0);
            iconView.setLayoutParams(iconMarginLp);
            iconView.setImageDrawable(icon);
            layout.setTag(R.integer.tv_tab_icon, true);
            // With an icon beside it, the title's right padding switches to iconPaddingRight.
            titleView.setPadding(paddingLeft, paddingTop, iconPaddingRight, paddingBottom);
        } else {
            layout.setTag(R.integer.tv_tab_icon, false);
        }
        // The first tab's icon view starts hidden even when an icon was supplied; its tag still
        // records whether one exists.
        if(index == 0) {
            iconView.setVisibility(View.GONE);
        }
        tabContainer.addView(tabView);
    }

    /**
     * Returns null for an index with no tab, which dispatchKeyEvent checks when stepping left or
     * right.
     */
    public TabLayout getTabLayout(int index) {
        View tabView = tabContainer.getChildAt(index);
        return tabView != null ? (TabLayout)tabView.findViewById(R.id.tab_layout) : null;
    }

    /**
     * Focus arriving on a tab selects it: without a pager the strip updates itself, and with a
     * pager the change comes back through onPageSelected. The item listener then gets the old and
     * new index. For tabs tagged as having an icon, the icon is hidden while focused and shown
     * again when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = (Integer)v.getTag(R.integer.tv_tab_index);
        boolean hasIcon = (boolean)v.getTag(R.integer.tv_tab_icon);
        Log.d("TvTabIndicator", "onFocusChange index=" + position+",showIcon:"+hasIcon+", hasFocus="+hasFocus);
        if(hasFocus) {
            int oldPosition = selectedTabIndex;
            int newPosition = (Integer)v.getTag(R.integer.tv_tab_index);
            // Refocusing the tab that is already selected fires no selection callback.
            if(newPosition != oldPosition) {
                if(viewPager == null) {
                    setCurrentItem(newPosition);
                } else {
                    viewPager.setCurrentItem(newPosition);
                }

                if(itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(v, oldPosition, newPosition);
                }
            }
            if(hasIcon) {
                ImageView iconView = (ImageView)v.findViewById(R.id.tab_icon);
                if(iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
            }
        } else {
            if(hasIcon) {
                ImageView iconView = (ImageView)v.findViewById(R.id.tab_icon);
                if(iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets the focused flag before requesting focus so later setCurrentItem calls keep focus on
     * the selected tab; if no tab exists at the index, only the flag changes.
     */
    public void focusSelectedTab() {
        Log.d("TvTabIndicator", "gainFocus mSelectedTabIndex="+selectedTabIndex);
        focused = true;
        View tab = tabContainer.getChildAt(selectedTabIndex);
        if(tab != null) {
            tab.requestFocus();
        }
    }

    /**
     * Clears the flag and marks the container, so the next focus search into the strip finds the
     * container itself and TvLinearLayout.requestFocus sends focus back to the selected tab.
     */
    public void releaseFocus() {
        focused = false;
        tabContainer.markChildFocus();
    }

    public void setFocus(boolean focus) {
        this.focused = focus;
    }

    /**
     * Reports the flag kept by focusSelectedTab, setFocus, releaseFocus and the container, not the
     * view tree's real focus state.
     */
    @Override
    public boolean hasFocus() {
        return focused;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are examined; key-up events and other keys still reach the normal
        // dispatch at the end.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.d("TvTabIndicator", "dispatchKeyEvent keycode="+event.getKeyCode());
            // Stays 0 for keys that are not D-pad keys; all four View.FOCUS_ constants are
            // positive, which the check further down relies on.
            int focusDirection = 0;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    focusDirection = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    focusDirection = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    focusDirection = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    focusDirection = View.FOCUS_DOWN;
                    break;
            }

            // Left and right move by the stored selection rather than the focused view. At the
            // first or last tab the boundary listener decides, and with no listener the key is
            // consumed. Otherwise the neighbour is focused and its onFocusChange updates the
            // selection; with 4 tabs, right at index 3 is a boundary, while at index 1 it focuses
            // tab 2.
            if(focusDirection == View.FOCUS_LEFT) {
                if(selectedTabIndex <= 0) {
                    // A false return from the listener lets the event fall through to the generic
                    // focus search below.
                    boolean handled = triggerBoundaryListener != null ?
                            triggerBoundaryListener.onTriggerBoundary(focusDirection) : true;
                    if(handled) {
                        return true;
                    }
                } else {
                    TabLayout tab = getTabLayout(selectedTabIndex - 1);
                    if(tab != null) {
                        tab.requestFocus();
                        return true;
                    }
                }
            } else if(focusDirection == View.FOCUS_RIGHT) {
                if(selectedTabIndex >= tabContainer.getChildCount()-1) {
                    boolean handled = triggerBoundaryListener != null ?
                            triggerBoundaryListener.onTriggerBoundary(focusDirection) : true;
                    if(handled) {
                        return true;
                    }
                } else {
                    TabLayout tab = getTabLayout(selectedTabIndex + 1);
                    if(tab != null) {
                        tab.requestFocus();
                        return true;
                    }
                }
            }

            // Up, down, and boundary keys the listener did not consume use an ordinary focus
            // search from the currently focused view.
            View focused = findFocus();
            Log.d("TvTabIndicator", "dispatchKeyEvent findFocus:"+focused);
            if(focusDirection > 0 && focused != null) {
                View dest = focused.focusSearch(focusDirection);
                Log.d("TvTabIndicator", "dispatchKeyEvent focusSearch="+dest);
                // Finding no target at all is also reported as a boundary.
                if(dest == null) {
                    boolean handled = triggerBoundaryListener != null ?
                            triggerBoundaryListener.onTriggerBoundary(focusDirection) : true;
                    if(handled) {
                        return true;
                    }
                } else if(dest != null && !(dest instanceof TextView &&
                        dest.getTag(R.integer.tv_tab_index) != null)) {
                    // focus is leaving the tab strip
                    releaseFocus();
                    if(focusLostListener != null) {
                        focusLostListener.onFocusLost(focusDirection);
                    }
                }
            }
        }

        // Events not consumed above, including ones that just released focus, still get default
        // dispatch, which performs the actual focus move.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Scroll callbacks are only relayed, because bindViewPager made this strip the pager's
     * listener in place of any client listener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if(pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Keeps the strip in step when the pager changes page, whether by swipe or through
     * onFocusChange, then forwards the call to the client listener.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if(pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    /**
     * Inner container whose focus handling restores the selected tab after releaseFocus. It must
     * be a direct child of TvTabIndicator, since requestFocus casts its parent.
     */
    public static class TvLinearLayout extends LinearLayout {
        private FocusGainListener focusGainListener;
        /**
         * Set by markChildFocus and cleared by the next requestFocus, which consumes it.
         */
        private boolean childFocusMarked = false;

        public TvLinearLayout(Context context) {
            this(context, null);
        }

        public TvLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            setClipChildren(false);
            setClipToPadding(false);
        }

        public void setOnFocusGainListener(FocusGainListener listener) {
            focusGainListener = listener;
        }

        public void markChildFocus() {
            childFocusMarked = true;
        }

        @Override
        public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
            Log.d("TvTabIndicator", "TvLinearLayout addFocusables mMarkChildFocus="+childFocusMarked);
            // while marked, the container itself is the focus target so the selected tab can be restored
            if(childFocusMarked) {
                if(views != null) {
                    views.add(this);
                }
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            Log.d("TvTabIndicator", "TvLinearLayout requestFocus");
            boolean result;
            // A marked request sets the parent's focused flag, focuses the selected tab instead of
            // this container, notifies the gain listener (by default focusSelectedTab) and clears
            // the mark. It reports success even when no tab exists at that index.
            if(childFocusMarked) {
                TvTabIndicator tab = (TvTabIndicator) getParent();
                tab.setFocus(true);
                View selectedChild = getChildAt(tab.getSeletedTabIndex());
                if(selectedChild != null) {
                    selectedChild.requestFocus();
                }
                if(focusGainListener != null) {
                    focusGainListener.onFocusGain(direction);
                }
                childFocusMarked = false;
                result = true;
            } else {
                result = super.requestFocus(direction, previouslyFocusedRect);
            }
            return result;
        }

    };

    /**
     * Called from onFocusChange only when focus lands on a tab other than the selected one, with
     * the previous and new index.
     */
    public static interface ItemSelectedListener {
        public void onItemSelected(View view, int oldIndex, int newIndex);
    }

}
