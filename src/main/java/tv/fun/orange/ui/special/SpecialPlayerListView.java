/*
 * An AdapterView that stacks three children (a background image, a SpecialPlayerListContainer
 * holding the rows, and a focus highlight image) and hands nearly all list behaviour to the
 * container. Attributes from the tv_listview styleable set the orientation, offsets, border sizes
 * and both drawables, and a missing drawable removes that image altogether. onMeasure and onLayout
 * size and place the children, but skip the focus image while the container turns a page and skip
 * the background and container while it animates focus. A DataSetObserver and a turn-page listener
 * keep the top and bottom fading-edge strengths in step with whether rows lie above or below the
 * visible page.
 */
package tv.fun.orange.ui.special;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.FocusbleLayout;
import tv.fun.orange.ui.vlongsearch.TVListAdapter;

public class SpecialPlayerListView extends AdapterView<TVListAdapter> {

    private static final String TAG = "SpecialPlayerListView";

    //容器测量高度
    private int mContainerHeightMeasureSpec;
    //容器测量宽度
    private int mContainerWidthMeasureSpec;
    //View的高度
    private int mHeightMeasureSpec;
    //View的宽度
    private int mWidthMeasureSpec;
    //方向
    private int mOrientation;
    //间隔
    private int mDividerSpace;
    //初始化偏移
    private int mInitOffset;
    //容器顶部padding
    private int container_padding = 0;
    //边框宽度
    private int mFocusBorder;
    //背景图
    private ImageView mBgImage;
    //焦点图
    private ImageView mFocusImage;
    //容器
    private SpecialPlayerListContainer mListContainer;
    //每页显示数量
    private int numPerPage;
    //背景与容器直接的间隔
    private int bg_border = 0;
    //Adapter
    private TVListAdapter mAdapter;
    //FocusState
    private FocusbleLayout.FocusState mFocusState = FocusbleLayout.FocusState.NONE;
    //是否跟随焦点缩放
    private boolean mScalable;
    //顶部渐变强度
    private float mTopFadeStrength = 0;
    //底部渐变强度
    private float mBottomFadeStrength = 0;

    /**
     * Registered on each adapter given to the multi-argument setAdapter. On change the top fade
     * resets and the bottom fade shows only when more items exist than fit on a page. For example,
     * 12 items with numPerPage 8 gives a bottom strength of 1.
     */
    private DataSetObserver mAdapterDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            mTopFadeStrength = 0f;
            //底部如果总长度比显示个数要多则渐变
            if (mAdapter.getCount() > numPerPage) {
                mBottomFadeStrength = 1f;
            } else {
                mBottomFadeStrength = 0f;
            }
            mListContainer.dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mListContainer.dataSetInvalidated();
        }

    };

    public SpecialPlayerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order matters: the views must exist before attributes style them, and the attributes
        // decide which images become null before initChildren adds only the non-null ones.
        // setWillNotDraw(false) makes this ViewGroup run its own draw pass.
        initView(context, attrs);
        retrieveXmlConfiguration(context, attrs);
        initChildren();
        setWillNotDraw(false);
    }


    private void initView(final Context context, final AttributeSet attrs) {
        mBgImage = new ImageView(context);
        mBgImage.setVisibility(VISIBLE);
        mFocusImage = new ImageView(context);
        mFocusImage.setVisibility(INVISIBLE);
        mListContainer = new SpecialPlayerListContainer(context);
        // The container keeps this reference; retrieveXmlConfiguration replaces it with null when
        // no focus drawable is configured.
        mListContainer.setFocusImage(mFocusImage);
    }

    private void retrieveXmlConfiguration(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index. Without attributes, none of this runs and setupLayout
            // is not called here.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.tv_listview);
            Drawable focusImage = typedArray.getDrawable(4);
            if (focusImage != null) {
                mFocusImage.setBackgroundDrawable(focusImage);
            } else {
                mFocusImage = null;
                mListContainer.setFocusImage(mFocusImage);
            }

            Drawable mBgImageResId = typedArray.getDrawable(1);
            if (mBgImageResId != null) {
                mBgImage.setBackgroundDrawable(mBgImageResId);
            } else {
                mBgImage = null;
            }

            // The default orientation value 1 equals LinearLayout.VERTICAL.
            mOrientation = typedArray.getInt(7, 1);
            mInitOffset = typedArray.getDimensionPixelSize(5, 0);
            mFocusBorder = typedArray.getDimensionPixelSize(3, 0);
            mDividerSpace = typedArray.getDimensionPixelSize(2, 0);
            bg_border = typedArray.getDimensionPixelSize(0, 0);
            mScalable = typedArray.getBoolean(8, false);
            // Passes the resolved layout values to the container before any adapter arrives.
            mListContainer.setupLayout(mOrientation, mInitOffset, mFocusBorder, mDividerSpace, mScalable);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int dx, int dy) {
        // With no adapter or no items, the default AdapterView measurement is used and the cached
        // specs stay untouched.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            super.onMeasure(dx, dy);
            return;
        }

        int widthSize = MeasureSpec.getSize(dx);
        int widthMode = MeasureSpec.getMode(dx);
        int heightSize = MeasureSpec.getSize(dy);
        int heightMode = MeasureSpec.getMode(dy);

        Log.d(TAG, "onMeasure: width=" + widthSize + ", height=" + heightSize);

        // In horizontal mode the width passes straight through, and the container height is
        // rebuilt only when the incoming height changes, minus the focus border on both sides. For
        // example, a height of 300 with a border of 10 gives the container 280 in the same mode.
        // Vertical mode does the same with the roles swapped, without subtracting a border.
        if (mOrientation == LinearLayout.HORIZONTAL) {
            mWidthMeasureSpec = dx;
            mContainerWidthMeasureSpec = dx;
            if (mHeightMeasureSpec != dy) {
                mHeightMeasureSpec = dy;
                mContainerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - (mFocusBorder * 2), heightMode);
            }
        } else {
            if (mWidthMeasureSpec != dx) {
                mWidthMeasureSpec = dx;
                mContainerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
            }
            mHeightMeasureSpec = dy;
            mContainerHeightMeasureSpec = dy;
        }
        // The focus image keeps its size during a page turn, and the background and container keep
        // theirs during a focus animation, so neither jumps mid-motion.
        if (mListContainer.isListScrolling() == false) {
            measureFocusImage();
        }

        if (mListContainer.isAnimating() == false) {
            measureBgImage();
            measureListContainer();
        }

        // The list measures itself from the cached specs, which equal the incoming ones after the
        // branches above.
        super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout");
        super.onLayout(changed, l, t, r, b);

        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        if (mListContainer.isListScrolling() == false) {
            layoutFocusImage();
        }

        // While the list is scrolling, the background and container are laid out again even if a
        // focus animation is running.
        if (mListContainer.isAnimating() == false || mListContainer.isListScrolling() == true) {
            layoutBgImage();
            layoutListContainer();
        }
    }

    /**
     * The order of adding sets the drawing order: background at the bottom, rows in the middle,
     * focus highlight on top. addViewInLayout attaches them without requesting another layout.
     */
    private void initChildren() {
        Log.d(TAG, "initChildren");
        if (mBgImage != null) {
            LayoutParams bg_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mBgImage.setLayoutParams(bg_lp);
            addViewInLayout(mBgImage, -1, bg_lp, true);
        }

        LayoutParams container_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListContainer.setLayoutParams(container_lp);
        addViewInLayout(mListContainer, -1, container_lp, true);

        if (mFocusImage != null) {
            LayoutParams focus_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mFocusImage.setLayoutParams(focus_lp);
            addViewInLayout(mFocusImage, -1, focus_lp, true);
        }

    }

    private void measureBgImage() {
        if (mBgImage != null) {
            mBgImage.measure(mContainerWidthMeasureSpec, mContainerHeightMeasureSpec);
        }
    }

    /**
     * Positive layout-param sizes are used exactly; otherwise the image falls back to an earlier
     * measurement. In horizontal mode the height always takes the list's full height spec.
     */
    private void measureFocusImage() {
        if (mFocusImage == null) {
            return;
        }
        LayoutParams params = mFocusImage.getLayoutParams();
        if (params == null) {
            return;
        }

        Log.d(TAG, "measureFocusImage params.width=" + params.width + ",params.height=" + params.height);
        int widthMeasureSpec;
        int heightMeasureSpec;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            if (params.width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            heightMeasureSpec = mHeightMeasureSpec; // always MATCH_PARENT
        } else {
            if (params.width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
            if (params.height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        }
        mFocusImage.measure(widthMeasureSpec, heightMeasureSpec);
    }

    //listContainer
    private void measureListContainer() {
        if (mListContainer != null) {
            // Subtracts straight from the packed spec values. For example, a height of 600 with
            // container_padding 20 and bg_border 5 gives 600 − 2×25 = 550.
            mListContainer.measure(mContainerWidthMeasureSpec - (bg_border * 2), mContainerHeightMeasureSpec - ((container_padding + bg_border) * 2));
        }
    }

    //bgImage
    private void layoutBgImage() {
        if (mBgImage != null) {
            Log.d(TAG, "layoutBgImage");
            //控件左侧的边界
            int left = getPaddingLeft();
            //控件顶部的边界
            int top = getPaddingTop();
            //控件右侧的边界
            int right = left + mBgImage.getMeasuredWidth();
            //控件底部的边界
            int bottom = top + mBgImage.getMeasuredHeight();
            Log.d(TAG, "layoutmBgImage:left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
            mBgImage.layout(left, top, right, bottom);
        }
    }

    //FocusImage
    private void layoutFocusImage() {
        if (mFocusImage != null) {
            Log.d(TAG, "layoutFocusImage");
            int left;
            int top;
            if (mOrientation == LinearLayout.HORIZONTAL) {
                // The highlight starts mFocusBorder before the first row's offset so its border
                // wraps the row. For example, padding 0, offset 30 and border 8 give a left edge
                // of 22.
                left = getPaddingLeft() + mInitOffset - mFocusBorder;
                top = getPaddingTop();
            } else {
                left = getPaddingLeft();
                top = getPaddingTop() + mInitOffset - mFocusBorder;
            }
            int right = left + mFocusImage.getMeasuredWidth();
            int bottom = top + mFocusImage.getMeasuredHeight();
            Log.d(TAG, "layoutFocusImage:left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
            mFocusImage.layout(left, top, right, bottom);
        }
    }

    //listContainer
    private void layoutListContainer() {
        if (mListContainer != null) {
            Log.d(TAG, "layoutListContainer");
            int left;
            int top;
            if (mOrientation == LinearLayout.HORIZONTAL) {
                left = getPaddingLeft() + bg_border;
                // The container is inset by bg_border, plus the focus border when that is larger,
                // so the highlight has room inside the background. For example, bg_border 4 and
                // border 10 give an inset of 14.
                if (bg_border >= mFocusBorder) {
                    top = getPaddingTop() + bg_border;
                } else {
                    top = getPaddingTop() + bg_border + mFocusBorder;
                }
            } else {
                if (bg_border >= mFocusBorder) {
                    left = getPaddingLeft() + bg_border;
                } else {
                    left = getPaddingLeft() + bg_border + mFocusBorder;
                }
                // The vertical top also adds container_padding, which setAdapter supplies as
                // paddingTop.
                top = getPaddingTop() + bg_border + container_padding;
            }
            int right = left + mListContainer.getMeasuredWidth();
            int bottom = top + mListContainer.getMeasuredHeight();
            Log.d(TAG, "layoutListContainer:left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
            mListContainer.layout(left, top, right, bottom);
        }
    }

    @Override
    public TVListAdapter getAdapter() {
        return mAdapter;
    }

    public ImageView getFocusImage() {
        return mFocusImage;
    }

    public void setAdapter(final String iconType, final TVListAdapter adapter, final int position, final int num, final int paddingTop) {
        // Defaults to recycling the container's children.
        setAdapter(iconType, adapter, position, num, paddingTop, true);
    }

    /**
     * The old adapter's observer is removed first so one list never gets change callbacks from two
     * adapters. A null adapter only updates the padding and page size.
     */
    public void setAdapter(final String iconType, final TVListAdapter adapter, final int position, final int num, final int paddingTop, boolean recycleChildren) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterDataObserver);
        }
        container_padding = paddingTop;
        numPerPage = num;
        if (adapter != null) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mAdapterDataObserver);
            mListContainer.setAdapter(iconType, adapter, position, num, container_padding, bg_border, recycleChildren);

            //初始式顶部渐变强度为0
            mTopFadeStrength = 0f;
            //底部如果总长度比显示个数要多则渐变
            if (adapter.getCount() > num) {
                mBottomFadeStrength = 1f;
            } else {
                mBottomFadeStrength = 0f;
            }

            // Image loading pauses while a page turns and resets when it stops. Fades are then
            // recomputed: with num 8, startIndex 4 and 12 items, the top strength is 1 and the
            // bottom is 0, because 8 + 4 is not below 12.
            mListContainer.setOnTurnPageListener(new SpecialPlayerListContainer.OnTurnPageListener() {

                @Override
                public void onTurnPageStart(boolean isLeft, int startIndex, int endIndex) {
                    GlideImageLoader.pauseLoading();
                }

                @Override
                public void onTurnPageStop(boolean isLeft, int startIndex, int endIndex) {
                    Log.i(TAG, "onTurnPageStop, startIndex:" + startIndex + ", count:" + adapter.getCount());
                    //如果顶部起始坐标超过了0则会渐变
                    if (startIndex > 0) {
                        mTopFadeStrength = 1f;
                    } else {
                        mTopFadeStrength = 0f;
                    }
                    if (num + startIndex < adapter.getCount()) {
                        mBottomFadeStrength = 1f;
                    } else {
                        mBottomFadeStrength = 0f;
                    }
                    GlideImageLoader.resetLoader();
                }

            });
        }
    }

    @Override
    public void setAdapter(TVListAdapter adapter) {
        // The adapter argument is ignored and only a layout pass is requested; adapters are
        // attached through the multi-argument form.
        requestLayout();
    }

    public void refreshPlayStatus() {
        mListContainer.updatePlayStatus();
    }

    public void refreshPlayingIcon() {
        mListContainer.refreshPlayingIcon();
    }

    public void resetListItem() {
        mListContainer.resetItems();
    }

    public SpecialPlayerItemBaseHolder getPlayingItem() {
        return mListContainer.getPlayingItem();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        int keyCode = event.getKeyCode();
        // Down presses of centre or enter are consumed here, and only the first press without
        // modifiers clicks, so holding the key clicks once. Up events and other keys go to the
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.hasNoModifiers()) {
                Log.i(TAG, "event.getRepeatCount():" + event.getRepeatCount());
                //就是一开始还是长按只执行一次
                if (event.getRepeatCount() == 0 && getChildCount() > 0) {
                    doItemClick();
                }
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    private void doItemClick() {
        int position = mListContainer.getCurFocusIndex();
        View view = mListContainer.getSelectedChild();
        // A click is performed only when the selected row has no focusable descendants, and the
        // position doubles as the id, matching the adapter's getItemId.
        if (view != null && !view.hasFocusable()) {
            performItemClick(view, position, position);
        }
    }

    public int getListChildCount() {
        return mListContainer.getChildCount();
    }

    public View getChild(int index) {
        return mListContainer.getChildForIndex(index);
    }

    public List<View> getListChildren() {
        // Returns a new list of the container's current children, so later changes to the
        // container do not alter it.
        List<View> views = new ArrayList<View>();
        int count = mListContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            views.add(mListContainer.getChildAt(i));
        }
        return views;
    }

    /**
     * This methods retrieves the currently focused item
     *
     * @return get focused view
     */
    @Override
    public View getSelectedView() {
        return mListContainer.getSelectedChild();
    }

    @Override
    public void setSelection(int index) {

    }

    public int getStartIndex() {
        return mListContainer.getStartIndex();
    }

    public int getEndIndex() {
        return mListContainer.getEndIndex();
    }

    public void setFocusState(FocusbleLayout.FocusState focusState) {
        // Setting the same state again does nothing. FOCUSED moves focus into the container and
        // shows the highlight, while any other state hides it; the container always gets the new
        // state.
        if (mFocusState == focusState) return;
        mFocusState = focusState;
        if (mFocusState == FocusbleLayout.FocusState.FOCUSED) {
            if (mListContainer != null) {
                mListContainer.requestFocus();
            }
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.VISIBLE);
            }
        } else if (mFocusState == FocusbleLayout.FocusState.SELECTED) {
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.INVISIBLE);
            }
        }
        if (mListContainer != null) {
            mListContainer.setFocusState(mFocusState);
        }
    }

    public FocusbleLayout.FocusState getFocusState() {
        return this.mFocusState;
    }

    public boolean isMoveFocus() {
        return mListContainer.isAnimating();
    }

    public boolean isTurnPage() {
        return mListContainer.isListScrolling();
    }

    public int getCurFocusIndex() {
        return mListContainer.getCurFocusIndex();
    }

    public void setOnSelectListener(SpecialPlayerListContainer.OnSelectListener listener) {
        mListContainer.setOnSelectListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mListContainer.setOnFocusChangeListener(listener);
    }

    public void setOnBottomListener(SpecialPlayerListContainer.OnBottomListener listener) {
        mListContainer.setOnBottomListener(listener);
    }

    public void setCanFocus(boolean focus) {
        mListContainer.setFocusable(focus);
    }

    public void setSelectBg(boolean select) {
        mListContainer.setSelectBg(select);
    }

    public void setOnTurnPageListener(SpecialPlayerListContainer.OnTurnPageListener onTurnPageListener) {
        mListContainer.setOnTurnPageListener(onTurnPageListener);
    }

    public void setTopFadeStrength(float strength) {
        mTopFadeStrength = strength;
    }

    public void setBottomFadeStrength(float strength) {
        mBottomFadeStrength = strength;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        Log.i(TAG, "getTopFadingEdgeStrength, mTopFadeStrength:" + mTopFadeStrength);
        return mTopFadeStrength;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        Log.i(TAG, "getBottomFadingEdgeStrength, mBottomFadeStrength:" + mBottomFadeStrength);
        return mBottomFadeStrength;
    }

    public int getContainerConut() {
        return mListContainer.getChildCount();
    }

    public void setNextItemFocus() {
        // Moves focus by feeding the container a synthetic DPAD_DOWN with a null event.
        mListContainer.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
    }

    /**
     * Needs an adapter to be set first, since it reads mAdapter's count to recompute the fades
     * before refreshing the container.
     */
    public void resetListview() {
        mTopFadeStrength = 0f;
        //底部如果总长度比显示个数要多则渐变
        if (mAdapter.getCount() > numPerPage) {
            mBottomFadeStrength = 1f;
        } else {
            mBottomFadeStrength = 0f;
        }
        mListContainer.refresh(false);
    }

}
