/*
 * A full-screen overlay that walks the user through guide pages and takes all key input while it
 * is shown. Shape lists are supplied first, through setStepGuideShapes or setAllGuideShapes.
 * showStepGuide or showAllGuide then builds the page views, and showPage attaches one page at a
 * time with the shapes for that step. dispatchKeyEvent advances or closes the guide, and hide
 * removes the page, resets the state and notifies the listener.
 */
package tv.fun.orange.ui.growth.planting.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.growth.planting.guide.GuideMaskDrawable.GuideShape;
import tv.fun.orange.ui.growth.planting.guide.page.GuidePageAll;
import tv.fun.orange.ui.growth.planting.guide.page.GuidePageBase;
import tv.fun.orange.ui.growth.planting.guide.page.GuidePageOne;
import tv.fun.orange.ui.growth.planting.guide.page.GuidePageThree;
import tv.fun.orange.ui.growth.planting.guide.page.GuidePageTwo;

public class PlantGuidePage extends RelativeLayout {

    public static final int GUIDE_STEP = 1;
    public static final int GUIDE_ALL = 2;

    private List<GuidePageBase> mPages = new ArrayList<>();
    /**
     * Entry i holds the shapes for step page i, so mPages and mStepShapes stay aligned by index.
     */
    private List<List<GuideShape>> mStepShapes = new ArrayList<>();
    private List<GuideShape> mAllShapes = new ArrayList<>();
    private GuidePageBase mCurPage;
    private OnGuidePageListener mListener;
    private int mGuideType;

    private int mCurStep;
    /**
     * While this is true, dispatchKeyEvent consumes every key event.
     */
    private boolean mIsShow = false;

    public PlantGuidePage(Context context) {
        this(context, null);
    }

    public PlantGuidePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlantGuidePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setClickable(true);

        mIsShow = false;
        setVisibility(GONE);
    }

    /**
     * Null or empty input leaves the previous shapes in place; setAllGuideShapes behaves the same
     * way. The inner lists are stored by reference, so later changes to them reach the pages.
     */
    public void setStepGuideShapes(List<GuideShape>... stepShapes) {
        if (stepShapes != null && stepShapes.length > 0) {
            mStepShapes.clear();
            mStepShapes.addAll(Arrays.asList(stepShapes));
        }
    }

    public void setAllGuideShapes(List<GuideShape> allShapes) {
        if (allShapes != null && allShapes.size() > 0) {
            mAllShapes.clear();
            mAllShapes.addAll(allShapes);
        }
    }

    public void showStepGuide() {
        if (mStepShapes.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        mPages.clear();
        mGuideType = GUIDE_STEP;

        GuidePageBase guidePage;
        // Only the first three steps get pages. With five shape lists, mPages holds three, and the
        // guide ends after the third step because completion is checked against mPages.size().
        for (int i = 0; i < mStepShapes.size(); i++) {
            guidePage = null;
            if (i == 0) {
                guidePage = new GuidePageOne(getContext());
            } else if (i == 1) {
                guidePage = new GuidePageTwo(getContext());
            } else if (i == 2) {
                guidePage = new GuidePageThree(getContext());
            }
            if (guidePage != null) {
                mPages.add(guidePage);
            }
        }
        mIsShow = true;
        mCurStep = 0;
        showPage(mCurStep);
        // Focus is requested so that key events reach dispatchKeyEvent.
        requestFocus();
    }

    public void showAllGuide() {
        if (mAllShapes.size() == 0) {
            return;
        }
        setVisibility(VISIBLE);
        mGuideType = GUIDE_ALL;
        mPages.clear();
        mPages.add(new GuidePageAll(getContext()));
        mIsShow = true;
        mCurStep = 0;
        showPage(mCurStep);
        requestFocus();
    }

    public void setOnGuidePageListener(OnGuidePageListener listener) {
        mListener = listener;
    }

    public int getGuideType() {
        return mGuideType;
    }

    /**
     * The listener is notified before the state is reset, so getGuideType still returns the
     * closing guide's type inside onHide.
     */
    private void hide() {
        if (mListener != null) {
            mListener.onHide();
        }
        if (mCurPage != null) {
            removeView(mCurPage);
            mCurPage = null;
        }
        mPages.clear();
        mIsShow = false;
        mCurStep = 0;
        mGuideType = 0;
        setVisibility(INVISIBLE);
    }

    /**
     * Out-of-range indexes are ignored. The previous page is detached before the new one is added,
     * so at most one page is a child at a time. In all mode every page gets mAllShapes; otherwise
     * each page gets its own step list.
     */
    private void showPage(int index) {
        if (index < 0 || index >= mPages.size()) {
            return;
        }

        if (mCurPage != null) {
            removeView(mCurPage);
            mCurPage = null;
        }

        GuidePageBase page = mPages.get(index);
        if (page != null) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            addView(page, params);
            if (mGuideType == GUIDE_ALL) {
                page.show(mAllShapes);
            } else {
                page.show(mStepShapes.get(index));
            }
            mCurPage = page;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mIsShow) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // In all mode, Back, D-pad center or Enter closes the guide without writing the
                // shown flag.
                if (mGuideType == GUIDE_ALL && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hide();
                } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && mGuideType == GUIDE_STEP) {
                    mCurStep++;
                    if (mCurStep == mPages.size()) {
                        PreferenceStore.getInstance().putBoolean("key_plant_guide_page_show", true);
                        hide();
                    } else {
                        showPage(mCurStep);
                    }
                }
            }

            // Returning true for every event, including key-up, keeps keys from reaching the page
            // children and marks them as handled for the parent.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Called from hide each time the guide closes.
     */
    public interface OnGuidePageListener {
        void onHide();
    }
}
