/*
 * Builds a focus-driven list from two children: a TVListContainer that holds the items and an
 * ImageView focus frame drawn on top of it. Attributes from the tv_listview styleable set
 * orientation, starting offset, focus border, divider spacing and scaling, and they are passed to
 * the container once at construction. onMeasure and onLayout size and place the container and
 * frame around that border and offset along the list's axis. Most public methods delegate to the
 * container. Adapter changes reach the container through a DataSetObserver, and confirm-key
 * presses become item clicks on the container's selected child.
 */
package tv.fun.orange.ui.vlongsearch;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.FocusbleLayout.FocusState;

public class TVListView extends AdapterView<TVListAdapter> {
	private static final String TAG = "TVListView";
	private TVListContainer mListContainer;
	private ImageView mFocusImage;
	private TVListAdapter mAdapter;
	
	/**
	 * These hold the last specs seen by onMeasure and the specs derived for the container. The
	 * cached height spec (horizontal) or width spec (vertical) decides whether the container spec
	 * is recomputed.
	 */
	private int mWidthMeasureSpec, mHeightMeasureSpec;
	private int mContainerWidthMeasureSpec, mContainerHeightMeasureSpec;
	
	/**
	 * Compared in setFocusState, so repeated calls with the same state do nothing.
	 */
	private FocusState mFocusState = FocusState.NONE;
	
	// configured from xml
	private int mOrientation;
	private int mInitOffset;
	private int mFocusBorder;
	private int mDividerSpace;
	private boolean mScalable;
	
	/**
	 * Forwards adapter change and invalidation notifications straight to the container.
	 */
	private DataSetObserver mAdapterDataObserver = new DataSetObserver() {
		public void onChanged() {
			mListContainer.onDataSetChanged();
		}

		public void onInvalidated() {
			mListContainer.onDataSetInvalidated();
		}
	};

	public TVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must run first, because reading the XML configuration sets the frame's
		// background and configures the container that initView creates. The children are attached
		// last.
		initView(context, attrs);
		retrieveXmlConfiguration(context, attrs);
		initChildren();
	}
	
	private void initView(Context context, AttributeSet attrs) {
		mFocusImage = new ImageView(context);
		mFocusImage.setVisibility(View.INVISIBLE);
		mListContainer = new TVListContainer(context);
		mListContainer.setFocusImage(mFocusImage);
	}
	
	public void setNeedDivider(boolean needDivider) {
		mListContainer.setNeedDivider(needDivider);
	}
	
	private void retrieveXmlConfiguration(Context context, AttributeSet attrs) {
		if (null != attrs) {
			// Values are read by index within the styleable. Defaults are horizontal orientation,
			// zero offset, a one-pixel border and divider, and no scaling. With null attrs,
			// setupLayout is never called and the fields keep their zero values.
			TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.tv_listview);
			// set view attributes
			Drawable focusImg = arr.getDrawable(4);
			if (focusImg != null) {
				mFocusImage.setBackgroundDrawable(focusImg);
			}
			
			mOrientation = arr.getInt(6, LinearLayout.HORIZONTAL);
			mInitOffset = arr.getDimensionPixelSize(5, 0);
			mFocusBorder = arr.getDimensionPixelSize(3, 1);
			mDividerSpace = arr.getDimensionPixelSize(2, 1);
			mScalable = arr.getBoolean(8, false);
			
			mListContainer.setupLayout(mOrientation, mInitOffset, mFocusBorder, mDividerSpace, mScalable);
			
			arr.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // With no adapter or no items, the children are not measured and the view measures itself
	    // from the given specs alone.
	    if (mAdapter != null && mAdapter.getCount() > 0) {
		    int width = MeasureSpec.getSize(widthMeasureSpec); 
	        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	        
	        Log.d(TAG, "onMeasure: width=" + width + ", height=" + height);
	        
	        if (mOrientation == LinearLayout.HORIZONTAL) {
	            mWidthMeasureSpec = widthMeasureSpec;
	        	mContainerWidthMeasureSpec = widthMeasureSpec;
	        		
	        	if (mHeightMeasureSpec != heightMeasureSpec) {
	        		mHeightMeasureSpec = heightMeasureSpec;
	        		// Horizontal lists leave room for the frame's border above and below the
	        		// container. For example, height 300 with border 10 gives a container height
	        		// of 280. This is recomputed only when the height spec changes.
	        		mContainerHeightMeasureSpec= MeasureSpec.makeMeasureSpec(height - (mFocusBorder * 2), heightMode);
	        	}
	        } else {
	        	if (mWidthMeasureSpec != widthMeasureSpec) {
		            mWidthMeasureSpec = widthMeasureSpec;
		        	// Vertical lists give the container the full width, rebuilt from the same size
		        	// and mode.
		        	mContainerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
	        	}
	        	
        		mHeightMeasureSpec = heightMeasureSpec;
	        	mContainerHeightMeasureSpec = heightMeasureSpec;        	
	        }
	        
	        // The frame is measured before the container, and both use the specs cached just
	        // above.
	        measureFocusImage();
	        measureListContainer();
	        
	    	super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
	    } else {
	    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG, "onLayout");
		super.onLayout(changed, left, top, right, bottom);
		if (null != mAdapter && mAdapter.getCount() > 0) {
			layoutFocusImage();
			// While the container is animating, it keeps its current layout. A page turn still
			// forces it to be laid out again.
			if (!mListContainer.isAnimating() || mListContainer.isTurningPage()) {
				layoutListContainer();
			}
		}
	}
	
	
	private void initChildren() {
		Log.d(TAG, "initChildren");
        // Children are added without requesting layout, since this runs from the constructor. The
        // container is added before the frame, so the frame is drawn on top of the items.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListContainer.setLayoutParams(params);
        addViewInLayout(mListContainer, -1, params, true);
        
    	params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusImage.setLayoutParams(params);
        addViewInLayout(mFocusImage, -1, params, true);
	}

	private void measureFocusImage() {
		if (mFocusImage != null) {
			LayoutParams params = mFocusImage.getLayoutParams();
			if (params != null) {
				int width = 0;
				int height = 0;
				int widthMode = MeasureSpec.EXACTLY;
				int heightMode = MeasureSpec.EXACTLY;
				int widthSpec = -1;
				int heightSpec = -1;
				
				if (mOrientation == LinearLayout.HORIZONTAL) {
					// Layout params are MATCH_PARENT from initChildren until a positive width is
					// set. Until then the frame keeps the width from its previous measure and
					// takes the full height spec of this view.
					if (params.width > 0) {
						width = params.width;
						widthSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
					} else {
						widthSpec = MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredWidth(), widthMode);
					}
					
					heightSpec = mHeightMeasureSpec;
				} else {
					// Vertical frames span the item width plus the border on both sides, widened
					// by 8% when scalable. Width 500 with border 10 gives 520, or 540 + 20 = 560
					// when scalable.
					width = mScalable ? (int) (MeasureSpec.getSize(mWidthMeasureSpec) * 1.08) : MeasureSpec.getSize(mWidthMeasureSpec);
					widthSpec = MeasureSpec.makeMeasureSpec(width + (mFocusBorder * 2), widthMode);
					if (params.height > 0) {
						height = params.height;
						heightSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
					} else {
						heightSpec = MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredHeight(), heightMode);
					}
					
				}
				
				mFocusImage.measure(widthSpec, heightSpec);
			}
		}
	}
	
	private void measureListContainer() {
		if (mListContainer != null) {
			mListContainer.measure(mContainerWidthMeasureSpec, mContainerHeightMeasureSpec);
		}
	}
	
	private void layoutFocusImage() {
		Log.d(TAG, "layoutFocusImage");
		int left = 0;
		int top = 0;
		if (mOrientation == LinearLayout.HORIZONTAL) {
			// The frame starts at the initial offset and reaches out by the border on the leading
			// side. For example, padding 0, offset 40 and border 10 put its left edge at 30.
			left = getPaddingLeft() + mInitOffset - mFocusBorder;
			top = getPaddingTop();
		} else {
			if (mScalable) {
				// Scalable vertical lists shift the frame left by half of the extra scaled width,
				// e.g. width 500 with padding 20 and border 10 gives 10 - (540 - 500) / 2 =
				// -10.
				left = (int) ((getPaddingLeft() - mFocusBorder) - (mListContainer.getMeasuredWidth() * 1.08f - mListContainer.getMeasuredWidth()) / 2);
			} else {
				left = getPaddingLeft() - mFocusBorder;
			}

			top = getPaddingTop() + mInitOffset - mFocusBorder;
		}
		
		int right = left + mFocusImage.getMeasuredWidth();
		int bottom = top + mFocusImage.getMeasuredHeight();
		Log.d(TAG, "layoutFocusImage:" + "left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
		mFocusImage.layout(left, top, right, bottom);
	}
	
	private void layoutListContainer() {
		Log.d(TAG, "layoutListContainer");
		int left = 0;
		int top = 0;
		if (mOrientation == LinearLayout.HORIZONTAL) {
			left = getPaddingLeft();
			// In horizontal lists the container sits one border below the top padding, which
			// matches the height trimmed in onMeasure.
			top = getPaddingTop() + mFocusBorder;
		} else {
			left = getPaddingLeft();
			top = getPaddingTop();
		}
		int right = left + mListContainer.getMeasuredWidth();
		int bottom = top + mListContainer.getMeasuredHeight();
		Log.d(TAG, "layoutListContainer:" + "left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
		mListContainer.layout(left, top, right, bottom);
	}

	@Override
	public TVListAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * 获取焦点框控件
	 */
	public ImageView getFocusImage()
	{
		return mFocusImage;
	}

	@Override
	public void setAdapter(TVListAdapter adapter) {
		// A null argument only unregisters the observer from the current adapter. mAdapter and the
		// container keep the previous reference.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mAdapterDataObserver);
		}
		
		if (adapter != null) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mAdapterDataObserver);
			mListContainer.setAdapter(adapter);
		}
		requestLayout();
	}
	
    /**
     * 按下确认键时执行item单击事件
     */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Down events for the center and enter keys are always consumed and never reach super,
		// even when held or combined with modifiers. Only the first unmodified press clicks, and
		// the up events for these keys go to super.
		boolean ret = true; 
		if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (event.hasNoModifiers()) {
				Log.i(TAG, "event.getRepeatCount():" + event.getRepeatCount());
				if( event.getRepeatCount() == 0 )
				{
					if (getChildCount() > 0) {
						doItemClick();
					}
				}
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		
		return ret;
	}
	
	private void doItemClick() {
		int position = mListContainer.getCurFocusIndex();
		View view = mListContainer.getSelectedChild();
		
		// The click fires only when the selected child has no focusable descendants. The position
		// is also passed as the item id.
		if (null != view && !view.hasFocusable()) {
			performItemClick(view, position, position);	
		}
	}

	public int getListChildCount() {
		return mListContainer.getChildCount();
	}
	
	public View getListChildAt(int index) {
		return mListContainer.getChildAt(index);
	}
	
	/**
	 * 获取列表容器内一级item控件集合
	 */
	public List<View> getListChildren() {
		// Returns a new list, so later changes in the container are not reflected in it.
		List<View> list = new ArrayList<View>();
		int childCount = mListContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			list.add(mListContainer.getChildAt(i));
		}
		
		return list;
	}

	@Override
	public View getSelectedView() {
		return mListContainer.getSelectedChild();
	}

	@Override
	public void setSelection(int position) {
	}
	
	public int getStartIndex() {
		return mListContainer.getStartIndex();
	}
	
	public int getEndIndex() {
		return mListContainer.getEndIndex();
	}
	
	/**
	 * 设置控件焦点状态
	 */
	public void setFocusState( FocusState focusState )
	{
		// FOCUSED requests focus on the container and shows the frame, while SELECTED and any
		// other state hide it. The container then receives the new state as well.
		if ((mFocusState != focusState)) {
			mFocusState = focusState;
			if (mFocusState == FocusState.FOCUSED) {
				if (mListContainer != null) {
					mListContainer.requestFocus();
				}
				
				mFocusImage.setVisibility(View.VISIBLE);
			} else if (mFocusState == FocusState.SELECTED) {
				mFocusImage.setVisibility(View.INVISIBLE);
			} else {
				mFocusImage.setVisibility(View.INVISIBLE);
			}
			
			if (mListContainer != null)
				mListContainer.setFocusState(focusState);
		}
	}
	
	public FocusState getFocusState() {
		return mFocusState;
	}
	
	public boolean isMoveFocus() {
		return mListContainer.isAnimating();
	}
	
	public boolean isTurnPage() {
		return mListContainer.isTurningPage();
	}
	
	public void resetFocus() {
		mListContainer.resetIfPaged();
	}
	
	public void notifyDataSetInvalidatedAndLocateEnd() {
		mListContainer.restoreStateAndLayout();
	}
	
	public int getCurFocusIndex() {
		return mListContainer.getCurFocusIndex();
	}
	
	public void setCurNetPageIndex(int index) {
		mListContainer.setCurNetPageIndex(index);
	}
	
	public void setOnSelectListener(TVListContainer.OnSelectListener selecetListener) {
		mListContainer.setOnSelectListener(selecetListener);
	}
	
	public void setOnTurnPageListener(TVListContainer.OnTurnPageListener turnPageListener) {
		mListContainer.setOnTurnPageListener(turnPageListener);
	}
	
	public void setOnTriggerBoundaryListener(TVListContainer.OnTriggerBoundaryListener triggerBoundaryListener) {
		mListContainer.setOnTriggerBoundaryListener(triggerBoundaryListener);
	}
	
	/**
	 * Registers the listener on the container rather than on this view.
	 */
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mListContainer.setOnFocusChangeListener(l);
	}
	
	public void onScrollBarMove(boolean flag) {
		mListContainer.onScrollBarMove(flag);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Focusability is applied to the container, not to this view, and is left unchanged while
		// the container holds focus.
		if (!mListContainer.hasFocus()) {
			mListContainer.setFocusable(focusable);
			mListContainer.setFocusableInTouchMode(focusable);
		}
	}
	
}
