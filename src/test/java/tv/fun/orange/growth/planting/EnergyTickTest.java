/*
 * Checks that a tree's cumulative energy gathers on the minute tick. The test waits for the growth
 * module to initialise and for the planting main page to yield a tree. It then sets the energy's
 * and its pest's first times two hours back and expects a display refresh to leave 10 energies.
 */
package tv.fun.orange.growth.planting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tv.fun.orange.TestWaits.waitFor;
import static tv.fun.orange.TestWaits.wakeEventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.growth.GrowthManager;

@RunWith(RobolectricTestRunner.class)
public class EnergyTickTest {

    @Before
    public void setUp() throws Exception {
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
        wakeEventBus();
    }

    /** The tree's energy gathers 5 an hour on the clock tick, on a device that has seen no tree yet. */
    @Test
    public void energyGathersHourlyOnTheClockTick() throws Exception {
        // the Application starts the growth module 50 ms after it is created
        assertTrue(waitFor(50, () -> GrowthManager.getInstance().isInit()));
        final PlantingManager manager = GrowthManager.getInstance().getPlantingManager();
        manager.loadPlantMainPage(false);
        assertTrue(waitFor(() -> manager.getTree() != null));
        // An empty last tree id gives the case the test name describes: a device that has seen no
        // tree yet.
        PreferenceStore.getInstance().putString("key_last_tree_id", "");
        final CumulativeEnergy energy = manager.getEnergy();
        // Two hours and one second back, so two whole hours have passed: 2 hours × 5 an hour gives
        // the 10 asserted below.
        long twoHoursAgo = FunDateTimer.getCurrentTimeMillis() - 2 * 60 * 60 * 1000L - 1000L;
        energy.init();
        energy.setFirstTime(twoHoursAgo);
        energy.getPest().setFirstTime(twoHoursAgo);
        // the minute tick
        GrowthManager.getInstance().refreshDisplay();
        // The refresh runs asynchronously; the exact count is asserted after any energy shows.
        waitFor(() -> energy.getEnergies() > 0);
        assertEquals(10, energy.getEnergies());
        energy.collectEnergies();
    }
}
