/*
 * Shows two child items inside one LinearLayout cell, each built by WaterfallItemFactory for view
 * type 2016 and fed one of the first two entries of a list. The outer layout is made non-focusable
 * so focus lands on the children. Both children report clicks and focus changes back to this
 * holder, and which child holds focus decides what getData2 returns and the itemIndex (1 left, 2
 * right) used on click. When GlobalDataManager holds first-floor actions, bindItems swaps list
 * entries for activity posters chosen by getIndex() and a position number. openBusinessActivity
 * then sends clicks on those slots to ActivityUtils instead of the item click listener.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.home.CommonWaterfallFragment;
import tv.fun.orange.ui.home.GlobalDataManager;

public class PairItem extends WaterfallItemViewHolder {

    /**
     * Children created in the constructor. They receive resume and pause forwarded from this
     * holder, and list entries from updateData and bindItems.
     */
    private WaterfallItemViewHolder leftItem;
    private WaterfallItemViewHolder rightItem;
    /**
     * Only one host builds the children: the activity when it is non-null, otherwise the fragment.
     */
    private Activity hostActivity;
    private Fragment hostFragment;
    /**
     * Which child was clicked: 1 for left, 2 for right. onClick sets it before calling
     * openBusinessActivity, which reads it to pick the activity position, so that order must be
     * kept.
     */
    private int itemIndex = 1;

    public PairItem(View view, int vt, Activity activity, Fragment fragment) {
        super(view, vt);
        hostActivity = activity;
        hostFragment = fragment;
        LinearLayout ll = (LinearLayout) view;
        // Keeping the wrapper out of focus lets D-pad focus go straight to the two child roots,
        // whose hasFocus drives getData2 and onClick.
        ll.setFocusable(false);
        ll.setFocusableInTouchMode(false);

        if (activity != null) {
            leftItem = WaterfallItemFactory.INSTANCE.getItem(hostActivity,
                    2016, ll);
            rightItem = WaterfallItemFactory.INSTANCE.getItem(hostActivity,
                    2016, ll);
        } else {
            leftItem = WaterfallItemFactory.INSTANCE.getItem(hostFragment,
                    2016, ll);
            rightItem = WaterfallItemFactory.INSTANCE
                    .getItem(hostFragment,
                            2016, ll);
        }

        // The right bounds are zeroed only when both children are TitledItem, because
        // setRightMargin is defined there.
        if (leftItem instanceof TitledItem && rightItem instanceof TitledItem) {
            ((TitledItem) leftItem).setRightMargin(0);
            ((TitledItem) rightItem).setRightMargin(0);
        }

        // One listener serves the pair; the two children are told apart later by which root has
        // focus.
        leftItem.getRootView().setOnClickListener(this);
        rightItem.getRootView().setOnClickListener(this);
        leftItem.getRootView().setOnFocusChangeListener(this);
        rightItem.getRootView().setOnFocusChangeListener(this);
        // The cast needs the left root's layout params to be MarginLayoutParams, or a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) leftItem
                .getRootView().getLayoutParams();
        mlp.bottomMargin = ResourceCache
                .getCachedDimension(R.dimen.dimen_22px);

        // Left is added first, so it is the layout's first child and the one itemIndex 1 refers
        // to.
        ll.addView(leftItem.getRootView());
        ll.addView(rightItem.getRootView());
    }

    @Override
    public Object getData2() {
        // With a non-empty list bound, the focused child's own data is returned. With no list, an
        // empty list, or neither child focused, the base data is returned.
        if (data instanceof List<?>) {
            if ((((List<?>) data).size() > 0)) {
                if (leftItem.getRootView().hasFocus()) {
                    return leftItem.getData2();
                } else if (rightItem.getRootView().hasFocus()) {
                    return rightItem.getData2();
                }
            }
        }

        return super.getData2();
    }

    @Override
    public void initViews() {
        // Sets the inherited bounds: the right inset comes from dimen_36px and the bottom from the
        // inherited cornerSize.
        int right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        int bottom = cornerSize;

        bounds.right = right;
        bounds.bottom = bottom;
    }

    @Override
    public void onClick(View v) {
        // Without an item click listener a click does nothing, not even an activity launch.
        if (getItemClickListener() != null) {
            // Starts at the left slot and switches to 2 only if the right child holds focus. For
            // example, focus on the right at index 0 gives itemIndex 2, so openBusinessActivity
            // looks up position 4.
            itemIndex = 1;
            if (rightItem != null && rightItem.getRootView().hasFocus()) {
                itemIndex = 2;
            }
            // When an activity matches the slot it is opened and a click report is sent, and the
            // item listener is not notified.
            boolean openBusiness = openBusinessActivity();
            if (!openBusiness) {
                getItemClickListener().onItemClick(v, this, itemIndex);
            } else {
                // 运营活动，数据上报
                ReportData reportData = new ReportData();
                reportData.setEventName("运营活动");
                reportData.setEventCode("107");
                ReportUtil.reportClick(reportData);
            }
        }
    }

    @Override
    public boolean updateData(Object data) {
        // Children are touched only after the base accepts the data. bindItems may first replace
        // entries in place; then the children are rebound from the list, and an advert exposure is
        // reported for each non-null entry. A one-entry list binds only the left child, and the
        // right keeps its previous data.
        boolean ret = super.updateData(data);
        if (ret) {
            bindItems(data);
            if (data instanceof List<?>) {
                List<MediaExtend> list = (List<MediaExtend>) data;
                if (list.size() > 0) {
                    leftItem.updateData(list.get(0));
                    if (list.get(0) != null) {
                        ReportUtil.reportAdvertExposure(list.get(0), true,
                                false);
                    }
                    if (list.size() > 1) {
                        if (list.get(1) != null) {
                            ReportUtil.reportAdvertExposure(list.get(1), true,
                                    false);
                        }
                        rightItem.updateData(list.get(1));
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void resume() {
        super.resume();
        leftItem.resume();
        rightItem.resume();
    }

    @Override
    public void pause() {
        super.pause();
        leftItem.pause();
        rightItem.pause();
    }

    /**
     * 绑定运营活动数据
     */
    public boolean bindItems(Object data) {
        // Returns true whenever first-floor actions exist, even if no position matched. It writes
        // into the caller's list: each matched slot gets a new MediaExtend holding only the
        // activity icon as its image, and the child is bound to it. Index 0 or 1 maps left to
        // position 3 and right to 4; index 2 maps left to 1 and right to 2; any other index
        // changes nothing.
        boolean bBusiness = false;
        List<ActivityDataWrapper> actions = GlobalDataManager.getInstance()
                .getFirstFloorActions();
        if (actions != null && actions.size() != 0) {
            bBusiness = true;
            if ((data instanceof List<?>)) {
                List<MediaExtend> list = (List<MediaExtend>) data;
                if ((getIndex() == 0) || (getIndex() == 1)) {
                    if ((list.size() > 0) && (actions.size() > 0)) {
                        ActivityDataWrapper activity = findActivity(actions, 3);
                        if (activity != null) {
                            MediaExtend media = new MediaExtend();
                            media.setImg(activity.getIcon());
                            ((List<MediaExtend>) data).set(0, media);
                            list = (List<MediaExtend>) data;
                        }
                        leftItem.updateData(list.get(0));
                    }
                    if ((list.size() > 1) && (actions.size() > 0)) {
                        ActivityDataWrapper activity = findActivity(actions, 4);
                        if (activity != null) {
                            MediaExtend media = new MediaExtend();
                            media.setImg(activity.getIcon());
                            ((List<MediaExtend>) data).set(1, media);
                            list = (List<MediaExtend>) data;
                        }
                        rightItem.updateData(list.get(1));
                    }
                }
                if (getIndex() == 2) {
                    if ((list.size() > 0) && (actions.size() > 0)) {
                        ActivityDataWrapper activity = findActivity(actions, 1);
                        if (activity != null) {
                            MediaExtend media = new MediaExtend();
                            media.setImg(activity.getIcon());
                            ((List<MediaExtend>) data).set(0, media);
                            list = (List<MediaExtend>) data;
                        }
                        leftItem.updateData(list.get(0));
                    }

                    if ((list.size() > 1) && (actions.size() > 0)) {
                        ActivityDataWrapper activity = findActivity(actions, 2);
                        if (activity != null) {
                            MediaExtend media = new MediaExtend();
                            media.setImg(activity.getIcon());
                            ((List<MediaExtend>) data).set(1, media);
                            list = (List<MediaExtend>) data;
                        }
                        rightItem.updateData(list.get(1));
                    }
                }
            }
        }
        return bBusiness;
    }

    public boolean openBusinessActivity() {
        // Uses the itemIndex set by onClick and the same index-to-position mapping as bindItems,
        // so a slot showing an activity poster opens that activity. Returns true only when a
        // matching activity was passed to ActivityUtils.handleClick. No actions, an index outside
        // 0 to 2, or no match returns false.
        boolean bClicked = false;
        List<ActivityDataWrapper> actions = GlobalDataManager.getInstance()
                .getFirstFloorActions();
        if (actions == null || actions.size() == 0) {
            return bClicked;
        }
        if ((getIndex() == 0) || (getIndex() == 1)) {
            if ((itemIndex == 1) && (actions.size() > 0)) {
                ActivityDataWrapper activity = findActivity(actions, 3);
                if (activity != null) {
                    ActivityUtils.handleClick(activity);
                    bClicked = true;
                }
            } else if ((itemIndex == 2) && (actions.size() > 0)) {
                ActivityDataWrapper activity = findActivity(actions, 4);
                if (activity != null) {
                    ActivityUtils.handleClick(activity);
                    bClicked = true;
                }
            }
        } else if (getIndex() == 2) {
            if ((itemIndex == 1) && (actions.size() > 0)) {
                ActivityDataWrapper activity = findActivity(actions, 1);
                if (activity != null) {
                    ActivityUtils.handleClick(activity);
                    bClicked = true;
                }
            } else if ((itemIndex == 2) && (actions.size() > 0)) {
                ActivityDataWrapper activity = findActivity(actions, 2);
                if (activity != null) {
                    ActivityUtils.handleClick(activity);
                    bClicked = true;
                }
            }
        }
        return bClicked;
    }

    /**
     * Returns the first action with the given position on this fragment's tab, or null. Casts
     * hostFragment to CommonWaterfallFragment, so it needs that fragment type and not null.
     */
    public ActivityDataWrapper findActivity(List<ActivityDataWrapper> actions,
                                            int position) {
        for (ActivityDataWrapper activity : actions) {
            // The position is compared first, so the fragment cast and tab lookup run only for
            // actions at the requested position.
            if ((activity.getPosition() == position)
                    && ((CommonWaterfallFragment) hostFragment).getTabType()
                    .equals(activity.getTabType())) {
                return activity;
            }
        }
        return null;
    }
}
