/*
 * Shows a horizontal, scrollable row of TV tabs driven by a ViewPager or a TabAdapter.
 * bindViewPager or bindAdapter stores the adapter and position, then populateTabs inflates one tab
 * per item, and setCurrentItem marks the selected tab and centres it. selectedTabIndex is kept in
 * step both ways: the pager's onPageSelected calls setCurrentItem, and a tab gaining focus moves
 * the pager. dispatchKeyEvent moves between neighbouring tabs itself, hands edges to a
 * BoundaryListener, and gives up focus through releaseFocus. The nested TvLinearLayout then takes
 * focus as one unit, so focus coming back lands on the selected tab.
 */
package com.obrilor.sdk.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.internal.ui.widget.TvTabListeners.BoundaryListener;
import com.obrilor.sdk.internal.ui.widget.TvTabListeners.FocusGainListener;
import com.obrilor.sdk.internal.ui.widget.TvTabListeners.FocusLostListener;
import com.obrilor.sdk.util.ThemeColors;

import java.util.ArrayList;

public class TvTabIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnFocusChangeListener {
  private static final String TAG = "TvTabIndicator";
  private int leftPadding;
  private int topPadding;
  private int rightPadding;
  private int bottomPadding;
  /**
   * Top margin applied to a tab's icon, from innerIconTopPadding.
   */
  private int iconTopPadding;
  private int innerMargin;
  /**
   * Replaces the title's right padding when a tab has an icon.
   */
  private int iconRightMargin;
  /**
   * Pixel size from the textSize attribute; 0 keeps the layout's own text size.
   */
  private int textSize;
  private ViewPager viewPager;
  private OnItemSelectedListener onItemSelectedListener;
  private ViewPager.OnPageChangeListener pageChangeListener;
  private BoundaryListener triggerBoundaryListener;
  private FocusLostListener focusLostListener;
  private TvLinearLayout tabContainer;
  private Drawable focusDrawable;
  private int initialPosition;
  /**
   * Starts at -1; populateTabs clamps it into the tab range, for example 5 with 3 tabs becomes 2
   * and -1 becomes 0.
   */
  private int selectedTabIndex = -1;
  private LayoutInflater inflater;
  /**
   * Pending centring scroll, kept so a newer scrollToTab can remove an older one still queued.
   */
  private Runnable scrollRunnable;
  /**
   * Returned by hasFocus in place of real focus; set by requestTabFocus, setFocus and
   * TvLinearLayout, and cleared by releaseFocus.
   */
  private boolean focused;
  private TabAdapter adapter;

  public TvTabIndicator(Context context) {
    this(context, null);
  }

  public TvTabIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflater = LayoutInflater.from(context);
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
      textSize = typedArray.getDimensionPixelSize(R.styleable.Indicator_textSize, 0);
      leftPadding = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerLeftPadding, 0);
      topPadding = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerTopPadding, 0);
      iconTopPadding = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerIconTopPadding, 0);
      rightPadding = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerRightPadding, 0);
      bottomPadding = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerBottomPadding, 0);
      innerMargin = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerMargin, 0);
      iconRightMargin = typedArray.getDimensionPixelSize(R.styleable.Indicator_innerMarginRightIcon, 0);
      typedArray.recycle();
    }
    Log.d(TAG, "TvTabIndicator mLeftPadding:" + leftPadding + ",mTopPadding:" + topPadding + ",mRightPadding:" + rightPadding
        + ",mBottomPadding:" + bottomPadding);
    setHorizontalScrollBarEnabled(false);
    setClipChildren(false);
    // Together with the horizontal fading edge, this fades tabs at the scrolled edges.
    setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.dimen_100px));
    setHorizontalFadingEdgeEnabled(true);
    FocusIndicator indicator = new FocusIndicator(context.getResources(), R.drawable.indicator_focus);
    // the focus drawable's padding leaves room for the indicator around the tabs
    Rect r = indicator.getPadding();
    tabContainer = new TvLinearLayout(context);
    tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    // The default gain listener re-runs requestTabFocus; setOnFocusGainListener on this indicator
    // replaces it.
    tabContainer.setOnFocusGainListener(new FocusGainListener() {
      @Override
      public void onFocusGained(int direction) {
        requestTabFocus();
      }
    });
    tabContainer.setPadding(r.left, r.top, r.right, r.bottom);
    addView(tabContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

  private void addTab(int position, String title, String subTitle, Drawable tabIcon) {
    final View tabView = inflater.inflate(R.layout.tv_tab_view_layout, tabContainer, false);
    TabLayout tabLayout = tabView.findViewById(R.id.tab_layout);
    TextView textView = tabView.findViewById(R.id.tab_title);
    // Base padding; it is overridden below when the tab has an icon.
    textView.setPadding(leftPadding,topPadding,rightPadding,bottomPadding);
    ImageView tabIconView = tabView.findViewById(R.id.tab_icon);
    MarginLayoutParams layoutParams = (MarginLayoutParams) tabLayout.getLayoutParams();
    // Only a right margin separates tabs, so the last tab carries innerMargin too.
    layoutParams.setMargins(0, 0, innerMargin, 0);
    tabLayout.setLayoutParams(layoutParams);
    if (focusDrawable != null) {
      tabLayout.setFocusDrawable(focusDrawable);
    }
    if (textSize > 0) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    tabLayout.setOnFocusChangeListener(this);
    // onFocusChange reads this tag back to learn which tab gained focus.
    tabLayout.setTag(R.integer.tv_tab_index, position);
    if (TextUtils.isEmpty(subTitle)) {
      textView.setText(title);
    } else {
      // The subtitle goes before the title and only that prefix is highlighted, for example
      // subTitle "New" with title "Movies" gives "NewMovies" with characters 0 to 3 coloured.
      SpannableString spanText = new SpannableString(subTitle + title);
      spanText.setSpan(new IndicatorSpan(ThemeColors.getHighlightColor(getContext())), 0, subTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      textView.setText(spanText);
    }
    if (tabIcon != null) {
      tabIconView.setVisibility(VISIBLE);
      MarginLayoutParams iconLayoutParams = (MarginLayoutParams) tabIconView.getLayoutParams();
      iconLayoutParams.setMargins(0, iconTopPadding, 0, 0);
      tabIconView.setLayoutParams(iconLayoutParams);
      tabIconView.setImageDrawable(tabIcon);
      // This flag tells onFocusChange to hide the icon on focus and show it again on blur.
      tabLayout.setTag(R.integer.tv_tab_icon, true);
      textView.setPadding(leftPadding, topPadding, iconRightMargin, bottomPadding);
    } else {
      tabLayout.setTag(R.integer.tv_tab_icon, false);
    }
    // The first tab starts with its icon view gone whatever tabIcon is; its icon flag is
    // unchanged, so focus changes still toggle it.
    if (position == 0) {
      tabIconView.setVisibility(GONE);
    }
    tabContainer.addView(tabView);
  }

  private void scrollToTab(int position) {
    // The tab is captured now, but its position is read only when the runnable runs after layout;
    // an older queued request is removed, so only the latest one scrolls.
    final View tab = tabContainer.getChildAt(position);
    if (scrollRunnable != null) {
      removeCallbacks(scrollRunnable);
    }
    scrollRunnable = new Runnable() {
      @Override
      public void run() {
        // Centres the tab: with tab left 600, tab width 200 and indicator width 1000, the scroll
        // is 600 - (1000 - 200) / 2 = 200.
        int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(scrollPos, 0);
        scrollRunnable = null;
      }
    };
    post(scrollRunnable);
  }

  public TabLayout getTabLayout(int idx) {
    View tabView = tabContainer.getChildAt(idx);
    // Null for an index with no child; dispatchKeyEvent checks for this before requesting focus.
    return tabView != null ? tabView.findViewById(R.id.tab_layout) : null;
  }

  public void populateTabs() {
    tabContainer.removeAllViews();
    // An adapter must already be bound by bindViewPager or bindAdapter; this reads it without a
    // null check.
    final int tabCount = adapter.getCount();
    for (int i = 0; i < tabCount; i++) {
      String title = adapter.getTitle(i);
      if (title == null) {
        // Null titles become empty text; subtitle and icon may stay null, and addTab handles both.
        title = "";
      }
      final String subTitle = adapter.getSubTitle(i);
      Drawable tabIcon = adapter.getIcon(i);
      addTab(i, title, subTitle, tabIcon);
    }
    // Clamps after the rebuild because the count may have shrunk; with 0 tabs an index of 0
    // becomes -1.
    if (selectedTabIndex >= tabCount) {
      selectedTabIndex = tabCount - 1;
    } else if (selectedTabIndex < 0) {
      selectedTabIndex = 0;
    }
    // Re-applies the selection to the new children, which also moves focus while focused and
    // schedules centring.
    setCurrentItem(selectedTabIndex);
    requestLayout();
  }

  public void bindViewPager(ViewPager viewPager, int position) {
    if (viewPager != null) {
      // The listener is cleared while the pager is checked and moved, then set to this indicator,
      // so the setCurrentItem below does not call back into onPageSelected.
      viewPager.setOnPageChangeListener(null);
      final PagerAdapter pagerAdapter = viewPager.getAdapter();
      if (pagerAdapter == null) {
        throw new IllegalStateException("ViewPager does not have adapter instance.");
      }
      this.viewPager = viewPager;
      // Wraps the pager adapter: count and page titles pass through, and tabs get no subtitle or
      // icon.
      this.adapter = new TabAdapter() {
        @Override
        public int getCount() {
          return pagerAdapter.getCount();
        }

        @Override
        public String getTitle(int index) {
          CharSequence cs = pagerAdapter.getPageTitle(index);
          return cs != null ? cs.toString() : null;
        }

        @Override
        public String getSubTitle(int index) {
          return null;
        }

        @Override
        public Drawable getIcon(int index) {
          return null;
        }
      };
      this.initialPosition = position;
      // Not range-checked here, unlike in bindAdapter; populateTabs clamps it later.
      selectedTabIndex = position;
      this.viewPager.setCurrentItem(position);
      viewPager.setOnPageChangeListener(this);
      populateTabs();
    }
  }

  public void bindAdapter(TabAdapter tabAdapter, int position) {
    // A null or empty adapter is ignored and the old tabs stay; an out-of-range position keeps the
    // previous selection, which populateTabs then clamps.
    if (tabAdapter != null && tabAdapter.getCount() > 0) {
      if (position >= 0 && position < tabAdapter.getCount()) {
        this.selectedTabIndex = position;
        this.initialPosition = position;
      }
      this.adapter = tabAdapter;
      populateTabs();
    }
  }

  public void requestTabFocus() {
    Log.d(TAG, "gainFocus mSelectedTabIndex=" + selectedTabIndex);
    // Setting the flag first means later setCurrentItem calls also move focus to the selected tab.
    focused = true;
    View selectedTab = tabContainer.getChildAt(selectedTabIndex);
    if (selectedTab != null) {
      selectedTab.requestFocus();
    }
  }

  public void releaseFocus() {
    focused = false;
    // After this, the container takes focus as a whole, so focus coming back goes through
    // TvLinearLayout.requestFocus instead of to whichever tab a focus search would pick.
    tabContainer.markFocusPending();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are examined; key-up events go straight to the default dispatch.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      int direction = 0;
      Log.d(TAG, "dispatchKeyEvent keycode=" + event.getKeyCode());
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          direction = FOCUS_LEFT;
          break;
        case KeyEvent.KEYCODE_DPAD_UP:
          direction = FOCUS_UP;
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          direction = FOCUS_RIGHT;
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          direction = FOCUS_DOWN;
          break;
      }
      // Left and right work by index, not focus search. At the first or last tab the boundary
      // listener decides, and with no listener the key is swallowed; otherwise the neighbouring
      // tab is focused directly.
      if (direction == FOCUS_LEFT) {
        boolean skipKey = false;
        if (selectedTabIndex <= 0) {
          skipKey = triggerBoundaryListener != null ? triggerBoundaryListener.onTriggerBoundary(direction) : true;
          // A listener returning false lets the key go on to the focus-search step below.
          if (skipKey) {
            return true;
          }
        } else {
          TabLayout tabLayout = getTabLayout(selectedTabIndex - 1);
          if (tabLayout != null) {
            tabLayout.requestFocus();
            return true;
          }
        }
      } else if (direction == FOCUS_RIGHT) {
        boolean skipKey = false;
        if (selectedTabIndex >= tabContainer.getChildCount() - 1) {
          skipKey = triggerBoundaryListener != null ? triggerBoundaryListener.onTriggerBoundary(direction) : true;
          if (skipKey) {
            return true;
          }
        } else {
          TabLayout tabLayout = getTabLayout(selectedTabIndex + 1);
          if (tabLayout != null) {
            tabLayout.requestFocus();
            return true;
          }
        }
      }
      // Up and down reach this step, and so do left or right when not consumed above; any other
      // key leaves direction at 0 and skips it.
      View focusedView = findFocus();
      Log.d(TAG, "dispatchKeyEvent findFocus:" + focusedView);
      if (direction > 0 && focusedView != null) {
        View nextFocusView = focusedView.focusSearch(direction);
        Log.d(TAG, "dispatchKeyEvent focusSearch=" + nextFocusView);
        // No view in that direction counts as a boundary and is handled as at the first and last
        // tab.
        if (nextFocusView == null) {
          boolean skipKey = triggerBoundaryListener != null ? triggerBoundaryListener.onTriggerBoundary(direction) : true;
          if (skipKey) {
            return true;
          }
        } else if (!(nextFocusView instanceof TextView) || nextFocusView.getTag(R.integer.tv_tab_index) == null) {
          // Focus is leaving for a view that is not a tagged TextView, so the flag is dropped and
          // the lost listener told; the event still passes on so the framework moves focus.
          releaseFocus();
          if (focusLostListener != null) {
            focusLostListener.onFocusLost(direction);
          }
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  public int getSeletedTabIndex(){
    return selectedTabIndex;
  }

  @Override
  public boolean hasFocus() {
    // Reports the flag instead of the view tree's focus, so it stays true from requestTabFocus
    // until releaseFocus.
    return this.focused;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Both tags are set in addTab; a view registered without them would fail these casts.
    int index = (int) v.getTag(R.integer.tv_tab_index);
    boolean showIcon = (boolean) v.getTag(R.integer.tv_tab_icon);
    Log.d(TAG, "onFocusChange index=" + index + ",showIcon:" + showIcon + ", hasFocus=" + hasFocus);
    if (hasFocus) {
      int oldSelection = selectedTabIndex;
      int newSelection = (int) v.getTag(R.integer.tv_tab_index);
      // Re-focusing the already selected tab neither moves the pager nor notifies the item
      // listener.
      if (newSelection != oldSelection) {
        // Without a pager the selection is applied directly; with one, the pager's onPageSelected
        // calls setCurrentItem in turn.
        if (viewPager == null) {
          setCurrentItem(newSelection);
        } else {
          viewPager.setCurrentItem(newSelection);
        }
        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(v, oldSelection, newSelection);
        }
      }
      // Icons show only while a tab is unfocused and are hidden while it has focus.
      if (showIcon) {
        ImageView tabIconView = v.findViewById(R.id.tab_icon);
        if (tabIconView != null) {
          tabIconView.setVisibility(GONE);
        }
      }
    } else {
      if (showIcon) {
        ImageView tabIconView = v.findViewById(R.id.tab_icon);
        if (tabIconView != null) {
          tabIconView.setVisibility(VISIBLE);
        }
      }
    }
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

  @Override
  public void onPageSelected(int position) {
    // Selection is updated before the outer listener runs, so it already sees the new page through
    // getSeletedTabIndex.
    setCurrentItem(position);
    if (pageChangeListener != null) {
      pageChangeListener.onPageSelected(position);
    }
  }

  public void setAdapter(TabAdapter tabAdapter) {
    bindAdapter(tabAdapter, 0);
  }

  public void setCurrentItem(int item) {
    Log.d(TAG, "setCurrentItem idx=" + item);
    // Not range-checked; an index with no child clears every tab's selected state and schedules no
    // scroll.
    this.selectedTabIndex = item;
    final int tabCount = tabContainer.getChildCount();
    for (int i = 0; i < tabCount; i++) {
      final View child = tabContainer.getChildAt(i);
      boolean isSelected = (i == item);
      child.setSelected(isSelected);
      if (isSelected) {
        // Focus follows the selection only while the indicator counts itself focused.
        if (this.focused) {
          child.requestFocus();
        }
        scrollToTab(item);
      }
    }
  }

  public void setFocus(boolean focused) {
    this.focused = focused;
  }

  public void setFocusDrawable(Drawable drawable) {
    // Applies only to tabs made by later addTab calls; existing tabs keep theirs until
    // populateTabs runs again.
    this.focusDrawable = drawable;
  }

  public void setInitialPosition(int position) {
    initialPosition = position;
  }

  public void setOnFocusGainListener(FocusGainListener listener) {
    // Replaces the container's default listener set in the constructor.
    tabContainer.setOnFocusGainListener(listener);
  }

  public void setOnFocusLostListener(FocusLostListener listener) {
    this.focusLostListener = listener;
  }

  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    onItemSelectedListener = listener;
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    this.pageChangeListener = listener;
  }

  public void setOnTriggerBoundaryListener(BoundaryListener listener) {
    this.triggerBoundaryListener = listener;
  }

  public void setViewPager(ViewPager viewpager) {
    bindViewPager(viewpager, 0);
  }

  public interface OnItemSelectedListener {
    /**
     * Callback for item selection
     */
    public void onItemSelected(View tabView, int oldSelection, int newSelection);
  }

  public static class TvLinearLayout extends LinearLayout {
    private FocusGainListener focusGainListener;
    /**
     * Set by releaseFocus and cleared in requestFocus once focus has been redirected.
     */
    private boolean childFocusPending = false;

    public TvLinearLayout(Context context) {
      this(context, null);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      setClipChildren(false);
      setClipToPadding(false);
    }

    public void markFocusPending() {
      childFocusPending = true;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
      Log.d(TAG, "TvLinearLayout addFocusables mMarkChildFocus=" + childFocusPending);
      // while focus is pending, the container itself takes focus instead of its tabs
      if (childFocusPending) {
        if (views != null) {
          // Offering only the container makes an outside focus search land on it, and requestFocus
          // then redirects it.
          views.add(this);
        }
      } else {
        super.addFocusables(views, direction, focusableMode);
      }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
      Log.d(TAG, "TvLinearLayout requestFocus");
      if (childFocusPending) {
        // Assumes the parent is a TvTabIndicator, as it is when this indicator's constructor
        // creates the container.
        TvTabIndicator tabIndicator = (TvTabIndicator) getParent();
        tabIndicator.setFocus(true);
        View selectedTab = getChildAt(tabIndicator.getSeletedTabIndex());
        if (selectedTab != null) {
          selectedTab.requestFocus();
        }
        // Called after the selected tab already has focus; the default listener runs
        // requestTabFocus again.
        if (focusGainListener != null) {
          focusGainListener.onFocusGained(direction);
        }
        // Cleared last so later focus searches see the individual tabs again.
        childFocusPending = false;
        return true;
      } else {
        return super.requestFocus(direction, previouslyFocusedRect);
      }
    }

    public void setOnFocusGainListener(FocusGainListener l) {
      this.focusGainListener = l;
    }
  }

}
