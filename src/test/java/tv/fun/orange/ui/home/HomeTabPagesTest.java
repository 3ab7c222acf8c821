package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.home.enjoy.NewEnjoyFragment;
import tv.fun.orange.ui.home.tab.TabManager;
import tv.fun.orange.widget.TvTabScroller;

/**
 * Each tab of the server's tab list opens the page its action template (and type) names, and
 * the page shows that tab's server data (stubdata/home/pages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeTabPagesTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void serve() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/pages"));
        // TabManager lives for the process: a tab order chosen in an earlier test would keep
        // that test's tab data for the types it shares with this list.
        java.lang.reflect.Method clear = TabManager.class.getDeclaredMethod("clearUserTabSelection");
        clear.setAccessible(true);
        clear.invoke(TabManager.INSTANCE);
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        HomeActivityTest.clearLeftovers();
    }

    @After
    public void endHome() {
        HomeActivityTest.end(controller);
    }

    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean requested(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://content.example" + path + "?")) {
                return true;
            }
        }
        return false;
    }

    /** Selects the tab's page as the tab bar does, and returns the page once it is entered. */
    private static Fragment open(final HomeActivity activity, ViewPager pager, String type, Class<?> pageClass) throws Exception {
        StubServer.clearRequests();
        // Tab order may follow a selection kept from an earlier start: find the tab by its type.
        pager.setCurrentItem(TabManager.INSTANCE.getDisplayedTabs().indexOf(type), false);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        Fragment page = activity.getCurrentFragment();
        assertEquals(type, activity.getCurrentTabType());
        assertEquals(pageClass, page.getClass());
        return page;
    }

    private static Object rowTitle(Fragment page) {
        return HomeActivityTest.itemAt((RecyclerView) ((BaseWaterfallFragment) page).getRecyclerView(), 0);
    }

    @Test
    public void eachTabTemplateOpensItsPageOnTheTabsServerData() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 14
                && TabManager.INSTANCE.getDisplayedTabs().contains("odd"));
        ViewPager pager = activity.findViewById(R.id.home_view_pager);

        assertEquals("Row of movie", rowTitle(open(activity, pager, "movie", BasePlayWaterfallFragment.class)));

        Fragment channels = open(activity, pager, "complete", ChannelWaterfallFragment.class);
        RecyclerView channelList = firstList(channels.getView());
        assertEquals(2, channelList.getAdapter().getItemCount());
        assertEquals("complete B", ((MediaExtend) HomeActivityTest.itemAt(channelList, 1)).getName());

        assertEquals("Row of recommend", rowTitle(open(activity, pager, "recommend", RecommendWaterfallFragment.class)));

        // Ranks, anchors and news take a tab list and load (and play) the list of the first tab.
        Fragment ranks = open(activity, pager, "rank", NewRankFragment.class);
        assertTrue(requested("/orange/list/rank1"));
        assertTrue(HomeActivityTest.texts(ranks.getView()).matches("(?s).*\\|rank1 clip (one|two)\\|.*"));
        TestViews.assertShowsItems((ViewGroup) ranks.getView().findViewById(R.id.recycler_rank_tab_list));
        Fragment anchors = open(activity, pager, "anchor", RetrieveWaterfallFragment.class);
        assertTrue(HomeActivityTest.texts(anchors.getView()).contains("anchor tab one|anchor tab two|"));
        assertTrue(requested("/orange/list/anchor1"));

        Fragment auto = open(activity, pager, "auto", AutoPlayFragment.class);
        assertTrue(HomeActivityTest.texts(auto.getView()).matches("(?s).*\\|auto [AB]\\|.*"));
        Fragment news = open(activity, pager, "news", NewsTabFragment.class);
        assertTrue(requested("/orange/list/news1"));
        assertTrue(HomeActivityTest.texts(news.getView()).matches("(?s).*\\|news1 clip (one|two)\\|.*"));

        assertEquals("Row of vplay", rowTitle(open(activity, pager, "vplay", VerticalPlayFragment.class)));
        Fragment enjoy = open(activity, pager, "enjoy", NewEnjoyFragment.class);
        assertTrue(HomeActivityTest.texts(enjoy.getView()).startsWith("enjoy A|||Zan|More|enjoy B|"));
        assertEquals("Row of kidvip", rowTitle(open(activity, pager, "kidvip", ChildVipFragment.class)));
        assertEquals("Row of my", rowTitle(open(activity, pager, "my", SettingWaterfallFragment.class)));
        // A common tab of type "shaoervip" is the child VIP page.
        assertEquals("Row of shaoervip", rowTitle(open(activity, pager, "shaoervip", ChildVipFragment.class)));
        // A template this version does not know gets the empty placeholder page.
        open(activity, pager, "odd", NullFragment.class);
    }

    /** Showing the news list does not mark its clips as played: at most the playing one is. */
    @Test
    public void theNewsListKeepsShownClipsUnplayed() throws Exception {
        tv.fun.orange.common.data.OrangeDbHelper.getInstance(GlobalApplication.getApplication()).getWritableDatabase()
                .delete("orange_content_id", "type=?", new String[]{"news"});
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 14);
        Fragment news = open(activity, activity.findViewById(R.id.home_view_pager), "news", NewsTabFragment.class);
        String texts = HomeActivityTest.texts(news.getView());
        assertTrue(texts.contains("|news1 clip one|") && texts.contains("|news1 clip two|"));
        java.util.List<MediaExtend> shown = new java.util.ArrayList<>();
        for (String id : new String[]{"61", "62"}) {
            MediaExtend clip = new MediaExtend();
            clip.setMedia_id(id);
            shown.add(clip);
        }
        Thread.sleep(500);
        assertTrue(tv.fun.orange.db.PlayHistoryManager.getInstance().queryPlayedIds("news", "news", shown).size() < 2);
    }

    @Test
    public void menuOnTheAnchorPagesThirdTabAndOkMovesItUp() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 14);
        View page = open(activity, activity.findViewById(R.id.home_view_pager), "anchor", RetrieveWaterfallFragment.class).getView();
        RecyclerView anchorTabs = page.findViewById(R.id.tab_scroller);
        anchorTabs.getChildAt(2).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // MENU asks to move the tab up; OK, on the button that has focus at open, moves it
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        try {
            TestViews.press(dialog, KeyEvent.KEYCODE_DPAD_CENTER, 0);
            assertTrue(!dialog.isShowing());
            assertEquals("anchor tab three", PreferenceStore.getInstance().getString("key_anchor_top_tab_names", ""));
        } finally {
            // the store outlives the test
            PreferenceStore.getInstance().putString("key_anchor_top_tab_names", "");
        }
    }

    private static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** A canvas of the screen's size, to draw the screen's frames on as a device does. */
    private static Canvas screen(View root) {
        return new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** Where a clips card's window place is laid out on screen (a focused card's zoom aside). */
    private static Rect windowPlace(RecyclerView list, int position) {
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        View place = card.findViewById(R.id.player_container);
        Rect at = onScreen(card);
        return new Rect(at.left + place.getLeft(), at.top + place.getTop(), at.left + place.getRight(), at.top + place.getBottom());
    }

    /**
     * The clips page rests under the tab bar: its first card, and the window that plays it, start
     * below the bar; DOWN brings the next card on screen, and the window onto it.
     */
    @Test
    public void theClipsPagesFirstCardSitsUnderTheTabBarAndDownBringsTheNext() throws Exception {
        // a TV is not in touch mode: focus goes where the keys put it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 14);
        View page = open(activity, activity.findViewById(R.id.home_view_pager), "enjoy", NewEnjoyFragment.class).getView();
        final RecyclerView list = page.findViewById(R.id.enjoy_inner_recyclerview);
        final View window = page.findViewById(R.id.enjoy_player);
        // the first card, with focus, plays in the window
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.player_container).requestFocus();
        assertTrue(waitFor(100, window::isShown));
        int barBottom = onScreen(activity.findViewById(R.id.home_top_layout)).bottom;
        assertTrue(windowPlace(list, 0).toString(), windowPlace(list, 0).top >= barBottom);
        assertEquals(windowPlace(list, 0), onScreen(window));

        // a frame drawn (the list moves focus only onto a card drawn since its last change)
        View root = activity.getWindow().getDecorView();
        root.draw(screen(root));
        HomeActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player_container).isFocused());
        Rect next = windowPlace(list, 1);
        assertTrue(next.toString(), next.top >= barBottom && next.bottom <= 1080);
        assertTrue(waitFor(100, () -> window.isShown() && windowPlace(list, 1).equals(onScreen(window))));
    }

    /**
     * A tab whose page's reply comes while the pager still slides to it shows its rows once the
     * pager settles. The pager slides on the frames the screen draws: none is drawn before the
     * reply has come.
     */
    @Test
    public void aPageWhoseReplyComesWhileThePagerSlidesShowsItsRowsOnceItSettles() throws Exception {
        // a TV is not in touch mode: focus goes where the keys put it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 14 && "movie".equals(activity.getCurrentTabType()));
        // RIGHT from the bar's first tab to the channel tab
        tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_layout).requestFocus();
        HomeActivityTest.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        final BaseFragment<?> page = (BaseFragment<?>) activity.getCurrentFragment();
        assertEquals("complete", page.getTabType());
        // its reply comes, and the page holds it back
        assertTrue(waitFor(0, () -> page.refreshFailed.get()));
        assertEquals(ViewPager.SCROLL_STATE_SETTLING, activity.getScrollState());

        final View root = activity.getWindow().getDecorView();
        final Canvas screen = screen(root);
        assertTrue(waitFor(50, () -> {
            root.draw(screen);
            RecyclerView channels = firstList(page.getView());
            Object second = channels == null ? null : HomeActivityTest.itemAt(channels, 1);
            return second instanceof MediaExtend && "complete B".equals(((MediaExtend) second).getName());
        }));
    }
}
