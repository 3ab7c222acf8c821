package tv.fun.advert.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;
import tv.fun.advert.util.SharePreferenceUtil;
import tv.fun.orange.task.LaunchAdTask;

@RunWith(RobolectricTestRunner.class)
public class AdvertApiTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        app = RuntimeEnvironment.getApplication();
        SharePreferenceUtil.getInstance(app).saveShareString("boot_advert_deliver", "");
    }

    private static List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (String[] r : StubServer.requests()) {
            urls.add(r[1]);
        }
        return urls;
    }

    /** The monitor calls only (the app's other background requests left out). */
    private static List<String> tracking() {
        List<String> urls = new ArrayList<>();
        for (String url : urls()) {
            if (url.startsWith("http://track.example/")) {
                urls.add(url);
            }
        }
        return urls;
    }

    /** Boot ad: the launch task fetches the delivery for the next start; the dialog then reads its time and sends the monitors. */
    @Test
    public void bootAdIsFetchedForNextStartAndTracked() {
        assertNull(new LaunchAdTask().decodeAdvertBitmap());
        assertTrue(urls().toString(), urls().stream().anyMatch(u -> u.startsWith("https://ads.example/deliver/ftv_orange_open?")));

        // the first ad has no time and is passed over
        assertEquals("http://img.example/boot/ad.png", AdvertApi.getCacheAdvertImgUrl(app, System.currentTimeMillis()));
        assertEquals(5, AdvertApi.getAdTime(app));

        StubServer.clearRequests();
        AdvertApi.sendBootAdShowReport(app, null);
        assertEquals(List.of("http://track.example/boot/view"), tracking());
        AdvertApi.sendBootAdClickReport(app);
        assertEquals(List.of("http://track.example/boot/view", "http://track.example/boot/click"), tracking());
    }

    /** Only an ad within its dates shows; a failed fetch keeps the saved delivery, an empty one clears it. */
    @Test
    public void bootAdDatesAndEmptyDelivery() {
        String dated = "{\"ad_list\":[{\"material\":\"http://img.example/a.png\",\"time\":3,\"startDate\":1000,\"endDate\":2000}]}";
        SharePreferenceUtil.getInstance(app).saveShareString("boot_advert_deliver", dated);
        StubServer.serve(new File("src/test/resources/stubdata/ads/none"));
        assertNull(AdvertApi.getCacheAdvertImgUrl(app, 500));
        assertNull(AdvertApi.getCacheAdvertImgUrl(app, 2500));
        assertEquals("http://img.example/a.png", AdvertApi.getCacheAdvertImgUrl(app, 1500));

        StubServer.serve(new File("src/test/resources/stubdata/ads/empty"));
        assertEquals("http://img.example/a.png", AdvertApi.getCacheAdvertImgUrl(app, 1500));
        assertNull(AdvertApi.getCacheAdvertImgUrl(app, 1500));
    }
}
