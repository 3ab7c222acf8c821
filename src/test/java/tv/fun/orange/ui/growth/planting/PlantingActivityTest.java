/*
 * Drives the planting screen against the stub server: watering, choosing a tree, settings, error
 * toasts, the two marquees, the first-visit guide and its mask holes, fruit, treasure boxes, pests
 * and the nickname screen. Each test opens the page through start, which keeps the controller so
 * that leave can end the page after the test. setUp points the stub server at the growth data
 * first, and a test that needs other replies serves another folder before it starts. Async server
 * replies are awaited with waitFor, and requests are checked by substring in the stub server's
 * log, cleared just before the action under test.
 */
package tv.fun.orange.ui.growth.planting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.funsupport.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.ui.home.HomeActivityTest;
import tv.fun.orange.ui.growth.dialog.SelectTreeDialog;
import tv.fun.orange.ui.growth.dialog.SettingDialog;
import tv.fun.orange.ui.growth.planting.guide.GuideMaskDrawable;

@RunWith(RobolectricTestRunner.class)
public class PlantingActivityTest {

    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so every test begins with the default growth replies even
        // if an earlier test served another folder.
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        wakeEventBus();
    }

    /**
     * Set by start and read by leave; in a test that starts the page twice it holds only the last
     * page.
     */
    private ActivityController<PlantingActivity> controller;

    /**
     * Same path as the app: PlantingActivity.start sends the intent, the shadow application hands
     * it back, and setup runs create, start and resume.
     */
    private PlantingActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        PlantingActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlantingActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Each test leaves its page as the user does. A page left open stays on the EventBus, and the
     * message events of later tests restarted its marquees on the shared main looper: with enough
     * of them the clock never caught up and a full run hung.
     */
    @After
    public void leave() {
        HomeActivityTest.end(controller);
    }

    @Test
    public void showsTheTreeFromTheServerAndWateringAsksForPoints() throws Exception {
        final PlantingActivity activity = start();
        final TextView info = activity.findViewById(R.id.plant_tree_info);
        // Waiting for the level means the server's tree has been applied, so the percent and 420
        // can then be checked without further waits.
        waitFor(() -> info.getText().toString().contains("Lv.3"));
        assertTrue(info.getText().toString().contains("75%"));
        assertTrue(info.getText().toString().contains("420"));

        activity.findViewById(R.id.plant_btn_watering).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddEnergyDialog") != null);
        // The dialog is found by its fragment tag, so the tag here must match the one the page
        // uses when showing it.
        android.support.v4.app.DialogFragment add = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddEnergyDialog");
        assertEquals("OK", ((TextView) add.getView().findViewById(R.id.add_energy_ok)).getText().toString());
    }

    /**
     * Returns the first logged request whose path-and-query field contains the path, or null if
     * there is none, so callers can both wait on it and check its parameters.
     */
    private static String request(String path) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path)) return r[1];
        }
        return null;
    }

    @Test
    public void selectTreeListsTheServerTreesAndReplantsTheChosenOne() throws Exception {
        final PlantingActivity activity = start();
        // The tree button needs the planting resources, so the click waits until the resource
        // manager holds them.
        waitFor(() -> ResourceManager.getInstance().getPlantingResources() != null);
        activity.findViewById(R.id.plant_btn_tree).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SelectTreeDialog") != null);
        SelectTreeDialog dialog = (SelectTreeDialog) activity.getSupportFragmentManager().findFragmentByTag("SelectTreeDialog");
        final RecyclerView list = dialog.getView().findViewById(R.id.plant_tree_list);
        waitFor(() -> list.getChildCount() > 0);
        // the two trees and the "more to come" placeholder
        assertEquals(3, list.getAdapter().getItemCount());

        StubServer.clearRequests();
        // The second row is the second tree, so the replant request must name it.
        list.getChildAt(1).performClick();
        waitFor(() -> request("/api/plant/replant") != null);
        assertTrue(request("/api/plant/replant").contains("plantId=t2"));
    }

    /** Whether a request to the path carried the part (the dialog's saves run at once and may arrive in any order). */
    private static boolean sent(String path, String part) {
        for (String[] r : StubServer.requests()) {
            if (r[1].contains(path) && r[1].contains(part)) return true;
        }
        return false;
    }


    @Test
    public void settingsRowsAreReachedByKeysAndTheirChangesAreSaved() throws Exception {
        final PlantingActivity activity = start();
        // The settings dialog reads its current values from the loaded state, so the expected
        // values are computed only after the tree has arrived.
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTree() != null);
        // Each value is the opposite of the stored one. Sex 1 gives 1 % 2 + 1 = 2, and 2 gives 1.
        // A switch stored as 1 (also the default) gives (1 + 1) % 2 = 0, while 0 gives 1.
        final String changed = "sex=" + (GrowthManager.getInstance().getSex() % 2 + 1)
                + "&pushSwitch=" + (PreferenceStore.getInstance().getInt("key_setting_push_switch", 1) + 1) % 2
                + "&helloSwitch=" + (PreferenceStore.getInstance().getInt("key_setting_hello_switch", 1) + 1) % 2;
        activity.findViewById(R.id.plant_btn_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingDialog") != null);
        Dialog dialog = ((SettingDialog) activity.getSupportFragmentManager().findFragmentByTag("SettingDialog")).getDialog();
        View root = dialog.getWindow().getDecorView();
        // Cleared after the dialog has opened, so only the saves caused by the key presses remain.
        StubServer.clearRequests();
        // DOWN through the rows, changing sex (RIGHT) and the two switches (RIGHT, LEFT); UP back
        int[] rows = {R.id.plant_setting_nickname_layout, R.id.plant_setting_sex_layout,
                R.id.plant_setting_push_layout, R.id.plant_setting_hello_layout, R.id.plant_setting_guide_layout};
        int[] change = {0, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, 0};
        // The nickname row must hold focus when the dialog opens.
        assertEquals(rows[0], root.findFocus().getId());
        for (int i = 1; i < rows.length; i++) {
            // press sends the key to the dialog with the focus direction. Each assertion carries
            // the row's resource name as its message, so a failed move shows which row was
            // expected.
            press(dialog, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            assertEquals(root.getResources().getResourceEntryName(rows[i]), rows[i], root.findFocus().getId());
            // Rows with a zero entry are only passed through; the sex row and push switch change
            // with RIGHT, the hello switch with LEFT.
            if (change[i] != 0) press(dialog, change[i], View.FOCUS_RIGHT);
        }
        // Starting at rows.length - 2 walks UP from the guide row back to the nickname row,
        // checking focus on every row on the way.
        for (int i = rows.length - 2; i >= 0; i--) {
            press(dialog, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
            assertEquals(root.getResources().getResourceEntryName(rows[i]), rows[i], root.findFocus().getId());
        }
        // The saves are sent at once and may arrive in any order, so the test waits for the single
        // request that holds all three changed values.
        waitFor(() -> sent("/api/plant/updateSetting", changed));
        assertTrue(changed + " was not saved", sent("/api/plant/updateSetting", changed));
    }

    @Test
    public void mainPageErrorsShowTheServerMessageOrTheDefault() throws Exception {
        // This folder replies with an error message, which the page must show as the toast text.
        StubServer.serve(new File("src/test/resources/stubdata/growth/planterror"));
        start();
        // String.valueOf turns a missing toast into "null", so the equals check never meets a
        // null.
        waitFor(() -> "tree busy".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("tree busy", ShadowToast.getTextOfLatestToast());

        // This folder replies without usable data or a message, so the page must fall back to its
        // load-failure string.
        StubServer.serve(new File("src/test/resources/stubdata/growth/plantempty"));
        final String fallback = RuntimeEnvironment.getApplication().getString(R.string.growth_load_data_fail);
        start();
        waitFor(() -> fallback.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(fallback, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins the text of each direct TextView child with '|'; other children are skipped, so labels
     * nested deeper are not seen.
     */
    private static String labels(android.view.ViewGroup group) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                text.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return text.toString();
    }

    @Test
    public void marqueesShowTheServerMessagesAndTheFruitPrizes() throws Exception {
        final PlantingActivity activity = start();
        final android.view.ViewGroup messages = activity.findViewById(R.id.plant_msg_marquee);
        final android.view.ViewGroup prizes = activity.findViewById(R.id.plant_prize_marquee);
        // The two marquees fill from separate server replies, so the wait covers both.
        waitFor(() -> labels(messages).contains("Lee watered your tree") && labels(prizes).contains("Golden Pear"));
        assertTrue(labels(messages), labels(messages).contains("Lee watered your tree"));
        assertTrue(labels(prizes), labels(prizes).contains("Golden Pear"));
        // the winner's masked name, and only the prize coloured
        for (int i = 0; i < prizes.getChildCount(); i++) {
            CharSequence text = prizes.getChildAt(i) instanceof TextView ? ((TextView) prizes.getChildAt(i)).getText() : "";
            if (text.toString().contains("Golden Pear")) {
                // Takes the first foreground colour span of the prize line; the check below that
                // its range is exactly the prize name shows that only the prize is coloured.
                Object colour = ((android.text.Spanned) text).getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class)[0];
                assertTrue(text.toString(), text.toString().startsWith("J***n"));
                assertEquals("Golden Pear", text.subSequence(((android.text.Spanned) text).getSpanStart(colour), ((android.text.Spanned) text).getSpanEnd(colour)).toString());
            }
        }
    }

    @Test
    public void firstVisitShowsTheStepGuideAndTheSettingsShowTheWholeGuide() throws Exception {
        // Clearing the flag makes the page treat this as the first visit.
        tv.fun.orange.common.data.PreferenceStore.getInstance().putBoolean("key_plant_guide_page_show", false);
        final PlantingActivity activity = start();
        final tv.fun.orange.ui.growth.planting.guide.PlantGuidePage guide = activity.findViewById(R.id.plant_guide_page);
        // Runs the main-looper work the page posted while starting, which includes showing the
        // guide.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(tv.fun.orange.ui.growth.planting.guide.PlantGuidePage.GUIDE_STEP, guide.getGuideType());
        // Three centre presses step through the step guide; after them the guide is hidden and the
        // seen flag is stored as true.
        for (int page = 0; page < 3; page++) {
            guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        }
        assertTrue(guide.getVisibility() != View.VISIBLE);
        assertTrue(tv.fun.orange.common.data.PreferenceStore.getInstance().getBoolean("key_plant_guide_page_show", false));

        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTree() != null);
        activity.findViewById(R.id.plant_btn_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingDialog") != null);
        SettingDialog dialog = (SettingDialog) activity.getSupportFragmentManager().findFragmentByTag("SettingDialog");
        // The guide row reopens the guide in its complete form instead of step by step.
        dialog.getView().findViewById(R.id.plant_setting_guide_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(tv.fun.orange.ui.growth.planting.guide.PlantGuidePage.GUIDE_ALL, guide.getGuideType());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theStepGuideCutsItsHolesOverTheButtonsItExplains() throws Exception {
        tv.fun.orange.common.data.PreferenceStore.getInstance().putBoolean("key_plant_guide_page_show", false);
        final PlantingActivity activity = start();
        shadowOf(Looper.getMainLooper()).idle();
        View mask = activity.findViewById(R.id.plant_guide_page).findViewById(R.id.guide_layout);
        // The hole list is a private field of the mask's background drawable, read by reflection;
        // its order follows the buttons listed below.
        java.util.List<GuideMaskDrawable.GuideShape> holes = ReflectionHelpers.getField(mask.getBackground(), "mShapes");
        int[] maskAt = new int[2], at = new int[2];
        mask.getLocationOnScreen(maskAt);
        // the first page's holes: watering and manure, each over its button
        int[] buttons = {R.id.plant_btn_watering, R.id.plant_btn_manure};
        assertEquals(buttons.length, holes.size());
        for (int i = 0; i < buttons.length; i++) {
            View button = activity.findViewById(buttons[i]);
            button.getLocationOnScreen(at);
            GuideMaskDrawable.GuideShape hole = holes.get(i);
            // Hole edges are relative to the mask, so adding the mask's screen position must give
            // the button's screen edges exactly (delta 0).
            assertEquals(at[0], maskAt[0] + hole.left, 0);
            assertEquals(at[1], maskAt[1] + hole.top, 0);
            assertEquals(at[0] + button.getWidth(), maskAt[0] + hole.right, 0);
            assertEquals(at[1] + button.getHeight(), maskAt[1] + hole.bottom, 0);
            assertTrue("the hole is outside the dimmed layer", hole.bottom <= mask.getHeight());
        }
    }

    @Test
    public void pickingTheFruitShowsItsPrizes() throws Exception {
        final PlantingActivity activity = start();
        // Cleared before the click so the pick request found below can only come from it.
        StubServer.clearRequests();
        activity.findViewById(R.id.plant_btn_fruit).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PlantingPrizeDialog") != null);
        // The prize dialog appears only after the reply, so by then the request is already logged.
        assertNotNull(request("/api/plant/pickFruit"));
        android.support.v4.app.DialogFragment prizes = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PlantingPrizeDialog");
        final RecyclerView list = prizes.getView().findViewById(R.id.prize_list);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Cup", ((TextView) list.getChildAt(0).findViewById(R.id.plant_prize_name)).getText().toString());
        assertEquals("OK", ((TextView) prizes.getView().findViewById(R.id.prize_ok)).getText().toString());
    }

    @Test
    public void treasureBoxOpensTheFirstClosedBoxAndShowsItsPrizes() throws Exception {
        // Clearing the cached box list makes the page load it again, so the wait below sees the
        // list from this test's stub reply.
        org.robolectric.util.ReflectionHelpers.setField(ResourceManager.getInstance(), "preloadBoxInfos", null);
        final PlantingActivity activity = start();
        waitFor(() -> ResourceManager.getInstance().getPreloadBoxInfos() != null);
        activity.findViewById(R.id.plant_btn_box).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TreasureBoxDialog") != null);
        android.support.v4.app.DialogFragment box = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TreasureBoxDialog");
        assertEquals("Open a box", ((TextView) box.getView().findViewById(R.id.treasure_btn_confirm)).getText().toString());
        StubServer.clearRequests();
        // Clicking the dialog's root view is what sends the open request for the selected box.
        box.getView().performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NewPlantingPrizeDialog") != null);
        // The first closed box in the stub list is the one with this id.
        assertTrue(String.valueOf(request("/api/plant/openBox")), request("/api/plant/openBox").contains("boxId=4"));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NewPlantingPrizeDialog"));
    }

    @Test
    public void treasureBoxClosedBeforeTheOpenReplyStillCountsTheBoxOpened() throws Exception {
        org.robolectric.util.ReflectionHelpers.setField(ResourceManager.getInstance(), "preloadBoxInfos", null);
        final PlantingActivity activity = start();
        waitFor(() -> ResourceManager.getInstance().getPreloadBoxInfos() != null);
        activity.findViewById(R.id.plant_btn_box).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TreasureBoxDialog") != null);
        android.support.v4.app.DialogFragment box = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TreasureBoxDialog");
        // Keeps the box the dialog chose before the dialog goes away, so its status can still be
        // read after the dismissal.
        final tv.fun.orange.growth.requests.response.PreloadBoxListBean.PreloadBoxInfo opened = ReflectionHelpers.getField(box, "selectedBox");
        box.getView().performClick();
        // back at once, before the reply comes
        box.dismissAllowingStateLoss();
        // Carries out the dismissal now, so the server's reply can only reach a closed dialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Status 1 is the opened state, which must be set from the reply even with no dialog left.
        waitFor(() -> opened.getStatus() == 1);
        assertEquals(1, opened.getStatus());
    }

    @Test
    public void messagesWithTheirBracketsTheWrongWayRoundAreShownUncoloured() throws Exception {
        final PlantingActivity activity = start();
        final tv.fun.orange.ui.growth.planting.marquee.MsgMarqueeLayout messages = activity.findViewById(R.id.plant_msg_marquee);
        waitFor(() -> labels(messages).contains("Lee watered your tree"));
        // Brackets in the wrong order around a name must not mark it for colouring.
        tv.fun.orange.growth.bean.PlantingMessage parentheses = new tv.fun.orange.growth.bean.PlantingMessage();
        parentheses.setContent("Lee) watered (your tree");
        tv.fun.orange.growth.bean.PlantingMessage lenticular = new tv.fun.orange.growth.bean.PlantingMessage();
        lenticular.setContent("Ann\u3011 picked \u3010a pear");
        // Fed straight to the layout in horizontal mode, with no server involved.
        messages.updateMessage(tv.fun.orange.ui.growth.planting.marquee.MsgMarqueeLayout.MODE_HORIZONTAL, java.util.Arrays.asList(parentheses, lenticular));
        // The expected text shows the reversed parentheses turned into spaces, which gives double
        // spaces, and the reversed corner brackets kept as they are; labels ends each item with
        // '|'.
        assertTrue(labels(messages), labels(messages).contains("Lee  watered  your tree|Ann\u3011 picked \u3010a pear|"));
    }

    @Test
    public void aPestComingOnTheClockTickIsShownAndPickingItRemovesIt() throws Exception {
        final PlantingActivity activity = start();
        // The pest button's state depends on the loaded tree, so it is read only after the tree
        // arrives.
        waitFor(() -> GrowthManager.getInstance().getPlantingManager().getTree() != null);
        View pest = activity.findViewById(R.id.plant_btn_pest);
        assertEquals(View.GONE, pest.getVisibility());
        // a pest comes 72 hours after the last one
        GrowthManager.getInstance().getPlantingManager().getEnergy().getPest().setFirstTime(0);
        // the minute tick
        GrowthManager.getInstance().refreshDisplay();
        // A first time of zero puts the last pest far in the past, so the tick brings a pest and
        // its dialog.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PickPestDialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PickPestDialog"));
        assertEquals(View.VISIBLE, pest.getVisibility());

        // Picking needs no server reply here: the pest state and the button change during the
        // click itself, so no wait follows.
        pest.performClick();
        assertTrue(!GrowthManager.getInstance().getPlantingManager().getEnergy().hasPest());
        assertEquals(View.GONE, pest.getVisibility());
    }

    @Test
    public void settingsNicknameScreenSendsTheNameAndClosesButRefusesAnEmptyOne() throws Exception {
        final PlantingActivity activity = start();
        activity.findViewById(R.id.plant_btn_setting).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SettingDialog") != null);
        SettingDialog dialog = (SettingDialog) activity.getSupportFragmentManager().findFragmentByTag("SettingDialog");
        // The nickname row starts another activity instead of a dialog, so the test builds that
        // activity from the intent the page started.
        dialog.getView().findViewById(R.id.plant_setting_nickname_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(tv.fun.orange.ui.growth.mission.SetNickNameActivity.class.getName(), intent.getComponent().getClassName());
        final tv.fun.orange.ui.growth.mission.SetNickNameActivity nick =
                Robolectric.buildActivity(tv.fun.orange.ui.growth.mission.SetNickNameActivity.class, intent).setup().get();
        android.widget.EditText input = nick.findViewById(R.id.nick_name_input);

        StubServer.clearRequests();
        // A name of spaces only counts as empty: the screen shows the empty-name toast and sends
        // no request.
        input.setText("  ");
        nick.findViewById(R.id.nick_name_confirm).performClick();
        // Runs the posted toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.growth_nick_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(null, request("/api/growth/setNickName"));

        input.setText("Mo");
        nick.findViewById(R.id.nick_name_confirm).performClick();
        // The screen finishes only after the server has answered, so waiting for isFinishing also
        // waits for the request.
        waitFor(nick::isFinishing);
        assertTrue(String.valueOf(request("/api/growth/setNickName")), request("/api/growth/setNickName").contains("nickName=Mo"));
        assertTrue(nick.isFinishing());
    }
}
