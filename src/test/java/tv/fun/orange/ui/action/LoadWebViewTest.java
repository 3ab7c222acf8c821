/*
 * Checks that MediaClickHelper.doMediaClick opens LoadWebView for a landing-ad item only when its
 * material type is "H5". It also checks that the opened page loads the item's URL into a WebView
 * and shows a small loading dialog. landingAd builds the item for both tests. The first test
 * builds the activity by hand from the Intent the click started, then inspects its views.
 */
package tv.fun.orange.ui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.TestWaits;
import tv.fun.orange.bean.MediaExtend;

/** A landing-page advert item opens the web page screen, which loads the item's url. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LoadWebViewTest {

    /**
     * A landing-ad item with advert cast set; the flag picks material type "H5" or "image", and
     * the fixed URL is what the page must load.
     */
    private static MediaExtend landingAd(boolean h5) {
        MediaExtend media = new MediaExtend();
        media.setAction_template("landing_ad");
        media.setAdvertCast(true);
        media.setFs_material_type(h5 ? "H5" : "image");
        media.setUrl("http://content.example/landing/page1");
        return media;
    }

    @Test
    public void landingAdvertOpensTheWebPageWithItsUrl() {
        TestWaits.clearLoadingBar();
        Application app = RuntimeEnvironment.getApplication();
        MediaClickHelper.doMediaClick(app, landingAd(true));
        // getNextStartedActivity pops the Intent the click started without launching it, which is
        // why the activity is built from it below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadWebView.class.getName(), intent.getComponent().getClassName());

        LoadWebView page = Robolectric.buildActivity(LoadWebView.class, intent).setup().get();
        // Idling the main looper runs posted work before the views are searched, so the web view
        // exists and has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = page.findViewById(R.id.root);
        WebView web = null;
        // Only root's direct children are searched; if several are WebViews, the last one is kept.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof WebView) {
                web = (WebView) child;
            }
        }
        assertNotNull("no web view in the page", web);
        assertEquals("http://content.example/landing/page1", shadowOf(web).getLastLoadedUrl());

        // while it loads, the loading animation shows in a small dialog over the page
        View loading = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View surface = loading.findViewById(R.id.surface);
        // Under the mdpi qualifier 1dp is 1px, so this compares the surface's layout size directly
        // in pixels.
        assertEquals("160x160", surface.getWidth() + "x" + surface.getHeight());
        // Narrower than half the page's decor view, so the dialog sits over the page without
        // filling it.
        assertTrue("the loading dialog covers the page", loading.getWidth() < page.getWindow().getDecorView().getWidth() / 2);
    }

    @Test
    public void nonH5AdvertOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        MediaClickHelper.doMediaClick(app, landingAd(false));
        // With material type "image" the click starts nothing, so the popped Intent is null.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
