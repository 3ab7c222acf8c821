package tv.fun.orange.media.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.favoritedb.HomeConstant;

/** The page parameters the retrieve screens ask their pages with. */
public class PageUrlBuilderTest {

    @Test
    public void pagesAreOneBasedAndReplacedInPlace() {
        assertEquals("http://h/list?a=1&pg=1", PageUrlBuilder.appendPage("http://h/list?a=1", 0));
        assertEquals("http://h/list?&pg=3", PageUrlBuilder.appendPage("http://h/list", 2));
        assertEquals("http://h/list?a=1&pg=2&b=2", PageUrlBuilder.appendPage("http://h/list?a=1&pg=7&b=2", 1));
    }

    /** A list's cache key is its address without the page parameters; one without a query is kept. */
    @Test
    public void pageParamsAreTakenOutOfAListsKey() {
        assertEquals("http://h/list?a=1", MediaConstant.removePageParams("http://h/list?a=1&pg=2&pz=30"));
        assertEquals("http://h/list", MediaConstant.removePageParams("http://h/list"));
        assertEquals("http://h/list", HomeConstant.removePageParams("http://h/list"));
    }

    @Test
    public void searchPagesAskForRangesOf120() {
        assertEquals("http://h/s?q=x&from=120&to=240", PageUrlBuilder.buildPageUrl("http://h/s?q=x", 1, true));
        assertEquals("http://h/s?q=x&from=0&to=120", PageUrlBuilder.buildPageUrl("http://h/s?q=x&from=360&to=480", 0, true));
    }
}
