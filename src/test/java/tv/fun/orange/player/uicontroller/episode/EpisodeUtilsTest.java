/*
 * Checks that EpisodeUtils splits a count of episodes into pages of the COMMON type's one-screen
 * size and titles each page by its range. It also checks that getTabIndex maps every episode index
 * to a page whose start and end enclose it.
 */
package tv.fun.orange.player.uicontroller.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tv.fun.orange.player.uicontroller.episode.model.EpisodeTabItem;

@RunWith(RobolectricTestRunner.class)
public class EpisodeUtilsTest {

    @Test
    public void episodesArePagedAndEachIndexFindsItsPage() {
        EpisodeItemDisplayType type = EpisodeItemDisplayType.COMMON;
        int size = type.getEpisodeOneScreenNum();
        // One episode past two full pages: with a page size of 10, 21 episodes give the pages
        // "1-10", "11-20" and "21-21".
        int total = 2 * size + 1;
        List<EpisodeTabItem> pages = EpisodeUtils.createPageRanges(total, type);
        assertEquals(3, pages.size());
        assertEquals("1-" + size, pages.get(0).getTitle());
        assertEquals((size + 1) + "-" + (2 * size), pages.get(1).getTitle());
        assertEquals(total + "-" + total, pages.get(2).getTitle());
        for (int i = 0; i < total; i++) {
            EpisodeTabItem page = pages.get(EpisodeUtils.getTabIndex(type, i));
            assertTrue("episode " + i + " is not on its page",
                    page.getStart() <= i && i <= page.getEnd());
        }
        // A count of zero yields no pages at all.
        assertTrue(EpisodeUtils.createPageRanges(0, type).isEmpty());
    }
}
