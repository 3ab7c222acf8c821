/*
 * Tests the time lock password screen and the service that enforces the daily viewing limit, using
 * Robolectric at a TV screen size. setUp clears four preference keys so each test starts with no
 * password, no lock, no limit and no timeout; a test then seeds the store if it needs a password.
 * openFromHomeEntry reaches the screen the way a user does, through the home top bar's click
 * handler. pressKey moves the focus with the arrow keys and presses ENTER, and type chains
 * pressKey calls into a whole entry. The service test moves the main looper's clock forward
 * instead of waiting in real time.
 */
package tv.fun.orange.ui.timeLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestViews.press;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.ui.home.HomeTopEntryManager;

/** The time lock screen at a TV's size, its keyboard driven by the remote's keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class TimeLockTest {

    /**
     * Set in setUp. Tests use it to seed state before opening a screen and to check what the
     * screen saved.
     */
    private PreferenceStore store;

    @Before
    public void setUp() {
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Each write below restores a default a previous test may have changed; the screen and the
        // service read these keys when they start.
        store = PreferenceStore.getInstance();
        // With an empty password the home entry opens the create keyboard (key_create_ok), which
        // the first two tests depend on.
        store.putString(PreferenceStore.KEY_TIME_LOCK_PSD, "");
        store.putBoolean(PreferenceStore.KEY_SET_TIME_LOCK, false);
        store.putInt(PreferenceStore.KEY_SET_LOOKED_TIME, 0);
        // Clears the timeout flag so no locked state carries over from the service test.
        store.putBoolean(PreferenceStore.KEY_TIME_OUT, false);
    }

    /** Clicks the home top bar's child lock entry and opens the screen it starts. */
    private TimeLockPsdManagerActivity openFromHomeEntry() {
        // The click gets a bare view carrying only the entry's id, so no home screen has to be
        // built.
        View entry = new View(RuntimeEnvironment.getApplication());
        entry.setId(R.id.top_child_lock);
        HomeTopEntryManager.getInstance().onClick(entry);
        // the entry starts the screen from GlobalApplication's Application
        Intent intent = shadowOf(GlobalApplication.getApplication()).getNextStartedActivity();
        // Only checks the target class; the intent itself, with its extras, is what starts the
        // activity below.
        assertEquals(TimeLockPsdManagerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the keyboard is laid out
        // and has the focus before pressKey runs.
        return Robolectric.buildActivity(TimeLockPsdManagerActivity.class, intent).setup().get();
    }

    /**
     * Moves the focus to the keyboard's key with the arrow keys, as a user does (up and down
     * between the digit row and the row of the other keys, then left or right), and presses ENTER.
     */
    private static void pressKey(Activity activity, int keyId) {
        View key = activity.findViewById(keyId);
        // The cap of 20 presses stops the loop if the focus never reaches the key; the assertion
        // after the loop then names that key.
        for (int i = 0; i < 20 && !key.isFocused(); i++) {
            View focused = activity.getWindow().getDecorView().findFocus();
            assertNotNull("nothing has the focus", focused);
            // A key whose parent is ll_root_view belongs to the digit row. Comparing the rows of
            // the target and of the focused view decides whether to move vertically or sideways.
            boolean keyIsDigit = ((View) key.getParent()).getId() == R.id.ll_root_view;
            boolean onDigit = ((View) focused.getParent()).getId() == R.id.ll_root_view;
            // The rows differ, so the focus moves vertically first: UP toward the digit row, DOWN
            // toward the row of the other keys.
            if (keyIsDigit != onDigit) {
                press(activity, keyIsDigit ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN,
                        keyIsDigit ? View.FOCUS_UP : View.FOCUS_DOWN);
            } else if (key.getLeft() > focused.getLeft()) {
                press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
            } else {
                press(activity, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
            }
        }
        assertTrue("the arrow keys do not reach " + activity.getResources().getResourceEntryName(keyId), key.isFocused());
        // A DOWN and UP pair of DPAD_CENTER acts as one full press on the focused key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Runs the work the press posted, such as toasts and view changes, so the caller's
        // assertions see the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the digits on the keyboard by keys, then its OK key. */
    private static void type(Activity activity, String digits, int okId) {
        // Indexed by digit value, so keys[d] is the key for the digit d.
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
                R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};
        for (char c : digits.toCharArray()) {
            // The expression c - '0' turns '4' into 4. Any character other than 0 to 9 would index
            // outside the array.
            pressKey(activity, keys[c - '0']);
        }
        pressKey(activity, okId);
    }

    @Test
    public void homeEntryCreatesPasswordAndSetsDailyTime() {
        TimeLockPsdManagerActivity activity = openFromHomeEntry();
        // The first entry sets the password and the second confirms it.
        type(activity, "1234", R.id.key_create_ok);
        type(activity, "1234", R.id.key_create_ok);

        // After a confirmed entry, the options replace the keyboard.
        ViewGroup options = activity.findViewById(R.id.time_lock_options);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.time_lock_psd_layout).getVisibility());
        // Four options. Index 1 is 30 minutes and index 0, used at the end of the test, turns the
        // lock off.
        assertEquals(4, options.getChildCount());
        options.getChildAt(1).performClick(); // 30 minutes

        assertEquals("1234", store.getString(PreferenceStore.KEY_TIME_LOCK_PSD));
        assertTrue(store.getBoolean(PreferenceStore.KEY_SET_TIME_LOCK));
        assertEquals(30, store.getInt(PreferenceStore.KEY_SET_LOOKED_TIME, 0));
        // Choosing an option both saves it and closes the screen.
        assertTrue(activity.isFinishing());

        // with a password stored the entry asks for it (type 7) before the settings
        TimeLockPsdManagerActivity again = openFromHomeEntry();
        assertEquals(TimeLockPsdManagerActivity.PSD_TYPE_UPDATE,
                again.getIntent().getIntExtra(TimeLockPsdManagerActivity.INTENT_PSD_TYPE, 0));
        // A wrong password shows the error toast and leaves the keyboard up for another try.
        type(again, "9999", R.id.key_update_ok);
        assertEquals(again.getString(R.string.time_lock_psd_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_lock_psd_layout).getVisibility());
        type(again, "1234", R.id.key_update_ok);
        assertEquals(View.VISIBLE, again.findViewById(R.id.time_lock_options).getVisibility());
        // the current choice is the selected option; "off" turns the lock off
        assertTrue(((ViewGroup) again.findViewById(R.id.time_lock_options)).getChildAt(1).isSelected());
        ((ViewGroup) again.findViewById(R.id.time_lock_options)).getChildAt(0).performClick();
        assertFalse(store.getBoolean(PreferenceStore.KEY_SET_TIME_LOCK));
    }

    /**
     * Only the store is checked for mismatches, so an entry that was refused must leave
     * KEY_TIME_LOCK_PSD empty.
     */
    @Test
    public void createRejectsShortAndMismatchedPasswords() {
        TimeLockPsdManagerActivity activity = openFromHomeEntry();
        // Two digits are too short: OK gives the length toast instead of moving on to
        // confirmation.
        type(activity, "12", R.id.key_create_ok);
        assertEquals(activity.getString(R.string.time_lock_psd_length), ShadowToast.getTextOfLatestToast());

        // "3", "9", delete the 9, "4": completes "1234"
        pressKey(activity, R.id.key_3);
        pressKey(activity, R.id.key_9);
        pressKey(activity, R.id.key_create_clear);
        // Together with the "12" and "3" already typed, this OK submits "1234" as the first entry;
        // "4321" then fails to confirm it.
        type(activity, "4", R.id.key_create_ok);
        type(activity, "4321", R.id.key_create_ok);
        assertEquals(activity.getString(R.string.time_lock_psd_mismatch), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_lock_psd_layout).getVisibility());
        // A mismatch saves nothing.
        assertEquals("", store.getString(PreferenceStore.KEY_TIME_LOCK_PSD));

        // after a mismatch the password is entered anew, then confirmed
        type(activity, "5678", R.id.key_create_ok);
        type(activity, "5678", R.id.key_create_ok);
        assertEquals("5678", store.getString(PreferenceStore.KEY_TIME_LOCK_PSD));
    }

    @Test
    public void askingForThePasswordClearsADigitAndTellsWhatToDoWhenItIsForgotten() {
        // Seeding a password makes the entry open in the mode that asks for it (key_update_*
        // keys).
        store.putString(PreferenceStore.KEY_TIME_LOCK_PSD, "1234");
        TimeLockPsdManagerActivity activity = openFromHomeEntry();
        // The forget key only shows a toast; the test goes on typing on the same screen.
        pressKey(activity, R.id.key_update_forget);
        assertEquals(activity.getString(R.string.time_lock_psd_forget), ShadowToast.getTextOfLatestToast());

        // "1239", clear the 9, then 4: the stored password
        pressKey(activity, R.id.key_1);
        pressKey(activity, R.id.key_2);
        pressKey(activity, R.id.key_3);
        pressKey(activity, R.id.key_9);
        // Clearing removes the last digit, 9, so "4" completes "1234".
        pressKey(activity, R.id.key_update_clear);
        type(activity, "4", R.id.key_update_ok);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_lock_options).getVisibility());
    }

    /** Typing 1 and 9 and clearing the 9 leaves the screen's password field showing the 1 alone. */
    @Test
    public void aClearedDigitLeavesThePasswordField() {
        store.putString(PreferenceStore.KEY_TIME_LOCK_PSD, "1234");
        TimeLockPsdManagerActivity activity = openFromHomeEntry();
        pressKey(activity, R.id.key_1);
        pressKey(activity, R.id.key_9);
        pressKey(activity, R.id.key_update_clear);
        ViewGroup input = activity.findViewById(R.id.time_lock_input);
        // After the clear, one digit view is left in the input, and it holds the 1.
        assertEquals(1, input.getChildCount());
        assertEquals("1", ((tv.fun.orange.widget.timelock.TimeLockPsdView) input.findViewById(R.id.tv_psd)).getContent());
    }

    @Test
    public void serviceLocksWhenDailyTimeIsUsedUpAndPasswordLiftsIt() throws Exception {
        // The lock is on with a daily limit of 1 and nothing watched yet; the clock steps below
        // treat that limit as one minute.
        store.putString(PreferenceStore.KEY_TIME_LOCK_PSD, "2468");
        store.putBoolean(PreferenceStore.KEY_SET_TIME_LOCK, true);
        store.putInt(PreferenceStore.KEY_SET_LOOKED_TIME, 1);
        store.putInt(PreferenceStore.KEY_LOOKED_TIME, 0);

        // Builds and creates the service, then takes its binder from onBind to drive it directly.
        TimeLockService service = Robolectric.buildService(TimeLockService.class).create().get();
        TimeLockService.TimeLockBinder binder = (TimeLockService.TimeLockBinder) service.onBind(new Intent());
        // Starts the counting loop, which runs on the main looper that the test advances.
        binder.startLoop();
        Application app = (Application) RuntimeEnvironment.getApplication();
        // At 30 s the limit is not reached, so no activity has been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull("locked before the minute is up", shadowOf(app).peekNextStartedActivity());
        // A further 31 s brings the total to 61 s, past the 60 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertTrue(store.getBoolean(PreferenceStore.KEY_TIME_OUT));
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull("no unlock screen", lock);
        // The started screen is told to ask for the password to unlock.
        assertEquals(TimeLockPsdManagerActivity.PSD_TYPE_UNLOCK,
                lock.getIntExtra(TimeLockPsdManagerActivity.INTENT_PSD_TYPE, 0));

        // the same day, starting playback again asks for the password at once
        binder.startLoop();
        assertNotNull(shadowOf(app).getNextStartedActivity());

        // Builds the lock screen from the very intent the service started.
        TimeLockPsdManagerActivity activity = Robolectric.buildActivity(TimeLockPsdManagerActivity.class, lock).setup().get();
        // onKeyDown returns true for BACK, meaning the lock screen consumes the key itself.
        assertTrue("back leaves the lock", activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A wrong password keeps the screen open and the timeout flag set.
        type(activity, "1357", R.id.key_update_ok);
        assertFalse(activity.isFinishing());
        assertTrue(store.getBoolean(PreferenceStore.KEY_TIME_OUT));
        // The stored password finishes the screen with RESULT_OK, clears the timeout and resets
        // the watched time.
        type(activity, "2468", R.id.key_update_ok);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(store.getBoolean(PreferenceStore.KEY_TIME_OUT));
        // The default of -1 makes the check fail if the key were missing rather than written as 0.
        assertEquals(0, store.getInt(PreferenceStore.KEY_LOOKED_TIME, -1));
    }
}
