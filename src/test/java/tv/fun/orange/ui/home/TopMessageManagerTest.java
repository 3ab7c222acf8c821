package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.bean.OrangeConfig;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.OrangeDbHelper;
import tv.fun.orange.ui.action.LoadWebView;
import tv.fun.orange.ui.messageCenter.MessageCenterActivity;

/**
 * The top bar's message slot: the home screen loads the activity entries and the app config;
 * the slot shows the top activity, which opens its web page, and holds the viewing-path hint
 * for its rotation; the messages the home start loads show in the slot and the message centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TopMessageManagerTest {
    private ActivityController<HomeActivity> controller;

    /** The ad switch as this test found it: the config served here has no show_ad, which turns the app's ads off. */
    private boolean showAd;

    @After
    public void endHome() {
        HomeActivityTest.end(controller);
        tv.fun.orange.utils.CommonConfig.setShowAd(showAd);
    }

    @Before
    public void serve() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/top"));
        StubServer.clearRequests();
        showAd = tv.fun.orange.utils.CommonConfig.isShowAd();
        // The manager lives for the process and loads its entries once; an earlier test may have.
        java.lang.reflect.Field flag = GlobalDataManager.class.getDeclaredField("loadingFlag");
        flag.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) flag.get(GlobalDataManager.getInstance())).set(false);
        wakeEventBus();
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    /** The slot's child bound to an activity entry (Robolectric's ViewSwitcher always offers child 1 as the next view). */
    private static View shownActivityEntry(ViewSwitcher slot) {
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (child.findViewById(R.id.txt_message_layout).getVisibility() == View.GONE
                    && child.findViewById(R.id.img_show).getVisibility() == View.VISIBLE) {
                return child.findViewById(R.id.img_show);
            }
        }
        return null;
    }

    /** The slot's child bound to a message (its text is set only then). */
    private static View shownMessage(ViewSwitcher slot) {
        for (int i = 0; i < slot.getChildCount(); i++) {
            View child = slot.getChildAt(i);
            if (((TextView) child.findViewById(R.id.message_txt)).getText().length() > 0) {
                return child;
            }
        }
        return null;
    }

    private static OrangeConfig.DetailData viewPathHint(TopMessageManager manager) {
        for (Object item : manager.getMessageMap().values()) {
            if (item instanceof OrangeConfig.DetailData) {
                return (OrangeConfig.DetailData) item;
            }
        }
        return null;
    }

    @Test
    public void topSlotShowsTheServersActivityWhichOpensItsPageAndHoldsTheViewingPath() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
        HomeActivity activity = controller.get();
        final ViewSwitcher slot = activity.findViewById(R.id.top_message_switcher);
        java.lang.reflect.Field field = HomeTopEntryManager.class.getDeclaredField("topMessageManager");
        field.setAccessible(true);
        final TopMessageManager manager = (TopMessageManager) field.get(HomeTopEntryManager.getInstance());
        // The config and the entries load side by side; the slot takes the config's hint at its
        // next refresh (each entries or message update), so wait for the config itself.
        waitFor(() -> shownActivityEntry(slot) != null && GlobalDataManager.getInstance().getOrangeConfig() != null);
        View entry = shownActivityEntry(slot);
        assertNotNull("the top activity from the server is not shown", entry);

        entry.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/event", web.getStringExtra("webviewUrl"));

        assertEquals("How to find us", GlobalDataManager.getInstance().getOrangeConfig().getData().getView_path_text());
        manager.refreshMsg();
        OrangeConfig.DetailData hint = viewPathHint(manager);
        assertNotNull("the config's viewing path is not in the rotation", hint);
        assertTrue(StubServer.requests().stream().anyMatch(r -> r[1].startsWith("http://content.example/orange/brand/config?")));
    }

    private static java.util.List<String> messageAsks() {
        java.util.List<String> asks = new java.util.ArrayList<>();
        for (String[] r : StubServer.requests()) {
            if (r[1].contains("/api/orange/message/list?")) {
                asks.add(r[1]);
            }
        }
        return asks;
    }

    @Test
    public void homeStartLoadsTheServersMessagesIntoTheMessageCentreAndShowsTheFirstInTheTopBar() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/home/messages"));
        // entries and adverts an earlier test loaded would come first in the slot's rotation
        GlobalDataManager.getInstance().getActionList().clear();
        GlobalDataManager.getInstance().setAdItems(null);
        try {
            controller = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true);
            final ViewSwitcher slot = controller.get().findViewById(R.id.top_message_switcher);
            waitFor(() -> shownMessage(slot) != null);
            View entry = shownMessage(slot);
            assertNotNull("the server's message is not in the top bar", entry);
            assertEquals("Message: Welcome to Orange", ((TextView) entry.findViewById(R.id.message_txt)).getText().toString());

            // Robolectric's ViewSwitcher binds child 1 at each switch but alternates the child it
            // shows; show the bound one, as a device does
            slot.setDisplayedChild(slot.indexOfChild(entry));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // LEFT from the search entry reaches the message, ENTER opens the message centre
            View search = controller.get().findViewById(R.id.search_entry);
            search.requestFocus();
            press(controller.get(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
            assertTrue("LEFT from search does not reach the message", entry.findViewById(R.id.txt_message_layout).isFocused());
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
            controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
            Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ListView list = Robolectric.buildActivity(MessageCenterActivity.class, centre).setup().get().findViewById(R.id.message_list);
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("New films this week", list.getAdapter().getItem(0));
            assertEquals("Welcome to Orange", list.getAdapter().getItem(1));

            // the newest is read; a second home start gets the same two, on a freshly signed address
            list.performItemClick(null, 0, 0);
            HomeActivityTest.end(controller);
            controller = Robolectric.buildActivity(HomeActivity.class).setup();
            tv.fun.orange.common.jsonloader.JsonLoader loader = org.robolectric.util.ReflectionHelpers.getField(GlobalDataManager.getInstance(), "messageLoader");
            waitFor(() -> messageAsks().size() == 2 && !loader.isRunning());
            assertEquals(2, new java.util.HashSet<>(messageAsks()).size());
            java.util.List<tv.fun.orange.ui.messageCenter.jsonBean.MessageItemData> stored = tv.fun.orange.db.MessageDao.getInstance().queryMessages(0);
            assertEquals(2, stored.size());
            assertEquals(62, stored.get(0).getMsgId());
            assertEquals(1, stored.get(0).getStatus());
        } finally {
            OrangeDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .execSQL("DELETE FROM orange_message WHERE msg_id IN (?,?)", new Object[]{61, 62});
        }
    }
}
