package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.funsupport.v7.widget.RecyclerView;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.annotation.Config;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.TestViews;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.detail.common.CommonPlayActivity;
import tv.fun.orange.ui.dialog.ExitAppDialog;
import tv.fun.orange.ui.favorite.FavoriteActivity;
import tv.fun.orange.ui.follow.FollowAnchorActivity;
import tv.fun.orange.ui.search.NewSearchActivity;
import tv.fun.orange.waterfall.item.WaterfallItemFactory;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;
import tv.fun.orange.widget.TvTabScroller;

/** The launcher screen: tab bar and the selected tab's page, both built from server data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class HomeActivityTest {
    private ActivityController<HomeActivity> controller;

    @Before
    public void serveHomeData() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home"));
        // Robolectric makes a new Application per test while GlobalApplication keeps the first.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        clearLeftovers();
    }

    @After
    public void endHome() {
        end(controller);
    }

    /**
     * Drops main-thread work earlier screens left on the app's MainHandler (their pages' refreshes)
     * and the page views they left in the shared pool, wakes EventBus's main poster, which a
     * delivery queued when an earlier test ended leaves waiting, and forgets the home data load
     * state an earlier test left.
     */
    public static void clearLeftovers() throws Exception {
        android.os.Handler main = GlobalApplication.getInstance().getMainHandler();
        if (main != null) {
            main.removeCallbacksAndMessages(null);
        }
        // the pages' shared view pool is static: views of an earlier (destroyed) screen must not be reused
        BaseWaterfallFragment.sharedRecycledViewPool.clear();
        // A list fling pauses Glide (GlideImageLoader.pauseLoading) until a posted resetLoader,
        // which an earlier test's end removed from the main looper: resume it for this start.
        tv.fun.orange.common.imageloader.GlideImageLoader.resetLoader();
        wakeEventBus();
        // A login in an earlier test reloads the home data (OrangeApplication.refreshAfterLogin)
        // and that test may end first: the load's finish is posted to the main looper, which the
        // test's end empties, so the task stays "running", this screen's run of it is refused and
        // it keeps the built-in tabs. Let the request end and forget the task's state.
        tv.fun.orange.task.HomeDataTask task = tv.fun.orange.task.LaunchTaskManager.getInstance().getHomeTask();
        if (task.isRunning()) {
            tv.fun.orange.common.jsonloader.JsonLoader loader = org.robolectric.util.ReflectionHelpers.getField(task, "jsonLoader");
            waitFor(0, () -> loader == null || !loader.isRunning());
            task.setCallback(null);
            task.cancel();
        }
        // A failed home load sets the init page's load type (HomeDataTask), which stays for the
        // process: the recommend page would then reload the default tab's page as its own.
        HomeInitDataManager.getInstance().setLoadType(HomeInitDataManager.LOAD_TYPE_NONE);
        // A boot advert delivery an earlier test saved would open over this start and hold its play.
        tv.fun.advert.util.SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).saveShareString("boot_advert_deliver", "");
    }

    /**
     * Ends a screen a test started (pause, stop, destroy), so that it no longer hears EventBus nor
     * refreshes its pages in later tests. A failure here does not hide the test's own result.
     */
    public static void end(ActivityController<?> started) {
        if (started == null) {
            return;
        }
        try {
            started.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable t) {
            System.err.println("ending " + started.get() + " failed: " + t);
        }
        android.os.Handler main = GlobalApplication.getInstance().getMainHandler();
        if (main != null) {
            main.removeCallbacksAndMessages(null);
        }
        // the pages' shared view pool is static: views of an earlier (destroyed) screen must not be reused
        BaseWaterfallFragment.sharedRecycledViewPool.clear();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View pageList(HomeActivity activity) {
        android.support.v4.app.Fragment f = activity.getCurrentFragment();
        return f instanceof BaseWaterfallFragment ? ((BaseWaterfallFragment) f).getRecyclerView() : null;
    }

    static Object itemAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder instanceof WaterfallItemViewHolder ? ((WaterfallItemViewHolder) holder).getData2() : null;
    }

    private HomeActivity startHome() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        waitFor(() -> tabs.getChildCount() == 4 && pageList(activity) != null
                && "Hot films".equals(itemAt((RecyclerView) pageList(activity), 0)));
        return activity;
    }

    /** Home started, and RIGHT from the first tab to Mine, whose server page has come. */
    private HomeActivity startHomeOnMine() throws Exception {
        final HomeActivity activity = startHome();
        TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        tabs.getChildAt(0).findViewById(R.id.tab_layout).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> pageList(activity) != null && "My corner".equals(itemAt((RecyclerView) pageList(activity), 0)));
        return activity;
    }

    @Test
    public void homeShowsServerTabsAndTheDefaultTabsPage() throws Exception {
        HomeActivity activity = startHome();
        TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        assertEquals("Movies|Mine|Charts|Desktop manager|", texts(tabs));
        assertEquals("movie", activity.getCurrentTabType());
        RecyclerView list = (RecyclerView) pageList(activity);
        assertEquals("Hot films", itemAt(list, 0));
        assertEquals("Film A", ((MediaExtend) itemAt(list, 1)).getName());
        assertEquals("101", ((MediaExtend) itemAt(list, 1)).getMedia_id());
    }

    static void press(android.app.Activity activity, int keyCode) {
        // Through the window's view root, as a remote's key arrives (focus moves there).
        android.view.ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
    }

    static Object focusedItem(RecyclerView list) {
        View focused = list.getFocusedChild();
        if (focused == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = list.getChildViewHolder(focused);
        return holder instanceof WaterfallItemViewHolder ? ((WaterfallItemViewHolder) holder).getData2() : null;
    }

    @Test
    public void dpadMovesThroughTheRowsAndOkOpensTheItem() throws Exception {
        HomeActivity activity = startHome();
        RecyclerView list = (RecyclerView) pageList(activity);
        list.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101", ((MediaExtend) focusedItem(list)).getMedia_id());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("102", ((MediaExtend) focusedItem(list)).getMedia_id());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("105", ((MediaExtend) focusedItem(list)).getMedia_id());

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CommonPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("105", started.getStringExtra("intent_id"));
    }

    @Test
    public void backShowsTheExitDialogAndYesClosesHome() throws Exception {
        HomeActivity activity = startHome();
        press(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitAppDialog);
        assertTrue(dialog.isShowing());
        assertFalse(((TextView) dialog.findViewById(R.id.exit_app_yes)).getText().toString().isEmpty());
        assertFalse(((TextView) dialog.findViewById(R.id.exit_app_no)).getText().toString().isEmpty());
        assertTrue(activity.isPlayBlocked());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.exit_app_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topEntriesOpenSearchSubscriptionsAndChildLock() throws Exception {
        HomeActivity activity = startHome();
        Application app = RuntimeEnvironment.getApplication();
        // the entries stand apart, and the one the D-pad is on looks other than the rest
        View[] entries = {activity.findViewById(R.id.search_entry), activity.findViewById(R.id.top_child_lock),
                activity.findViewById(R.id.subscribe_entry)};
        assertTrue(entries[0].getRight() < entries[1].getLeft() && entries[1].getRight() < entries[2].getLeft());
        for (View focused : entries) {
            focused.requestFocus();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(focused.isFocused());
            for (View other : entries) {
                if (other != focused) {
                    assertNotEquals(look(other), look(focused));
                }
            }
        }
        activity.findViewById(R.id.search_entry).performClick();
        assertEquals(NewSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.subscribe_entry).performClick();
        Intent follow = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowAnchorActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(2, follow.getIntExtra("tab_index", -1));

        // No time-lock password yet (another test may have set one): the child lock entry opens
        // the password screen to create one.
        tv.fun.orange.common.data.PreferenceStore.getInstance().putString("key_time_lock_psd", "");
        activity.findViewById(R.id.top_child_lock).performClick();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(tv.fun.orange.ui.timeLock.TimeLockPsdManagerActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(5, lock.getIntExtra("intent_psd_type", -1));
    }

    /** An entry's background colour and its text colour. */
    private static String look(View entry) {
        TextView text = entry instanceof TextView ? (TextView) entry : (TextView) entry.findViewById(R.id.subscribe_text);
        return ((android.graphics.drawable.GradientDrawable) entry.getBackground().getCurrent()).getColor().getDefaultColor()
                + "/" + text.getCurrentTextColor();
    }

    @Test
    public void movingAlongTheTabBarOpensThatTabsPage() throws Exception {
        final HomeActivity activity = startHome();
        TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        tabs.getChildAt(0).findViewById(R.id.tab_layout).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> "my".equals(activity.getCurrentTabType()) && pageList(activity) != null
                && "My corner".equals(itemAt((RecyclerView) pageList(activity), 0)));
        assertEquals("my", activity.getCurrentTabType());
        assertEquals("History", ((MediaExtend) itemAt((RecyclerView) pageList(activity), 1)).getName());
    }

    /**
     * Cards with a part left out still bind: a vplay poster with a short description but no name,
     * a scroll row's still without a name, the VIP entry of user data without its account part,
     * and a vertical-play row without clips.
     */
    @Test
    public void cardsWithoutANameOrAccountPartStillBind() throws Exception {
        final HomeActivity activity = startHome();
        ViewGroup list = (ViewGroup) pageList(activity);
        assertTrue(WaterfallItemFactory.INSTANCE.getItem(activity, 5001, list).updateData(
                com.alibaba.fastjson.JSON.parseObject("{\"action_template\":\"vplay\",\"aword\":\"A short clip\"}", MediaExtend.class)));
        assertTrue(WaterfallItemFactory.INSTANCE.getItem(activity, 6003, list).updateData(new tv.fun.orange.mediavip.bean.UserVipData()));
        tv.fun.orange.waterfall.item.scroll.ScrollItemAdapter stills = new tv.fun.orange.waterfall.item.scroll.ScrollItemAdapter(activity, 2103);
        stills.setData(new java.util.ArrayList<>(java.util.Collections.singletonList(
                com.alibaba.fastjson.JSON.parseObject("{\"action_template\":\"mplay\",\"media_id\":\"119\"}", MediaExtend.class))), "Stills", 0);
        stills.bindHolder(stills.createHolder(list, 2103), 0);
        WaterfallItemViewHolder clips = WaterfallItemFactory.INSTANCE.getItem(activity, 9001, list);
        assertTrue(clips.updateData(new java.util.ArrayList<MediaExtend>()));
        View upright = clips.getRootView();
        upright.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        upright.layout(0, 0, 1920, 700);
    }

    /**
     * Logged out, with no user data yet, the Mine page's own entry row (shown once the page is
     * entered again after its server page) names what each entry opens: log in, planting, growth tasks.
     */
    @Test
    public void theMinePagesEntriesShowTheirWordsLoggedOut() throws Exception {
        final HomeActivity activity = startHomeOnMine();
        // the tab bar takes key-downs 90 ms apart
        Thread.sleep(100);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Thread.sleep(100);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        final View[] row = new View[1];
        assertTrue(waitFor(() -> {
            RecyclerView list = (RecyclerView) pageList(activity);
            RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(0);
            row[0] = holder instanceof tv.fun.orange.waterfall.item.VipLoginItemHolder ? holder.itemView : null;
            return "my".equals(activity.getCurrentTabType()) && row[0] != null;
        }));
        assertEquals(activity.getString(R.string.my_login) + "|" + activity.getString(R.string.my_planting) + "|"
                + activity.getString(R.string.my_growth_task) + "|", texts(row[0]));
    }

    /** A page's home entry (NavigationView, key_reset) finds home back on its default tab. */
    @Test
    public void pagesHomeEntryBringsHomeBackToItsDefaultTab() throws Exception {
        final HomeActivity activity = startHome();
        activity.onTabSelection(new tv.fun.orange.event.TabSelectionEvent("my"));
        waitFor(() -> "my".equals(activity.getCurrentTabType()));

        new tv.fun.orange.widget.NavigationView(activity, null).findViewById(R.id.home_entry).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // home is a single task: the running screen gets the intent
        controller.newIntent(home);
        waitFor(() -> "movie".equals(activity.getCurrentTabType()) && pageList(activity) != null
                && "Hot films".equals(itemAt((RecyclerView) pageList(activity), 0)));
        assertEquals("movie", activity.getCurrentTabType());
    }

    @Test
    public void jumpTabItemOpensTheTabOfItsType() throws Exception {
        final HomeActivity activity = startHome();
        MediaExtend item = new MediaExtend();
        item.setAction_template("jumptab");
        item.setType("rank");
        tv.fun.orange.MediaClickHelper.doMediaClick(activity, item);
        waitFor(() -> "rank".equals(activity.getCurrentTabType()));
        assertEquals("rank", activity.getCurrentTabType());
    }

    /** A page's banner (its slide row) shows its centred page at a size, with the page's picture. */
    @Test
    public void theBannerShowsItsPageWithItsPicture() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/banner"));
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final View[] page = new View[1];
        assertTrue(waitFor(() -> {
            RecyclerView list = (RecyclerView) pageList(activity);
            RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(0);
            page[0] = row instanceof tv.fun.orange.media.adapterItems.BannerItem
                    ? ((tv.fun.orange.media.adapterItems.BannerItem) row).findChildByPosition(0) : null;
            return page[0] != null && ((ImageView) page[0].findViewById(R.id.image)).getDrawable() != null;
        }));
        ImageView picture = page[0].findViewById(R.id.image);
        assertTrue("the banner's page has no size", page[0].isShown() && page[0].getWidth() > 0 && page[0].getHeight() > 0);
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("the banner's picture is not on screen", picture.getGlobalVisibleRect(shown) && shown.width() > 0 && shown.height() > 0);
    }

    /** The home start loads what its pages read: the Mine page's guess row, the recommend page's advert, the guide ad. */
    @Test
    public void homeStartLoadsTheGuessRowTheRecommendAdvertAndTheGuideAd() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/loads"));
        GlobalDataManager manager = GlobalDataManager.getInstance();
        manager.setGuessData(null);
        org.robolectric.util.ReflectionHelpers.setField(manager, "homeAdvertRequested", false);
        // the code names no ad configuration address (README)
        org.robolectric.util.ReflectionHelpers.setStaticField(tv.fun.orange.player.advert.AdFormat.class, "adConfigUrl", "http://adconfig.example/config");
        try {
            controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
            final HomeActivity activity = controller.get();
            waitFor(() -> activity.getCurrentFragment() instanceof RecommendWaterfallFragment && manager.getGuessData() != null
                    && org.robolectric.util.ReflectionHelpers.getField(activity.getCurrentFragment(), "insertAdvert") != null);
            tv.fun.orange.bean.HomeInsertAdvertBean advert = org.robolectric.util.ReflectionHelpers.getField(activity.getCurrentFragment(), "insertAdvert");
            assertEquals("http://img.example/remd.png", advert.getData().get(0).getAd_list()[0].getMaterial());
            // the Mine page takes the guess row the start loaded
            assertEquals("Guess A", manager.getGuessData().getData().get(0).getName());
            assertTrue(tv.fun.orange.common.data.PreferenceStore.getInstance().getString("guild_ad_json").contains("guide.png"));

            activity.onTabSelection(new tv.fun.orange.event.TabSelectionEvent("my"));
            waitFor(() -> texts(activity.getCurrentFragment().getView()).contains("Guess B|"));
            assertTrue(texts(activity.getCurrentFragment().getView()).matches("(?s).*\\|Guess A\\|.*\\|Guess B\\|.*"));
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(tv.fun.orange.player.advert.AdFormat.class, "adConfigUrl", "");
            org.robolectric.util.ReflectionHelpers.setStaticField(tv.fun.orange.player.advert.AdFormat.class, "sAdConfig", null);
            org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(tv.fun.orange.event.HomeAdvertDataEvent.class);
            tv.fun.orange.common.data.PreferenceStore.getInstance().putString("guild_ad_json", "");
            manager.setGuessData(null);
        }
    }

    /**
     * A home start with media_id plays that media first on the auto-play (recommend) page, and gives
     * the id once; with an id the page lacks it plays the page's own pick (its first, on a first load).
     */
    @Test
    public void homeStartWithAMediaIdPlaysThatMediaFirst() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/playfirst"));
        for (String[] idAndPlay : new String[][] {{"303", "303"}, {"999", "301"}}) {
            end(controller);
            clearLeftovers();
            StubServer.clearRequests();
            controller = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("media_id", idAndPlay[0])).setup().windowFocusChanged(true);
            final HomeActivity activity = controller.get();
            waitFor(() -> pageList(activity) != null && ((RecyclerView) pageList(activity)).findViewHolderForAdapterPosition(0)
                    instanceof tv.fun.orange.waterfall.item.VideoPlayItem);
            final java.util.List<String> plays = new java.util.ArrayList<>();
            waitFor(200, () -> {
                for (String[] r : StubServer.requests()) {
                    if (r[1].startsWith("http://content.example/media/episode/v2?id=")) {
                        plays.add(r[1].replaceAll(".*\\?id=(\\d+).*", "$1"));
                    }
                }
                return !plays.isEmpty();
            });
            assertEquals(idAndPlay[1], plays.get(0));
            assertEquals(null, activity.takeMediaIdToPlay());
        }
    }

    /** A home start whose play row holds two Youku items plays the first (its ups asked with its vid); a pick of the second plays the second and marks it playing. */
    @Test
    public void aPlayRowOfYoukuItemsPlaysTheFirstAndAPickedSecond() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/youkurow"));
        StubServer.clearRequests();
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        assertTrue("the first is not asked for", waitFor(200, () -> upsAsked("XV1")));
        tv.fun.orange.waterfall.item.VideoPlayItem row = (tv.fun.orange.waterfall.item.VideoPlayItem)
                ((RecyclerView) pageList(activity)).findViewHolderForAdapterPosition(0);
        RecyclerView list = (RecyclerView) row.getPlayListView();
        // the player window has its size and the list shows both entries with their names
        assertTrue(row.getPlayerView().getWidth() > 0 && row.getPlayerView().getHeight() > 0);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Clip A", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("Clip B", ((TextView) second.findViewById(R.id.title)).getText().toString());
        assertTrue(second.getHeight() > 0 && second.getBottom() <= list.getHeight());
        // a pick of the second entry: focus on it and ENTER
        second.requestFocus();
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue("the second is not asked for", waitFor(200, () -> upsAsked("XV2")));
        assertEquals("312", ((tv.fun.orange.waterfall.item.VideoPlayItem.PlayListAdapter) list.getAdapter()).playingMediaId);
    }

    /**
     * A home start whose play row holds a Youku item and an orange one, each with a poster: the
     * playing item's poster shows while it loads and fades out at its first frame, as the media
     * player tells it; a pick of the other entry shows that entry's poster until its own first frame.
     */
    @Test
    public void aPlayRowShowsTheItemsPosterUntilItsFirstFrame() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/posterrow"));
        StubServer.clearRequests();
        final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        assertTrue("the first is not asked for", waitFor(200, () -> upsAsked("XV1")));
        tv.fun.orange.waterfall.item.VideoPlayItem row = (tv.fun.orange.waterfall.item.VideoPlayItem)
                ((RecyclerView) pageList(activity)).findViewHolderForAdapterPosition(0);
        ImageView poster = row.itemView.findViewById(R.id.poster);
        for (String image : new String[] {"a.png", "b.png"}) {
            if (image.equals("b.png")) {
                // a pick of the second (orange) entry: focus on it and ENTER
                ((RecyclerView) row.getPlayListView()).findViewHolderForAdapterPosition(1).itemView.requestFocus();
                press(activity, KeyEvent.KEYCODE_ENTER);
            }
            // the device makes the player's surface, and the item plays
            final int created = players.size();
            assertTrue("the item does not play", waitFor(200, () -> {
                if (players.size() == created) {
                    TestViews.showSurfaces(row.getPlayerView());
                }
                return players.size() > created && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
            }));
            assertTrue("the poster does not show", poster.isShown() && poster.getAlpha() == 1 && poster.getImageAlpha() == 255);
            assertEquals("http://img.example/" + image, poster.getTag(R.id.tag_cell_url));
            // its first frame, as the media player tells it
            players.get(players.size() - 1).invokeInfoListener(android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(View.INVISIBLE, poster.getVisibility());
        }
    }

    /**
     * Home on the play pages' data, with no tab order chosen in an earlier test (it would leave out
     * these pages' tabs); answers the media players it makes, whose clips last clipMillis.
     */
    private java.util.List<ShadowMediaPlayer> openPlayPages(int clipMillis) throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/playpages"));
        java.lang.reflect.Method clear = tv.fun.orange.ui.home.tab.TabManager.class.getDeclaredMethod("clearUserTabSelection");
        clear.setAccessible(true);
        clear.invoke(tv.fun.orange.ui.home.tab.TabManager.INSTANCE);
        final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(clipMillis, 0));
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        return players;
    }

    /**
     * The pages that play in a window of their own (ranks, home's default tab here, then news and
     * clips, opened as the tab bar opens them) play their first clip there once it is prepared, and
     * show its title and anchor under the window.
     */
    @Test
    public void theRankNewsAndClipPagesPlayTheirFirstClipInTheirWindow() throws Exception {
        final java.util.List<ShadowMediaPlayer> players = openPlayPages(40000);
        final HomeActivity activity = controller.get();
        for (String[] page : new String[][] {{"rank", "The first clip of the chart", "Anchor One"},
                {"news", "The first news clip", "News Anchor"}, {"auto", "The first auto clip", "Auto Anchor"}}) {
            final int created = players.size();
            ((android.support.v4.view.ViewPager) activity.findViewById(R.id.home_view_pager)).setCurrentItem(
                    tv.fun.orange.ui.home.tab.TabManager.INSTANCE.getDisplayedTabs().indexOf(page[0]), false);
            // the device makes the player's surface, and the clip is prepared and plays
            assertTrue(page[0] + ": the first clip does not play", waitFor(200, () -> {
                if (players.size() == created) {
                    TestViews.showSurfaces(activity.getWindow().getDecorView());
                }
                return page[0].equals(activity.getCurrentTabType()) && players.size() > created
                        && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
            }));
            View view = activity.getCurrentFragment().getView();
            View player = view.findViewById(R.id.player_layout);
            assertTrue(player.isShown() && player.getWidth() > 0 && player.getHeight() > 0);
            TextView title = view.findViewById(R.id.playing_item_title);
            assertTrue(title.isShown() && title.getTop() >= player.getBottom());
            assertTrue(title.getText().toString().startsWith(page[1]));
            assertEquals(page[2], ((TextView) view.findViewById(R.id.anchor_top_name)).getText().toString());
        }
    }

    /** OK on a rank row plays that row's clip in the page's window. */
    @Test
    public void okOnARankRowPlaysItsClip() throws Exception {
        // clips long enough not to end (and the next play) while the test waits; the rank page is
        // home's default tab here, and its first clip plays
        final java.util.List<ShadowMediaPlayer> players = openPlayPages(3600000);
        final HomeActivity activity = controller.get();
        assertTrue(waitFor(200, () -> {
            if (players.isEmpty()) {
                TestViews.showSurfaces(activity.getWindow().getDecorView());
            }
            return !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
        }));
        View page = activity.getCurrentFragment().getView();
        TextView title = page.findViewById(R.id.playing_item_title);
        assertTrue(title.getText().toString().startsWith("The first clip"));
        // OK on the third row, a second on (the page ignores a click within a second of the clock's
        // start, which on a device is its boot, and Robolectric's clock starts with each test)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((RecyclerView) page.findViewById(R.id.recycler_rank_list)).findViewHolderForAdapterPosition(2).itemView.requestFocus();
        final int created = players.size();
        press(activity, KeyEvent.KEYCODE_ENTER);
        assertTrue("the third row's clip does not play", waitFor(200, () -> {
            if (players.size() == created) {
                TestViews.showSurfaces(activity.getWindow().getDecorView());
            }
            return players.size() > created && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED
                    && "Third clip".contentEquals(title.getText());
        }));
    }

    /**
     * Home, on a TV (not in touch mode), on a page of scroll rows: a titled anchor (star) row first,
     * then a row of stills (general23), one of posters (general24) and a vertical-play row; it
     * answers the media players it makes. Focus is put on the anchor row's first card.
     */
    private java.util.List<ShadowMediaPlayer> openScrollRows() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/scrollrows"));
        final java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        waitFor(() -> pageList(activity) != null && "Our anchors".equals(itemAt((RecyclerView) pageList(activity), 0))
                && itemAt((RecyclerView) pageList(activity), 1) != null);
        ((RecyclerView) pageList(activity)).findViewHolderForAdapterPosition(1).itemView.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anchor A", ((MediaExtend) focusedItem((RecyclerView) pageList(activity))).getName());
        return players;
    }

    /** DOWN goes through the row of stills and the row of posters, each card with its title, and on past them. */
    @Test
    public void downGoesThroughTheRowsOfStillsAndPosters() throws Exception {
        openScrollRows();
        HomeActivity activity = controller.get();
        for (String title : new String[] {"Still A", "Poster A"}) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            TextView shown = pageList(activity).findFocus().findViewById(R.id.title);
            assertTrue(shown.isShown());
            assertEquals(title, shown.getText().toString());
        }
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Upright A", ((TextView) pageList(activity).findFocus().findViewById(R.id.name)).getText().toString());
    }

    /**
     * The row of eight stills shows several cards side by side on screen, each with its whole title,
     * and RIGHT walks all eight; the focused card's zoom, which reaches past the row's top and
     * bottom, is not clipped by the row.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words take their real widths
    public void rightWalksAllEightStillsSideBySide() throws Exception {
        openScrollRows();
        HomeActivity activity = controller.get();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        RecyclerView row = (RecyclerView) pageList(activity).findFocus().getParent();
        assertTrue(row.getChildCount() >= 4);
        for (ViewGroup g = row; g != pageList(activity); g = (ViewGroup) g.getParent()) {
            assertFalse(g.getClipChildren());
        }
        for (int i = 0; i < 4; i++) {
            assertTrue(row.getChildAt(i).getLeft() >= (i == 0 ? 0 : row.getChildAt(i - 1).getRight()));
            assertTrue(row.getChildAt(i).getRight() <= row.getWidth());
        }
        for (char c = 'A'; c <= 'H'; c++) {
            TextView title = pageList(activity).findFocus().findViewById(R.id.title);
            assertEquals("Still " + c, title.getText().toString());
            assertTrue(title.isShown() && title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /** A still whose title fits shows its one-line text under the title while it is focused. */
    @Test
    public void aStillsOneLineTextShowsWhileItIsFocused() throws Exception {
        openScrollRows();
        HomeActivity activity = controller.get();
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        View card = pageList(activity).findFocus();
        assertEquals("Still A", ((TextView) card.findViewById(R.id.title)).getText().toString());
        TextView aword = card.findViewById(R.id.aword);
        assertTrue(aword.isShown());
        assertEquals("A river film", aword.getText().toString());
    }

    /** UP from the first card of a page whose first row is a titled anchor row reaches the tab bar. */
    @Test
    public void upFromAnAnchorFirstRowReachesTheTabBar() throws Exception {
        openScrollRows();
        HomeActivity activity = controller.get();
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(activity.findViewById(R.id.home_tab_scroller).hasFocus());
    }

    /**
     * On the grid page home opens on and on Mine (stub pages of four rows): DOWN until the page
     * scrolls (its list then reaches up over the bar), UP back to the first row and into the tab
     * bar; DOWN from the bar enters the page again.
     */
    @Test
    public void downFromTheTabBarEntersAPageScrolledDownAndBackUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/longpages"));
        // a TV is not in touch mode: focus goes where the keys put it
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        final HomeActivity activity = controller.get();
        final TvTabScroller tabs = activity.findViewById(R.id.home_tab_scroller);
        final View pager = activity.findViewById(R.id.home_view_pager);
        final View root = activity.getWindow().getDecorView();
        final android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1920, 1080, android.graphics.Bitmap.Config.ARGB_8888));
        for (final String tab : new String[] {"movie", "my"}) {
            if ("my".equals(tab)) {
                // from the grid page's first row, UP to its tab and RIGHT to Mine
                pressApart(activity, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            // the page has come, and the pager, sliding on the frames drawn, shows it
            assertTrue(waitFor(() -> {
                root.draw(screen);
                return pageList(activity) != null && ("Row 1 of " + tab).equals(itemAt((RecyclerView) pageList(activity), 0))
                        && pager.getScrollX() == (("my".equals(tab) ? 1 : 0) * pager.getWidth());
            }));
            View list = pageList(activity);
            for (int i = 0; i < 6 && list.getTop() != 0; i++) {
                pressApart(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            assertEquals(0, list.getTop());
            for (int i = 0; i < 6 && !tabs.hasFocus(); i++) {
                pressApart(activity, KeyEvent.KEYCODE_DPAD_UP);
            }
            assertTrue(tabs.hasFocus());
            pressApart(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue(tab, list.hasFocus());
        }
    }

    /**
     * The vertical-play row shows its cells side by side on screen, and the middle one's clip plays
     * over that cell's poster, at its size.
     */
    @Test
    public void theVerticalPlayRowPlaysItsMiddleCellsClipOverItsPoster() throws Exception {
        final java.util.List<ShadowMediaPlayer> players = openScrollRows();
        final HomeActivity activity = controller.get();
        for (int i = 0; i < 3; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        View cell = pageList(activity).findFocus();
        RecyclerView row = (RecyclerView) cell.getParent();
        assertEquals("Upright A", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        assertTrue(row.getChildCount() >= 5);
        for (int i = 1; i < row.getChildCount(); i++) {
            assertTrue(row.getChildAt(i - 1).getRight() <= row.getChildAt(i).getLeft());
        }
        // the device makes the player's surface, and the clip plays
        final View player = activity.findViewById(R.id.player_layout);
        assertTrue("the clip does not play", waitFor(200, () -> {
            if (players.isEmpty()) {
                TestViews.showSurfaces(player);
            }
            return !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
        }));
        android.graphics.Rect poster = new android.graphics.Rect();
        android.graphics.Rect window = new android.graphics.Rect();
        View posterView = cell.findViewById(R.id.poster);
        posterView.getDrawingRect(poster);
        ((ViewGroup) player.getParent()).offsetDescendantRectToMyCoords(posterView, poster);
        player.getHitRect(window);
        assertTrue(player.isShown());
        assertEquals(poster, window);
    }

    private static boolean upsAsked(String vid) {
        for (String[] r : StubServer.requests()) {
            if (r[1].startsWith("http://video-api.example/ups/get.json?") && r[1].contains("&vid=" + vid + "&")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Eight favourites added (as the MENU adds them) show on the Mine page as 5001 posters under
     * their whole row title, and focus moves over them: each card keeps its size. The eighth place
     * is a more tile, and so is the fourth of the history row (short videos watched): each shows
     * the word its row gives it, and the favourites' one looks focused only when it is. DOWN leaves
     * the row.
     */
    @Test
    public void focusMovesOverTheMinePagesFavorites() throws Exception {
        final HomeActivity activity = startHomeOnMine();
        tv.fun.orange.db.HandleDbManager db = tv.fun.orange.db.HandleDbManager.getInstance();
        try {
            for (int i = 1; i <= 8; i++) {
                db.addVideoFavorite("90" + i, "vplay", "Fav " + i, "", "", 0, "");
                tv.fun.orange.db.HistoryDao.getInstance().saveSvideoHistory(com.alibaba.fastjson.JSON.parseObject(
                        "{media_id:'h" + i + "',name:'Clip " + i + "'}", tv.fun.orange.bean.SvideoInfo.SvideoData.class), 10, 60, "hd");
            }
            final int[] p = {0};
            final RecyclerView list = (RecyclerView) pageList(activity);
            // the page reloads its favourites when one is added, once for each: wait for them, and
            // for the reloads to be done (no load running, no change event or refresh waiting on
            // the main looper), so that none rebuilds the rows while focus moves
            java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) GlobalApplication.getInstance().getCommonExecutor();
            assertTrue(waitFor(200, () -> {
                for (p[0] = 0; p[0] < list.getAdapter().getItemCount(); p[0]++) {
                    Object item = itemAt(list, p[0]);
                    if (item instanceof MediaExtend && "vplay".equals(((MediaExtend) item).getAction_template())) {
                        return itemAt(list, p[0] + 1) instanceof MediaExtend && "vplay".equals(((MediaExtend) itemAt(list, p[0] + 1)).getAction_template())
                                && loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
                    }
                }
                return false;
            }));
            // 200 and 400 ms after each refresh the page scrolls to its top and hands focus on
            // (refreshData): let that pass, or it stops the scroll that a focus move starts
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            View first = list.findViewHolderForAdapterPosition(p[0]).itemView;
            // the row's title is as wide as its whole text
            tv.fun.orange.commonres.widget.SimpleTextView rowTitle = list.findViewHolderForAdapterPosition(p[0] - 1).itemView.findViewById(R.id.title);
            android.text.TextPaint paint = org.robolectric.util.ReflectionHelpers.getField(rowTitle, "textPaint");
            assertTrue(rowTitle.getWidth() >= paint.measureText((String) itemAt(list, p[0] - 1)));
            int height = first.getHeight();
            first.requestFocus();
            shadowOf(Looper.getMainLooper()).idle();
            // a focused poster shows its play icon
            assertEquals(View.VISIBLE, first.findViewById(R.id.play_icon).getVisibility());
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(itemAt(list, p[0] + 1), focusedItem(list));
            assertTrue(((MediaExtend) itemAt(list, p[0] + 1)).getName().startsWith("Fav "));
            assertEquals(View.GONE, first.findViewById(R.id.play_icon).getVisibility());
            assertEquals(View.VISIBLE, list.getFocusedChild().findViewById(R.id.play_icon).getVisibility());
            assertEquals(height, first.getHeight());
            assertEquals(height, list.getFocusedChild().getHeight());
            // DOWN, RIGHT, RIGHT: the more tile, which changes its look as it takes focus
            View more = list.findViewHolderForAdapterPosition(p[0] + 7).itemView;
            android.graphics.drawable.Drawable unfocused = more.getBackground().getCurrent();
            pressApart(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals(more, list.getFocusedChild());
            assertNotEquals(unfocused, more.getBackground().getCurrent());
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals("more_history", ((MediaExtend) focusedItem(list)).getAction_template());
            for (View tile : new View[] {more, list.getFocusedChild()}) {
                java.util.ArrayList<View> words = new java.util.ArrayList<>();
                tile.findViewsWithText(words, activity.getString(R.string.favorite_more), View.FIND_VIEWS_WITH_TEXT);
                assertTrue(!words.isEmpty() && words.get(0).isShown());
            }
        } finally {
            for (int i = 1; i <= 8; i++) {
                db.removeFavorite("90" + i, "vplay");
                db.deleteHistory("h" + i, "vplay");
            }
            waitFor(0, () -> java.util.stream.IntStream.rangeClosed(1, 8).noneMatch(i -> db.isFavorite("90" + i, "vplay")));
        }
    }

    /**
     * Two films watched (recorded as the player records them, one to its middle) and a favourite
     * saved: the Mine page history cell's "All history" opens the history tab listing both films,
     * each card with the film's still, OK on the one left in its middle opens its player (which starts a title at its saved time:
     * PlayHistoryResumeTest), the favourites tab lists the favourite, and the phone tab (no store)
     * shows the no-data view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cards' pictures draw
    public void allHistoryListsTheWatchedFilmsAndTheFavoritesTabTheFavorite() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/allhistory"));
        // a TV is never in touch mode: the page's tabs and cards take focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        tv.fun.orange.db.HandleDbManager db = tv.fun.orange.db.HandleDbManager.getInstance();
        android.database.sqlite.SQLiteDatabase data = tv.fun.orange.common.data.OrangeDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // start without the play history an earlier test left (a fresh install has none)
        data.delete("orange_history_long", null, null);
        ActivityController<FavoriteActivity> page = null;
        try {
            for (String[] film : new String[][]{{"m700", "River Town", "1800"}, {"m701", "Hill Road", "3600"}}) {
                tv.fun.orange.favoritedb.PlayHistoryDao.getInstance().recordPlayHistory3(0, com.alibaba.fastjson.JSON.parseObject(
                        "{data:{media_id:'" + film[0] + "',name:'" + film[1] + "',mtype:'movie',action_template:'mplay',order:'asc',"
                                + "still:'http://img.example/p.png',is_singleset:true,item:[{episode_id:'" + film[0] + "e1',index:'1'}]}}",
                        tv.fun.orange.bean.EpisodesPageInfo.class), "dvd", 0, Integer.parseInt(film[2]), 3600, 0);
            }
            db.addFavorite("8801", "mplay", "Fav Film", "");
            final HomeActivity activity = startHomeOnMine();
            // DOWN from the page's first card to the history cell's "All history" box
            RecyclerView list = (RecyclerView) pageList(activity);
            list.findViewHolderForAdapterPosition(1).itemView.requestFocus();
            for (int i = 0; i < 8 && activity.getWindow().getDecorView().findFocus().getId() != R.id.youku_history_item_all_container; i++) {
                press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            assertEquals(R.id.youku_history_item_all_container, activity.getWindow().getDecorView().findFocus().getId());
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            page = Robolectric.buildActivity(FavoriteActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().windowFocusChanged(true);
            FavoriteActivity favorites = page.get();
            RecyclerView grid = favorites.findViewById(R.id.favorite_list);
            assertTrue(waitFor(100, () -> grid.getChildCount() == 2 && grid.hasFocus()));
            assertTrue(texts(grid), texts(grid).contains("River Town") && texts(grid).contains("Hill Road"));
            // each card shows the film's still (stub picture p.png, one solid blue that RGB_565 keeps)
            for (int i = 0; i < 2; i++) {
                View poster = grid.getChildAt(i).findViewById(R.id.poster);
                assertTrue(waitFor(() -> centreColour(poster) == 0xFF296DA5));
            }
            if (!texts(grid.getFocusedChild()).contains("River Town")) {
                press(favorites, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            press(favorites, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent play = shadowOf(favorites).getNextStartedActivity();
            assertEquals(CommonPlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals("m700", play.getStringExtra("intent_id"));

            press(favorites, KeyEvent.KEYCODE_DPAD_UP);
            press(favorites, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(waitFor(() -> texts(grid).contains("Fav Film") && !texts(grid).contains("River Town")));
            // the phone tab has no store here: the no-data view stands in place of the list
            press(favorites, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(waitFor(() -> !grid.isShown() && favorites.findViewById(R.id.no_data_title).isShown()));
        } finally {
            end(page);
            data.delete("orange_history_long", null, null);
            db.removeFavorite("8801", "mplay");
            waitFor(0, () -> !db.isFavorite("8801", "mplay"));
            tv.fun.orange.utils.CommonConfig.setMediaVipEnabled(false);
        }
    }

    /** The colour at the middle of the view as it draws (graphics mode NATIVE). */
    static int centreColour(View view) {
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * A film favourited on its detail page (its Favorite button) shows on the Mine page's
     * favourites row and on the favourites page as the row's more tile opens it (tab 1), and OK on
     * either opens the film.
     */
    @Test
    public void aFilmFavoritedOnItsDetailPageShowsOnMineAndOnTheFavoritesPage() throws Exception {
        final HomeActivity activity = startHomeOnMine();
        StubServer.serve(new File("src/test/resources/stubdata/detail"));
        MediaExtend film = new MediaExtend();
        film.setAction_template("mplay");
        film.setMedia_id("m100");
        tv.fun.orange.MediaClickHelper.doMediaClick(activity, film);
        ActivityController<CommonPlayActivity> detail = Robolectric.buildActivity(CommonPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ActivityController<FavoriteActivity> page = null;
        tv.fun.orange.db.HandleDbManager db = tv.fun.orange.db.HandleDbManager.getInstance();
        try {
            TextView title = detail.get().findViewById(R.id.common_detail_title);
            assertTrue(waitFor(() -> "River Town".contentEquals(title.getText())));
            detail.get().findViewById(R.id.common_detail_fav_button).performClick();
            TextView collect = detail.get().findViewById(R.id.common_tv_collect);
            assertTrue(waitFor(() -> activity.getString(R.string.has_favorited).contentEquals(collect.getText())));
            end(detail);
            detail = null;

            // the favourites row, once the page's reloads are done (as focusMovesOverTheMinePagesFavorites)
            final RecyclerView list = (RecyclerView) pageList(activity);
            final int[] p = {0};
            java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) GlobalApplication.getInstance().getCommonExecutor();
            assertTrue(waitFor(200, () -> {
                for (p[0] = 0; p[0] < list.getAdapter().getItemCount(); p[0]++) {
                    Object item = itemAt(list, p[0]);
                    if (item instanceof MediaExtend && "m100".equals(((MediaExtend) item).getMedia_id())) {
                        return loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
                    }
                }
                return false;
            }));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            list.findViewHolderForAdapterPosition(p[0]).itemView.requestFocus();
            shadowOf(Looper.getMainLooper()).idle();
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(CommonPlayActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("m100", opened.getStringExtra("intent_id"));

            page = Robolectric.buildActivity(FavoriteActivity.class, new Intent(activity, FavoriteActivity.class)
                    .putExtra("tab_index", 1)).setup().windowFocusChanged(true);
            FavoriteActivity favorites = page.get();
            RecyclerView grid = favorites.findViewById(R.id.favorite_list);
            assertTrue(waitFor(100, () -> grid.hasFocus() && texts(grid.getFocusedChild()).contains("River Town")));
            press(favorites, KeyEvent.KEYCODE_DPAD_CENTER);
            opened = shadowOf(favorites).getNextStartedActivity();
            assertEquals(CommonPlayActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("m100", opened.getStringExtra("intent_id"));
        } finally {
            end(detail);
            end(page);
            db.deleteMediaFavorite("m100", "obrilor");
            waitFor(0, () -> !db.isMediaFavorite("m100", "obrilor"));
        }
    }

    /** Presses the keys 100 ms apart: the tab bar takes key-downs 90 ms apart. */
    private static void pressApart(HomeActivity activity, int... keys) throws Exception {
        for (int key : keys) {
            Thread.sleep(100);
            press(activity, key);
        }
    }

    /**
     * The first OK on the VIP entry's vault tile opens the film library for a VIP holder (type 7),
     * logged in and logged out: the home start loads the vault's entry (stub page vault: the user
     * data, the library's tabs).
     */
    @Test
    public void theVaultTileOpensTheFilmLibraryLoggedInAndOut() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/vault"));
        // a fresh start has no entry yet (an earlier test's load may have left one)
        org.robolectric.util.ReflectionHelpers.setField(tv.fun.orange.ui.timeLock.childlock.ChildVIPManager.getInstance(), "vipEntryUrl", null);
        final HomeActivity activity = startHomeOnMine();
        final tv.fun.orange.mediavip.login.LoginManager login = tv.fun.orange.mediavip.login.LoginManager.getInstance();
        try {
            for (boolean in : new boolean[]{true, false}) {
                if (in) {
                    login.onH5LoginSuccess("A1", "T1");
                } else {
                    login.logout();
                }
                assertTrue(waitFor(() -> login.getUserVipData() != null));
                // Mine entered again shows its own rows, the VIP entry first
                ((TvTabScroller) activity.findViewById(R.id.home_tab_scroller)).getChildAt(1).findViewById(R.id.tab_layout).requestFocus();
                pressApart(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT);
                final int shown = in ? R.id.rl_logined_content : R.id.rl_unlogin_content;
                assertTrue(waitFor(() -> activity.findViewById(shown) != null && activity.findViewById(shown).isShown()));
                // from Mine's tab DOWN, RIGHT (buy VIP) and DOWN reach the vault
                pressApart(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
                assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
                Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(tv.fun.orange.media.ui.RetrieveActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(tv.fun.orange.utils.ApiUrls.mretrieveTabsUrl(), opened.getStringExtra("intent_url_key"));
            }
        } finally {
            StubServer.serve(new File("src/test/resources/stubdata/home"));
            login.logout();
            // the served config turned the media VIP on, which changes the home pages' templates
            tv.fun.orange.utils.CommonConfig.setMediaVipEnabled(false);
        }
    }

    /**
     * With four short videos watched, the Mine page's history row ends in its more tile, whose
     * poster is hidden. After that tile has had focus, a clip deleted (the tile goes) and a film
     * favourited, the card bound to the tile's holder shows its title row under its picture.
     */
    @Test
    public void aCardBoundToTheHistoryMoreTilesHolderShowsItsTitleUnderItsPicture() throws Exception {
        final HomeActivity activity = startHomeOnMine();
        tv.fun.orange.db.HandleDbManager db = tv.fun.orange.db.HandleDbManager.getInstance();
        try {
            for (int i = 1; i <= 4; i++) {
                tv.fun.orange.db.HistoryDao.getInstance().saveSvideoHistory(com.alibaba.fastjson.JSON.parseObject(
                        "{media_id:'c" + i + "',name:'Clip " + i + "'}", tv.fun.orange.bean.SvideoInfo.SvideoData.class), 10, 60, "hd");
            }
            final RecyclerView list = (RecyclerView) pageList(activity);
            // the page's reloads done (as focusMovesOverTheMinePagesFavorites)
            java.util.concurrent.ThreadPoolExecutor loads = (java.util.concurrent.ThreadPoolExecutor) GlobalApplication.getInstance().getCommonExecutor();
            tv.fun.orange.TestWaits.Check reloaded = () -> loads.getActiveCount() == 0 && loads.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            assertTrue(waitFor(200, () -> texts(list).contains(activity.getString(R.string.favorite_more)) && reloaded.holds()));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            // from Mine's tab DOWN, DOWN (the history row), RIGHT, RIGHT: the more tile; LEFT leaves it
            pressApart(activity, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertEquals("more_history", ((MediaExtend) focusedItem(list)).getAction_template());
            final View tile = list.getFocusedChild();
            press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
            db.deleteHistory("c1", "vplay");
            assertTrue(waitFor(200, () -> !texts(list).contains(activity.getString(R.string.favorite_more)) && reloaded.holds()));
            db.addVideoFavorite("951", "vplay", "Fav Clip", "", "", 0, "");
            assertTrue(waitFor(200, () -> texts(list).contains("Fav Clip") && tile.getParent() == list && reloaded.holds()));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            assertEquals("vplay", ((MediaExtend) ((WaterfallItemViewHolder) list.getChildViewHolder(tile)).getData2()).getAction_template());
            int[] poster = new int[2];
            int[] title = new int[2];
            tile.findViewById(R.id.poster).getLocationOnScreen(poster);
            tile.findViewById(R.id.title_container).getLocationOnScreen(title);
            assertTrue(title[1] + " above " + poster[1] + "+" + tile.findViewById(R.id.poster).getHeight(),
                    title[1] >= poster[1] + tile.findViewById(R.id.poster).getHeight());
        } finally {
            for (int i = 1; i <= 4; i++) {
                db.deleteHistory("c" + i, "vplay");
            }
            db.removeFavorite("951", "vplay");
            waitFor(0, () -> !db.isFavorite("951", "vplay"));
        }
    }
}
