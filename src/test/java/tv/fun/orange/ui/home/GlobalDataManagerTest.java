package tv.fun.orange.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.StubServer;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;

/** The activity entries the home start loads: how they are sorted out, and a failed load. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDataManagerTest {
    private AtomicBoolean loading;

    @Before
    public void setUp() throws Exception {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // The manager lives for the process and loads once; an earlier test may have loaded it.
        java.lang.reflect.Field flag = GlobalDataManager.class.getDeclaredField("loadingFlag");
        flag.setAccessible(true);
        loading = (AtomicBoolean) flag.get(GlobalDataManager.getInstance());
        loading.set(false);
        StubServer.clearRequests();
    }

    /**
     * The manager lives for the process: the entries loaded here (a trigger, list page entries and
     * an activity banner, which adds a row to a later home screen's Mine page) must not stay.
     */
    @After
    public void forgetTheEntries() {
        for (String entries : new String[]{"triggerActions", "listPageActions", "activityBanners"}) {
            ((List<?>) org.robolectric.util.ReflectionHelpers.getField(GlobalDataManager.getInstance(), entries)).clear();
        }
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !done.call()) {
            Thread.sleep(20);
        }
    }

    private static boolean asked() {
        return StubServer.requests().stream().anyMatch(r -> r[1].startsWith("http://gateway.example/api/app/orange/activity/info?"));
    }

    @Test
    public void badAnswerAllowsAReloadAndEntriesAreSortedByTypeTriggerOnViewCountMultiples() throws Exception {
        GlobalDataManager manager = GlobalDataManager.getInstance();
        StubServer.serve(new File("src/test/resources/stubdata/home/actions-bad"));
        manager.requestActionData();
        waitFor(() -> asked() && !loading.get());
        assertTrue(asked());
        assertFalse("a failed load must allow another", loading.get());
        assertNull(manager.getListPageActions());

        StubServer.serve(new File("src/test/resources/stubdata/home/actions"));
        manager.requestActionData();
        waitFor(() -> manager.getListPageActions() != null && manager.hasActivityBanners());
        List<ActivityDataWrapper> listPage = manager.getListPageActions();
        assertEquals(2, listPage.size());
        assertEquals("http://web.example/two", listPage.get(0).getP1());
        assertEquals("http://web.example/five", listPage.get(1).getP1());
        assertEquals("http://web.example/banner", manager.getActivityBanners().get(0).getP1());
        assertTrue("a loaded manager does not load again", loading.get());

        // The trigger (entry type in any case) fires on multiples of its view count, chance 100.
        assertEquals("tv.fun.orange", manager.getTriggerActionData(6).getPackageName());
        assertNull(manager.getTriggerActionData(4));
        assertNull(manager.getTriggerActionData(0));
    }

    @Test
    public void entriesWithoutParamsOrViewCountAreSkippedAndTheRestLoad() throws Exception {
        GlobalDataManager manager = GlobalDataManager.getInstance();
        StubServer.serve(new File("src/test/resources/stubdata/home/actions-partial"));
        manager.requestActionData();
        waitFor(() -> manager.getListPageActions() != null && manager.hasActivityBanners());
        assertTrue("the entries after the bad ones load", manager.hasActivityBanners());
        assertEquals(1, manager.getListPageActions().size());
        assertEquals("http://web.example/two", manager.getListPageActions().get(0).getP1());
        assertEquals("http://web.example/banner", manager.getActivityBanners().get(0).getP1());
        // a trigger without its view count never fires
        assertNull(manager.getTriggerActionData(3));
    }
}
