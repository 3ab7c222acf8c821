/*
 * Connects a retrieve screen to the voice scene library. register lazily creates the Scene and
 * Feedback from the root view's context, records the adapter positions of the cards on screen and
 * inits the scene with this object as its listener. onQuery then tells the library which commands
 * this scene accepts, and onExecute maps a recognised command back to IRetrieve calls. Card
 * commands use the recorded positions, so they refer to the cards that were shown when those
 * positions were last collected.
 */
package tv.fun.orange.media.xiri;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import com.iflytek.xiri.scene.Scene;

import java.util.List;

import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;
import tv.fun.orange.media.bean.RetrieveTabData;

/**
 * Voice scene of a retrieve screen: page turns, the filter page, the tabs by name and the visible
 * cards by their order on screen.
 */
public class XiriScene implements IXiriScene, ISceneListener {
    private static final String TAG = "XiriScene";
    private static final String KEY_NEXT = "next";
    private static final String KEY_PREV = "prev";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_TAB = "tab";
    private static final String KEY_CARD = "card";

    private final String sceneName;
    private final IRetrieve retrieve;
    private Scene scene;
    private Feedback feedback;
    // adapter positions of the cards on screen, in order, as last collected
    private int[] visibleCards = new int[0];

    public XiriScene(String sceneName, IRetrieve retrieve) {
        this.sceneName = sceneName;
        this.retrieve = retrieve;
    }

    @Override
    public void register() {
        // Scene and Feedback are built only once; a missing root view leaves both null, and
        // register does nothing until a later call finds a root view.
        if (scene == null && retrieve.getRootView() != null) {
            scene = new Scene(retrieve.getRootView().getContext());
            feedback = new Feedback(retrieve.getRootView().getContext());
        }
        if (scene != null) {
            updateSceneInfo(null);
            scene.init(this);
        }
    }

    @Override
    public void unregister() {
        if (scene != null) {
            scene.release();
        }
    }

    /**
     * Collects the cards now on screen, so a spoken order ("the 3rd") finds the card shown there.
     */
    public void updateSceneInfo(String info) {
        RecyclerView recyclerView = retrieve.getRecyclerView();
        if (recyclerView == null) {
            // No list means no cards, so every spoken card order is then out of range.
            visibleCards = new int[0];
            return;
        }
        int count = recyclerView.getChildCount();
        int[] cards = new int[count];
        for (int i = 0; i < count; i++) {
            cards[i] = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
        }
        visibleCards = cards;
    }

    /**
     * Scrolls the card list one screen down (KEYCODE_DPAD_DOWN, KEYCODE_PAGE_DOWN) or up; returns
     * whether the list could move that way.
     */
    public boolean turnPage(int direction) {
        RecyclerView recyclerView = retrieve.getRecyclerView();
        if (recyclerView == null) {
            return false;
        }
        // Up keys and FOCUS_UP scroll up (-1); every other value, for example KEYCODE_PAGE_DOWN,
        // scrolls down (+1).
        int sign = (direction == KeyEvent.KEYCODE_DPAD_UP || direction == KeyEvent.KEYCODE_PAGE_UP
                || direction == View.FOCUS_UP) ? -1 : 1;
        if (!recyclerView.canScrollVertically(sign)) {
            return false;
        }
        // One page is the list's own height; for example, a 720 px tall list scrolls 720 px.
        recyclerView.smoothScrollBy(0, sign * recyclerView.getHeight());
        return true;
    }

    @Override
    public String onQuery() {
        JSONObject commands = new JSONObject();
        // Each key maps to the spoken phrases that trigger it, and onExecute gets the key back as
        // the _command extra.
        commands.put(KEY_NEXT, new JSONArray().fluentAdd("下一页").fluentAdd("向下翻页"));
        commands.put(KEY_PREV, new JSONArray().fluentAdd("上一页").fluentAdd("向上翻页"));
        if (retrieve.supportFilter()) {
            commands.put(KEY_FILTER, new JSONArray().fluentAdd("筛选"));
        }
        List<RetrieveTabData.RetrieveTabItem> tabs = retrieve.getTabData();
        // Tab names are added in list order, and onExecute uses _index as a position in that same
        // list.
        if (tabs != null && !tabs.isEmpty()) {
            JSONArray names = new JSONArray();
            for (RetrieveTabData.RetrieveTabItem tab : tabs) {
                names.add(tab.getName());
            }
            commands.put(KEY_TAB, names);
        }
        // The _ORDER slot holds the spoken number, which onExecute reads as the 1-based _order
        // extra.
        commands.put(KEY_CARD, new JSONArray().fluentAdd("第$P(_ORDER)个"));
        JSONObject option = new JSONObject();
        option.put("_scene", sceneName);
        option.put("_commands", commands);
        return option.toJSONString();
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d(TAG, "onExecute: " + intent.toURI());
        if (feedback != null) {
            feedback.begin(intent);
        }
        // Commands for another scene are ignored, and this return also skips the closing feedback
        // call.
        if (!sceneName.equals(intent.getStringExtra("_scene"))) {
            return;
        }
        String command = intent.getStringExtra("_command");
        if (KEY_NEXT.equals(command)) {
            // This goes through IRetrieve.turnPage, not the method of this class.
            retrieve.turnPage(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (KEY_PREV.equals(command)) {
            retrieve.turnPage(KeyEvent.KEYCODE_DPAD_UP);
        } else if (KEY_FILTER.equals(command)) {
            retrieve.switchToFilter();
        } else if (KEY_TAB.equals(command)) {
            // A missing _index reads as -1 and, like any index outside the tab list, is dropped.
            int index = intent.getIntExtra("_index", -1);
            List<RetrieveTabData.RetrieveTabItem> tabs = retrieve.getTabData();
            if (tabs != null && index >= 0 && index < tabs.size()) {
                retrieve.switchTab(index);
            }
        } else if (KEY_CARD.equals(command)) {
            // Spoken orders are 1-based: _order 3 becomes index 2, the third card collected; a
            // missing _order gives -1 and is dropped.
            int order = intent.getIntExtra("_order", 0) - 1;
            RecyclerView recyclerView = retrieve.getRecyclerView();
            if (recyclerView != null && order >= 0 && order < visibleCards.length) {
                // The holder is null when that position is no longer laid out, and then nothing is
                // clicked.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(visibleCards[order]);
                if (holder instanceof BaseViewHolder) {
                    retrieve.clickCard(holder.itemView, (BaseViewHolder) holder, visibleCards[order]);
                }
            }
        }
        if (feedback != null) {
            feedback.feedback(null, 2);
        }
    }
}
