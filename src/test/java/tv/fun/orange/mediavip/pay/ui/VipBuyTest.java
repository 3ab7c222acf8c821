/*
 * Exercises the VIP and package buy screens under Robolectric against a stub server. Each screen
 * is reached through PayEntry as the app does, and the activity is built from the intent it
 * starts. The tests check that a pay QR code is shown and that the expected addresses are asked,
 * that a sold-out commodity shows its page, and that a locked entry opens nothing. They also check
 * that order polling shows success only after a paid answer, how BACK and MENU behave, and that
 * the phone dialog's QR code decodes to the media's page. setUp resets the shared state these
 * tests touch: the default EventBus, the stub server's answers and request log, and
 * PayEntry.payLocked.
 */
package tv.fun.orange.mediavip.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;
import tv.fun.orange.mediavip.R;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.pay.ui.activities.PackageBuyActivity;
import tv.fun.orange.mediavip.pay.ui.activities.PayProtocolActivity;
import tv.fun.orange.mediavip.pay.ui.activities.VipBuyActivity;
import tv.fun.orange.mediavip.pay.ui.dialog.BuyAtPhoneDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.ExitDialog;
import tv.fun.orange.mediavip.pay.ui.dialog.PayExitDialog;

@RunWith(RobolectricTestRunner.class)
public class VipBuyTest {

    @Before
    public void setUp() throws Exception {
        // Screens of earlier tests in this JVM (never destroyed) stay subscribed to the default
        // EventBus: a fresh one keeps this test's pay events from reaching them.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static field makes the next EventBus.getDefault() call build a new bus,
        // because getDefault creates an instance when none is held.
        bus.set(null, null);
        StubServer.serve(new File("src/test/resources/stubdata/account"));
        StubServer.clearRequests();
        // payLocked is static, so a test that left it true would block every later entry; it is
        // reset here and also in lockedPayEntryOpensNothing's finally.
        PayEntry.payLocked = false;
    }

    static boolean sent(String path) {
        for (String[] r : StubServer.requests()) {
            if (String.join(" ", r).contains(path)) return true;
        }
        return false;
    }

    /** VIP buy: the entry opens the screen, which loads the commodities and shows the pay QR code; nothing is paid. */
    @Test
    public void vipBuyShowsPayQrCodeAndStaysUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayEntry.launchVipBuy(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipBuyActivity.class.getName(), intent.getComponent().getClassName());
        VipBuyActivity activity = Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.qrcode);
        // The test treats a non-null tag on the QR view as the sign that the pay code has been
        // drawn.
        waitFor(100, () -> qr.getTag() != null);
        assertNotNull("no pay QR code shown", qr.getTag());
        // The price and the hotline are compared with fixed strings, so they follow the stub data
        // served in setUp; changing those files means changing these values.
        assertEquals("25", ((TextView) activity.findViewById(R.id.qrcode_price)).getText().toString());
        assertTrue("the row's price digits have no width", activity.findViewById(R.id.vip_price).getWidth() > 0);
        assertEquals("Customer service hotline 400-000", ((TextView) activity.findViewById(R.id.service_description)).getText().toString());
        assertTrue(sent("/vip/commodities"));
        assertTrue(sent("/vip/pay_url"));
        // The pay-success dialog is a PayExitDialog; when it is absent, no payment was reported.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayExitDialog);
    }

    /**
     * The same wait as the inline one above, shared by the later tests.
     */
    private static void waitForQrCode(ImageView qr) throws Exception {
        waitFor(100, () -> qr.getTag() != null);
    }

    /** Package buy: a media's buy entry opens the package screen with the pay QR code of its commodity. */
    @Test
    public void packageBuyShowsPayQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayEntry.entryVipBuy(app, "movie", "m1", PayEntry.getMplayType(false), "vip");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Unlike launchVipBuy, entryVipBuy for a media starts PackageBuyActivity, which is checked
        // here by class name.
        assertEquals(PackageBuyActivity.class.getName(), intent.getComponent().getClassName());
        PackageBuyActivity activity = Robolectric.buildActivity(PackageBuyActivity.class, intent).setup().get();
        ImageView qr = activity.findViewById(R.id.qrcode);
        waitForQrCode(qr);
        assertNotNull("no pay QR code shown", qr.getTag());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayExitDialog);
    }

    /** A commodity taken off sale (406) shows the sold-out page, whose button closes the screen. */
    @Test
    public void soldOutShowsSoldOutPage() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/account/soldout"));
        Application app = RuntimeEnvironment.getApplication();
        PayEntry.launchVipBuy(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VipBuyActivity activity = Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
        // The sold-out title may not be in the hierarchy until the refused answer is handled, so
        // it is looked up again after the wait.
        waitFor(0, () -> activity.findViewById(R.id.vip_no_data_title) != null);
        TextView title = activity.findViewById(R.id.vip_no_data_title);
        assertNotNull("no error page", title);
        assertEquals(activity.getString(R.string.sold_out), title.getText().toString());
        // On the sold-out page this button closes the screen, as the isFinishing check shows.
        activity.findViewById(R.id.vip_reload).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A locked pay entry opens no buy screen. */
    @Test
    public void lockedPayEntryOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Both entries are called while the entry is locked, and a null next-started intent shows
        // that neither one started anything. The finally restores the flag even when an assertion
        // fails.
        PayEntry.payLocked = true;
        try {
            PayEntry.launchVipBuy(app);
            PayEntry.entryVipBuy(app, "movie", "m1", "mplay", "vip");
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            PayEntry.payLocked = false;
        }
    }

    /**
     * A logged-in buyer's order is polled: while the billing side answers unpaid no success is
     * shown; only the test's own paid answer brings the pay-success dialog.
     */
    @Test
    public void loggedInOrderIsPolledAndOnlyPaidShowsSuccess() throws Exception {
        // A fake H5 login makes the buyer logged in for the polling under test; the logout in
        // finally keeps this login state on the singleton from reaching later tests.
        LoginManager.getInstance().onH5LoginSuccess("A1", "T1");
        try {
            Application app = RuntimeEnvironment.getApplication();
            PayEntry.launchVipBuy(app);
            Intent intent = shadowOf(app).getNextStartedActivity();
            VipBuyActivity activity = Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
            waitForQrCode((ImageView) activity.findViewById(R.id.qrcode));
            // Earlier requests are cleared so that sent() below sees only requests made after the
            // QR code appeared.
            StubServer.clearRequests();
            // Each pass advances the paused main looper by one second so delayed poll posts fire,
            // then sleeps briefly so background network work can finish. The loop gives up after
            // ten seconds of real time.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !sent("/vip/order_state")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(20);
            }
            assertTrue("order state not polled", sent("/vip/order_state"));
            // Another half second lets the unpaid answer be handled before the test checks that no
            // success dialog appeared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(ShadowDialog.getLatestDialog() instanceof PayExitDialog);

            // Serving the paid directory changes the later order-state answers; the same loop then
            // waits for the success dialog.
            StubServer.serve(new File("src/test/resources/stubdata/account/paid"));
            end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && !(ShadowDialog.getLatestDialog() instanceof PayExitDialog)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(20);
            }
            assertTrue("paid order shows no success", ShadowDialog.getLatestDialog() instanceof PayExitDialog);
        } finally {
            LoginManager.getInstance().logout();
        }
    }

    /** Back over a shown pay code asks first (ExitDialog with the prices): cancel stays, OK leaves; MENU opens the pay protocol page. */
    @Test
    public void backAsksBeforeLeavingAndMenuOpensProtocol() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayEntry.launchVipBuy(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        VipBuyActivity activity = Robolectric.buildActivity(VipBuyActivity.class, intent).setup().get();
        waitForQrCode((ImageView) activity.findViewById(R.id.qrcode));

        // MENU goes straight to the activity's dispatchKeyEvent, and only a down event is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent protocol = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        PayProtocolActivity page = Robolectric.buildActivity(PayProtocolActivity.class, protocol).setup().get();
        // The protocol page's content root holds a container whose first child is the text view,
        // so this lookup depends on that layout shape.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.pay_protocol_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        // With the pay code shown, BACK opens an ExitDialog instead of finishing. That dialog
        // shows the original price formatted through single_original_price with "30", and a VIP
        // price containing "25".
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(exit), exit instanceof ExitDialog);
        assertEquals(activity.getString(R.string.single_original_price, "30"),
                ((TextView) exit.findViewById(R.id.price)).getText().toString());
        assertTrue(((TextView) exit.findViewById(R.id.vip_price)).getText().toString().contains("25"));
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // The second BACK opens a new dialog, fetched as the latest one, and its OK finishes the
        // activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Play on the phone: the dialog shows its titles and the QR code of the media's phone page. */
    @Test
    public void buyAtPhoneDialogShowsQrCode() throws Exception {
        // A plain Activity is enough to host the dialog here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayEntry.showBuyAtPhoneDialog(activity, BuyAtPhoneDialog.PhoneDialogType.TYPE_COMMON,
                "https://m.video.example/mediapage?eid=&mid=&text=", "m1", "e1", "1", "On your phone", "Scan to watch");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyAtPhoneDialog);
        assertTrue(dialog.isShowing());
        assertEquals("On your phone", ((TextView) dialog.findViewById(R.id.phone_qr_code_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.second_title).getVisibility());
        ImageView qr = dialog.findViewById(R.id.phone_qr_code_image);
        waitFor(0, () -> qr.getDrawable() != null);
        assertNotNull("no QR code", qr.getDrawable());
        // the code reads as the phone page of the media, episode and text given
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels feed ZXing's RGBLuminanceSource and hybrid binarizer, and
        // QRCodeReader decodes the text the dialog encoded.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals("https://m.media.example/mediapage?eid=e1&mid=m1&text=1", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
    }
}
