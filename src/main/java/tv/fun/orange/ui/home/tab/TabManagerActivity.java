/*
 * Runs the screen where the user picks and orders home-screen tabs. A grid lists every tab except
 * search and switched-off ones and reports picks and removals through add and delete callbacks,
 * which keep a horizontal list of chosen tabs in step; a second list shows displayed tabs that are
 * switched off. Pressing center on the chosen list enters a move mode in which left and right swap
 * the focused tab with its neighbour. On destroy the locked then chosen tabs are saved only if the
 * stored tab data still matches the last refresh snapshot, and an event and a report follow only
 * when the save reports a change.
 */
package tv.fun.orange.ui.home.tab;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.commonres.widget.EdgeFocusLayout;
import tv.fun.orange.commonres.widget.recyclerview.RecyclerViewExt;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.event.TabDataChangeEvent;
import tv.fun.orange.event.TabSelectionChangeEvent;
import tv.fun.orange.report.ReportEvent;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.ui.home.BaseUMActivity;
import tv.fun.orange.widget.MiddleRecyclerView;

public class TabManagerActivity extends BaseUMActivity implements
        TabManagerLayout.onAddCallback, TabManagerLayout.onDeleteCallback{
    public static final String KEY_DESKTOP_MODE="desktop_mode";
    private TabManager tabManager;
    private TextView selectTitle;
    private TextView allTitle;
    private TabManagerLayout tabManagerLayout;
    private MiddleRecyclerView selectRecycler;
    private GiftRainLayoutManager selectLayoutManager;
    private RecyclerViewExt lockRecycler;
    private EdgeFocusLayout lockLayoutManager;
    private TabAdapter selectAdapter;
    private TabAdapter lockAdapter;
    private List<HomeTabDataObject.TabData> selectedTabs;
    private List<HomeTabDataObject.TabData> lockedTabs;
    private TextView emptyText;

    /**
     * Snapshot of the stored tab data taken at each refresh. onDestroy compares it with the
     * current data to decide whether saving should still happen.
     */
    private String savedTabsJson;

    /**
     * True while left and right reorder the chosen list instead of moving focus.
     */
    private boolean moveMode = false;
    /**
     * Adapter position of the tab being moved, kept in step with each swap.
     */
    private int focusPosition;

    /**
     * Cap in pixels on one scroll step after a swap.
     */
    private int maxScrollDx;
    private TabItemHolder focusedHolder;

    /**
     * Set by any add, delete or swap. onDestroy then writes a preference flag.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_tab_manager_layout);

        Window window = getWindow();
        window.setBackgroundDrawable(BackgroundHelper.getDrawable2(this));

        tabManager = TabManager.INSTANCE;

        selectTitle = (TextView) findViewById(R.id.select_tab_title);
        allTitle = (TextView) findViewById(R.id.all_tab_title);
        tabManagerLayout = (TabManagerLayout) findViewById(R.id.tab_manager);
        // At most 50 chosen tabs. A click beyond that shows a toast instead of selecting.
        tabManagerLayout.setSelectLimit(50, new TabManagerLayout.TabSelectListener() {
            @Override
            public void arriveSelectLimit() {
                Toast.makeText(TabManagerActivity.this, "最多只能选择50个栏目", Toast.LENGTH_SHORT).show();
            }
        });
        tabManagerLayout.setOnAddCallback(this);
        tabManagerLayout.setOnDeleteCallback(this);

        // Characters 2 up to 5 of the title get the highlight colour and the rest get the dim
        // colour, so the string resource must be at least five characters long.
        SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.app_tab_manager_title));
        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 5, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectTitle.setText(spannable);

        spannable = new SpannableStringBuilder(getResources().getString(R.string.tab_manager_all_tab_title));
        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 5, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        allTitle.setText(spannable);

        selectRecycler = (MiddleRecyclerView) findViewById(R.id.select_tab);
        selectLayoutManager = new GiftRainLayoutManager(this, 0, false);
        selectRecycler.setLayoutManager(selectLayoutManager);
        lockRecycler = (RecyclerViewExt) findViewById(R.id.lock_tab);
        lockLayoutManager = new EdgeFocusLayout(this, 0, false);
        lockRecycler.setLayoutManager(lockLayoutManager);

        emptyText = (TextView) findViewById(R.id.no_select_text);

        // refreshTabs fills the grid and setupLists builds the two lists, and both read the same
        // TabManager data.
        refreshTabs();
        setupLists();

        maxScrollDx = getResources().getDimensionPixelSize(R.dimen.dimen_200px);

        // The guard avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Rebuilds the grid from the stored data: search tabs are dropped, displayed tabs come first
     * in displayed order, then the rest in stored order. Example: stored [a, search, b, c] with
     * displayed [c, a] gives grid order c, a, b, with c and a selected. It also refreshes the
     * saved snapshot and reports the screen opening with the displayed list.
     */
    private void refreshTabs(){
        Log.d("TabManagerActivity", "refreshData");
        tabManagerLayout.removeAllViews();

        savedTabsJson = tabManager.getAllTabDataJson();
        List<HomeTabDataObject.TabData> allTabs = tabManager.getAllTabDataList();
        List<String> displayedTabs = tabManager.getDisplayedTabs();

        int size = allTabs.size();
        List<HomeTabDataObject.TabData> innerTabs = new ArrayList<HomeTabDataObject.TabData>(size);
        for (int i = 0; i < size; i++){
            HomeTabDataObject.TabData tab = allTabs.get(i);
            if ("search".equals(tab.getType())){
                continue;
            }
            innerTabs.add(tab);
        }

        // Displayed tabs come first, in their displayed order
        int index = 1;
        for (String type : displayedTabs) {
            Iterator<HomeTabDataObject.TabData> iterator = innerTabs.iterator();
            while (iterator.hasNext()) {
                HomeTabDataObject.TabData tab = iterator.next();
                if (TextUtils.equals(tab.getType(), type)) {
                    addTabItem(tab, true, index);
                    // The break right after the removal ends use of this iterator, so it never
                    // sees the list change. A new iterator is made for the next type.
                    innerTabs.remove(tab);
                    index++;
                    break;
                }
            }
        }

        Iterator<HomeTabDataObject.TabData> iterator = innerTabs.iterator();
        while (iterator.hasNext()){
            HomeTabDataObject.TabData tab = iterator.next();
            addTabItem(tab, false, index);
            index++;
        }

        // Children were added without layout requests, so one request is made here for the whole
        // batch.
        tabManagerLayout.requestLayout();
        tabManagerLayout.requestFocus();
        reportTabChange(true, displayedTabs, null, null);
    }

    private void addTabItem(HomeTabDataObject.TabData tab, boolean selected, int index){
        // Switched-off tabs get no grid cell, so they can be neither added nor removed here.
        if (tab.getIs_off() != 1) {
            TabSelectViewHolder holder = new TabSelectViewHolder(this, tabManagerLayout);
            holder.setSelected(selected);
            holder.bindData(tab);
            tabManagerLayout.addChild(holder.getView());
        }
    }

    /**
     * Splits the displayed tabs, in displayed order, into chosen ones and switched-off ones that
     * go to the locked list. Stored tabs that are not displayed go in neither list, and the first
     * stored tab whose type matches is the one used.
     */
    private void setupLists(){
        lockedTabs = new ArrayList<HomeTabDataObject.TabData>();
        selectedTabs = new ArrayList<HomeTabDataObject.TabData>();
        List<String> displayedTabs = tabManager.getDisplayedTabs();
        List<HomeTabDataObject.TabData> tabDatas = tabManager.getAllTabDataList();

        for (String displayedTab : displayedTabs) {
            for (HomeTabDataObject.TabData tabData : tabDatas) {
                if (TextUtils.equals(tabData.getType(), displayedTab)) {
                    if (tabData.getIs_off() != 1) {
                        selectedTabs.add(tabData);
                    } else {
                        lockedTabs.add(tabData);
                    }
                    break;
                }
            }
        }

        selectAdapter = new TabAdapter(this, selectedTabs);
        selectRecycler.setAdapter(selectAdapter);
        // Posted so it runs after the list is attached: an empty list is hidden behind the empty
        // text (INVISIBLE keeps its space), otherwise the list takes focus.
        selectRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedTabs.size() == 0){
                    selectRecycler.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }else {
                    selectRecycler.requestFocus();
                }
            }
        });

        lockAdapter = new TabAdapter(this, lockedTabs);
        lockRecycler.setAdapter(lockAdapter);
        if (selectedTabs.size() == 0){
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored tab data can change while the screen is open, so the grid is rebuilt on the main
     * thread unless the activity is closing. The chosen and locked lists are not rebuilt here.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onTabDataChange(TabDataChangeEvent event){
        Log.d("TabManagerActivity", "TabDataChangeEvent ");
        if (!isFinishing()){
            refreshTabs();
        }
    }

    /**
     * Key-down events do the move-mode work. Every key-up while in move mode refreshes the side
     * icons of the moved tab, which corrects the temporary both-icons state set during a swap.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()){
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (!moveMode){
                        break;
                    }
                    Log.d("TabManagerActivity", "dispatchKeyEvent, position: "+focusPosition);
                    // At position 0 there is nothing to swap with, and the key falls through to
                    // normal focus handling.
                    if (focusPosition > 0){
                        if (focusedHolder != null){
                            focusedHolder.showBothIcons();
                        }
                        // Swapping the data and reporting it as a move keeps the focused view
                        // attached to the moved tab.
                        Collections.swap(selectedTabs, focusPosition, focusPosition-1);
                        selectAdapter.notifyItemMoved(focusPosition, focusPosition-1);
                        focusPosition--;
                        // The offset the layout manager returns for the focused tab is clamped to
                        // plus or minus maxScrollDx. For example, an offset of 350 with a cap of
                        // 200 scrolls 200, and -350 scrolls -200.
                        int dx = selectLayoutManager.getScrollOffset(selectRecycler.getFocusedChild());
                        if (dx > 0 && Math.abs(dx) > maxScrollDx){
                            dx = maxScrollDx;
                        }else if (dx < 0 && Math.abs(dx) > maxScrollDx){
                            dx = -maxScrollDx;
                        }
                        Log.d("TabManagerActivity", "dispatchKeyEvent, dx:"+dx);
                        selectRecycler.scrollBy(dx, 0);
                        changed = true;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (!moveMode){
                        break;
                    }
                    Log.d("TabManagerActivity", "dispatchKeyEvent, position: "+focusPosition);
                    // Mirrors the left case: the last position cannot move further right.
                    if (focusPosition < selectAdapter.getItemCount()-1){
                        if (focusedHolder != null){
                            focusedHolder.showBothIcons();
                        }
                        Collections.swap(selectedTabs, focusPosition, focusPosition+1);
                        selectAdapter.notifyItemMoved(focusPosition, focusPosition+1);
                        focusPosition++;
                        int dx = selectLayoutManager.getScrollOffset(selectRecycler.getFocusedChild());
                        if (dx > 0 && Math.abs(dx) > maxScrollDx){
                            dx = maxScrollDx;
                        }else if (dx < 0 && Math.abs(dx) > maxScrollDx){
                            dx = -maxScrollDx;
                        }
                        Log.d("TabManagerActivity", "dispatchKeyEvent, dx:"+dx);
                        selectRecycler.scrollBy(dx, 0);
                        changed = true;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Center or enter toggles move mode only while the chosen list has focus.
                    // Elsewhere the key goes on to the focused view, such as a grid cell.
                    if (selectRecycler != null && selectRecycler.hasFocus()){
                        if (!moveMode){
                            moveMode = true;
                            SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.tab_manager_change_title));
                            spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // This title must be at least 18 characters long, and spans 2 to 5 and
                            // 15 to 18 are highlighted.
                            spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 5, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 15, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 18, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            selectTitle.setText(spannable);
                            // The focused row's adapter position and holder are captured once
                            // here, and the swaps then keep them current.
                            focusPosition = selectRecycler.getChildAdapterPosition(selectRecycler.getFocusedChild());
                            focusedHolder = (TabItemHolder) selectRecycler.findViewHolderForAdapterPosition(focusPosition);
                            updateMoveButtons();
                        }else {
                            if (focusedHolder != null){
                                focusedHolder.hideIcons();
                            }
                            moveMode = false;
                            SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.app_tab_manager_title));
                            spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 5, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            selectTitle.setText(spannable);
                        }

                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up and down are swallowed in move mode so focus cannot leave the row being
                    // reordered.
                    if (moveMode){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back leaves move mode and restores the title instead of closing the screen.
                    // A second back closes it.
                    if (moveMode){
                        if (focusedHolder != null){
                            focusedHolder.hideIcons();
                        }
                        moveMode = false;
                        SpannableStringBuilder spannable = new SpannableStringBuilder(getResources().getString(R.string.app_tab_manager_title));
                        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(0xffFFD237), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(0xccEEEEEE), 5, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        selectTitle.setText(spannable);

                        return true;
                    }
                    break;
            }
        }else {
            if (moveMode){
                updateMoveButtons();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows only the icons for directions the tab can still move. Example: with 5 tabs, position 0
     * shows the right icon, 4 the left, and 1 to 3 both. With a single tab position 0 is checked
     * first, so only the right icon shows.
     */
    private void updateMoveButtons(){
        if (focusedHolder != null){
            if (focusPosition == 0){
                focusedHolder.showRightIcon();
            }else if (focusPosition == selectAdapter.getItemCount()-1){
                focusedHolder.showLeftIcon();
            }else {
                focusedHolder.showBothIcons();
            }
        }
    }

    /**
     * Called by the grid when a tab is selected: appends it to the end of the chosen list and
     * scrolls there. The posted check swaps the empty text back to the list once it has been laid
     * out.
     */
    @Override
    public void onAdd(HomeTabDataObject.TabData tab) {
        selectedTabs.add(tab);
        selectAdapter.notifyItemInserted(selectedTabs.size()-1);
        selectRecycler.scrollToPosition(selectedTabs.size()-1);
        selectRecycler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedTabs.size() > 0 && emptyText.getVisibility() == View.VISIBLE){
                    emptyText.setVisibility(View.GONE);
                    selectRecycler.setVisibility(View.VISIBLE);
                }
            }
        });
        changed = true;
    }

    /**
     * Called by the grid when a tab is deselected, with its position found by type. The list
     * scrolls to the row before removing it, and the posted check shows the empty text once the
     * list is empty. The changed flag is set even when no row matched.
     */
    @Override
    public void onDelete(HomeTabDataObject.TabData tab) {
        int position = selectAdapter.indexOfTab(tab);
        if (position >= 0) {
            selectRecycler.scrollToPosition(position);
            selectedTabs.remove(tab);
            selectAdapter.notifyItemRemoved(position);
            selectRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if (selectedTabs.size() == 0 && emptyText.getVisibility() == View.GONE){
                        emptyText.setVisibility(View.VISIBLE);
                        selectRecycler.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        changed = true;
    }


    @Override
    protected void onDestroy() {
        Log.d("TabManagerActivity", "onDestroy");
        EventBus.getDefault().unregister(this);

        // True only when the save reports a change, and it gates both the posted event and the
        // report.
        boolean change = false;
        // Only save when the tab data has not been replaced meanwhile
        if (TextUtils.equals(savedTabsJson, TabManager.INSTANCE.getAllTabDataJson()) && tabManagerLayout != null) {
            // Save order is locked tabs, then chosen tabs, with a search tab put first when the
            // search page is enabled. Example: locked [L], chosen [a, b] and search on give
            // [search, L, a, b].
            List<HomeTabDataObject.TabData> tabs = new ArrayList<HomeTabDataObject.TabData>();
            tabs.addAll(lockedTabs);
            tabs.addAll(selectedTabs);
            if (tabManager.showSearchPage()){
                HomeTabDataObject.TabData tab = new HomeTabDataObject.TabData();
                tab.setType("search");
                tabs.add(0, tab);
            }
            change = tabManager.saveUserTabSelection(tabs);
            if (change){
                tabManager.userChangeTabSelection();
                EventBus.getDefault().post(new TabSelectionChangeEvent());
            }

        }

        List<String> oldTabs = tabManager.getDisplayedTabs();
        // The add and delete lists hold the grid's net changes for this session.
        List<String> addTabs = tabManagerLayout.getAddTabs();
        List<String> delTabs = tabManagerLayout.getDelTabs();
        if (change){
            reportTabChange(false, oldTabs, addTabs, delTabs);
        }
        // Any edit sets the flag, even one that left the saved data unchanged.
        if (changed) {
            PreferenceStore.getInstance().putInt("key_desktop_manager_change", 3);
        }

        super.onDestroy();
    }

    /**
     * Sends one setting report. Opening lists the displayed tabs, and closing lists the tabs,
     * additions and deletions, each joined with hyphens. Example: [a, b, c] becomes a-b-c, and an
     * empty list becomes an empty string. When open is false, add and del must not be null.
     */
    private void reportTabChange(boolean open, List<String> tabs, List<String> add, List<String> del){
        ReportEvent event = new ReportEvent();
        event.setCategory("桌面频道");
        if (open){
            event.setAction("桌面频道弹出");
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<tabs.size();i++){
                sb.append(tabs.get(i));
                if (i<tabs.size()-1){
                    sb.append("-");
                }
            }
            event.setTabList(sb.toString());
        }else {
            event.setAction("桌面频道操作");
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            StringBuilder sb3 = new StringBuilder();
            for (int i=0; i<tabs.size();i++){
                sb1.append(tabs.get(i));
                if (i<tabs.size()-1){
                    sb1.append("-");
                }
            }
            for (int i=0; i<add.size();i++){
                sb2.append(add.get(i));
                if (i<add.size()-1){
                    sb2.append("-");
                }
            }
            for (int i=0; i<del.size();i++){
                sb3.append(del.get(i));
                if (i<del.size()-1){
                    sb3.append("-");
                }
            }
            event.setTabList(sb1.toString());
            event.setAddList(sb2.toString());
            event.setDelList(sb3.toString());
        }
        ReportUtil.reportSetting(event);
    }
}
