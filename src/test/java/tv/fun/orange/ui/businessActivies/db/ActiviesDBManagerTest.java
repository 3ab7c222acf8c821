/*
 * Checks that activity floating-window data is stored and looked up by ActiviesDBManager and
 * picked by ActivityUtils.filterTimingActivity. Ids with spaces around them still match, results
 * from the video, anchor and channel lists come back merged in descending priority, and entries
 * without an action are dropped. A video-to-mplay insert whose frequency is not a number leaves no
 * rows behind.
 */
package tv.fun.orange.ui.businessActivies.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.jsonbean.FloationActiviesData;
import tv.fun.orange.ui.businessActivies.jsonbean.VplayToMplayData;

/** The activity db: what the floating windows look up, by which id, in which order. */
@RunWith(RobolectricTestRunner.class)
public class ActiviesDBManagerTest {
    @Before
    public void setUp() {
        // The shared application is set before the singleton manager is used; deleteAllData then
        // empties the store, so no rows from an earlier test can reach these queries.
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        ActiviesDBManager.getInstance().deleteAllData();
    }

    @Test
    public void activitiesAreFoundByTrimmedIdAcrossDimensionsHighestPriorityFirst() {
        ActiviesDBManager db = ActiviesDBManager.getInstance();
        // The payload has two video entries for id 7: a popup with priority 2 that also covers "
        // 8", and a timing entry with priority 9 and an empty icon. It also has a timing anchor
        // entry a1 with priority 5 and a channel entry c1 that has no actionType.
        db.insertFloationData(JSON.parseObject("{\"retCode\":\"200\",\"data\":{\"floatTiming\":\"3\","
                + "\"videoInfos\":[{\"ids\":[\" 7 \",\"8\"],\"floatType\":\"popup\",\"icon\":\"v.png\",\"priority\":2,\"actionType\":\"h5\"},"
                + "{\"ids\":[\"7\"],\"floatType\":\"timing\",\"icon\":\"\",\"priority\":9,\"actionType\":\"h5\"}],"
                + "\"anchorInfos\":[{\"ids\":[\"a1\"],\"floatType\":\"timing\",\"icon\":\"a.png\",\"priority\":5,\"actionType\":\"h5\",\"params\":{\"p1\":\"http://web.example/a\"}}],"
                + "\"channelInfos\":[{\"ids\":[\"c1\"],\"floatType\":\"timing\",\"icon\":\"c.png\",\"priority\":1}]}}",
                FloationActiviesData.class));

        // One query covers all three dimensions at once, so the rows for video 7 and anchor a1 are
        // merged into a single list.
        List<ActivityDataWrapper> found = db.queryAllMediaItems("7", "a1", "c1");
        // The channel's activity has no action: it is not stored.
        assertEquals(3, found.size());
        // Descending priority gives 9 (video timing), then 5 (anchor), then 2 (video popup).
        assertEquals("9", found.get(0).getPriority());
        assertEquals("5", found.get(1).getPriority());
        assertEquals("2", found.get(2).getPriority());
        // With only the channel id given, nothing matches, and the result is null rather than an
        // empty list.
        assertNull(db.queryAllMediaItems(null, null, "c1"));
        // The first timing activity with an icon wins: priority 9 has no icon, so the anchor's.
        ActivityDataWrapper shown = ActivityUtils.filterTimingActivity(found);
        assertEquals("a.png", shown.getIcon());
        assertEquals("http://web.example/a", shown.getP1());

        // The padded " 8" is trimmed and matches the popup row stored under "8".
        assertEquals(1, db.queryAllMediaItems(" 8", null, null).size());
        // An id that was never inserted also returns null, not an empty list.
        assertNull(db.queryAllMediaItems("9", null, null));
        // Video 8 has only the popup entry, so there is no timing activity to pick and the filter
        // returns null.
        assertNull(ActivityUtils.filterTimingActivity(db.queryAllMediaItems("8", null, null)));

        // A non-numeric frequency rolls the whole insert back.
        db.insertVplayToMplayData(JSON.parseObject("{\"retCode\":\"200\",\"data\":{\"floatTiming\":\"soon\","
                + "\"infos\":[{\"vplayIds\":[\"7\"],\"mplayId\":\"70\",\"floatType\":\"timing\",\"icon\":\"m.png\",\"actionType\":\"orange\"}]}}",
                VplayToMplayData.class));
        // The rolled-back insert leaves nothing stored for video 7.
        assertNull(db.queryVPlayData("7"));
        db.insertVplayToMplayData(JSON.parseObject("{\"retCode\":\"200\",\"data\":{\"floatTiming\":\"4\","
                + "\"infos\":[{\"vplayIds\":[\"7\"],\"mplayId\":\"70\",\"floatType\":\"timing\",\"icon\":\"m.png\",\"force\":true,\"actionType\":\"orange\"}]}}",
                VplayToMplayData.class));
        // The second insert has a numeric frequency, so it is kept, and the padded lookup " 7 "
        // finds the mplay id 70.
        assertEquals("70", db.queryVPlayData(" 7 ").get(0).getMPlayId());
    }
}
