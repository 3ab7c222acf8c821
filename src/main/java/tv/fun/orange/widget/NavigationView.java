/*
 * Builds a top bar of home, search and subscribe entries plus a message switcher inside this
 * LinearLayout, and turns clicks on the entries into activity launches from the application
 * context. An anchor-update event, delivered on the main thread, stores the updated anchor list
 * and shows the update tag. A later click on the subscribe entry passes that list to
 * FollowAnchorActivity and hides the tag. Key and focus handling keep focus inside the bar: the
 * right key is consumed on the rightmost entry, and focus moves in directions set through
 * setBlockFocusOutDirections stay on the current view.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.AnchorUpdateObject;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.event.AnchorUpdateEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.home.HomeActivity;
import tv.fun.orange.ui.home.TopMessageManager;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;

public class NavigationView extends LinearLayout implements View.OnClickListener {
    public static String TAG = "NavigationView";

    private View mSubscribeEntry;
    private ViewSwitcher messageCenterSwitcher;
    private View mSubscribeUpdateTag, mHomeEntry, mSearchEntry, mSubscribeText;
    private TopMessageManager msgManger = null;
    /**
     * Anchors reported by the last AnchorUpdateEvent that had updates; null until such an event
     * arrives, and not cleared on click, so a later click passes the same list again.
     */
    private ArrayList<AnchorUpdateObject.Data> listUpdateAnchor;
    /**
     * Directions, as View.FOCUS_* values seen by focusSearch, in which focus must not leave this
     * bar; unset until setBlockFocusOutDirections is called.
     */
    private int[] mBlockFocusOutDirection;

    private void setListUpdateAnchor(ArrayList<AnchorUpdateObject.Data> listUpdateAnchor) {
        this.listUpdateAnchor = listUpdateAnchor;
    }

    public NavigationView(Context context) {
        super(context);
    }

    /**
     * Inflates the bar during construction, so every entry field is set once this constructor
     * returns.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Varargs lets callers pass several directions at once, e.g.
     * setBlockFocusOutDirections(FOCUS_UP, FOCUS_DOWN); the new array replaces any earlier one.
     */
    public void setBlockFocusOutDirections(int... direction) {
        mBlockFocusOutDirection = direction;
    }

    private void initView() {
        LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children to this LinearLayout and returns
        // this view, so the lookups below search within the bar.
        View view = flater.inflate(R.layout.activity_home_top_container, this);
        mSearchEntry = view.findViewById(R.id.search_entry);
        mSubscribeEntry = view.findViewById(R.id.subscribe_entry);
        mSubscribeUpdateTag = view.findViewById(R.id.subscribe_update_tag);
        mSubscribeText = view.findViewById(R.id.subscribe_text);
        mHomeEntry = view.findViewById(R.id.home_entry);
        mHomeEntry.setVisibility(VISIBLE);
        messageCenterSwitcher = (ViewSwitcher) view.findViewById(R.id.top_message_switcher);
        // The message manager is bound to the switcher here; dispatchKeyEvent later reads its
        // message map to decide which entry is rightmost.
        msgManger = TopMessageManager.init(messageCenterSwitcher);

        mHomeEntry.setOnClickListener(this);
        mSearchEntry.setOnClickListener(this);
        mSubscribeEntry.setOnClickListener(this);

        // In child mode the search entry is removed from layout, leaving the home and subscribe
        // entries.
        if(ChildVIPManager.getInstance().isChildMode()){
            mSearchEntry.setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With messages present the switcher is the rightmost entry, otherwise the subscribe entry
        // is; consuming DPAD_RIGHT there stops focus leaving the bar to the right, while every
        // other key goes to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Swallow the right key on the rightmost entry
            if (msgManger.getMessageMap().size() > 0 ? messageCenterSwitcher.hasFocus() : mSubscribeEntry.hasFocus()) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorHasUpdate(AnchorUpdateEvent event) {
        // The null check skips the update when the views were not inflated; events reporting no
        // update leave the stored list and the tag unchanged.
        if (mSubscribeText != null) {
            if(event.hasUpdate()) {
                Log.d(TAG, "anchor set data");
                setListUpdateAnchor(event.getAnchorData());
                mSubscribeUpdateTag.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.home_entry) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an Activity; key_reset is passed as true.
            Intent intent = new Intent(GlobalApplication.getApplication(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_reset", true);
            GlobalApplication.getApplication().startActivity(intent);
        } else if (i == R.id.search_entry) {
            Intent intent = new Intent(GlobalApplication.getApplication(), NewSearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.getApplication().startActivity(intent);
            ReportUtil.reportClickWithResource(null, R.string.search, "7", null, null, null);
        } else if (i == R.id.subscribe_entry) {
            Intent intent = new Intent(GlobalApplication.getApplication(), FollowAnchorActivity.class);
            // noData=false and the list extra are added only for a non-empty list; otherwise the
            // activity receives just tab_index 2.
            if (listUpdateAnchor != null && listUpdateAnchor.size() > 0) {
                intent.putExtra("noData", false);
                intent.putParcelableArrayListExtra("list", listUpdateAnchor);
            }
            intent.putExtra("tab_index", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalApplication.getApplication().startActivity(intent);
            mSubscribeUpdateTag.setVisibility(GONE);
            ReportUtil.reportClickWithResource(null, R.string.anchor_favorite, "63", null, null, null);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View view = super.focusSearch(focused, direction);
        // Focus stays on the current view only when a target exists, the direction is blocked and
        // the target lies outside this bar. Example: with FOCUS_UP blocked, pressing up from the
        // home entry toward a view above the bar returns the home entry; a target inside the bar
        // or a null result passes through unchanged.
        if (view == null || !ViewUtils.contains(direction, mBlockFocusOutDirection) || ViewUtils.isDescendantOf(view, this)) {
            return view;
        } else {
            return focused;
        }
    }

}
