/*
 * Checks when HomeTabAdapter.updateTabs reports a change. The first list, a list of a different
 * length, or a list with a renamed tab return true, and an identical list returns false. Once the
 * extra item is enabled, the adapter adds a desktop-manager tab at the end with its own view type.
 * That tab is not part of the comparison, so sending the same three tabs again still returns
 * false.
 */
package tv.fun.orange.ui.home.tabindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.HomeTabDataObject;
import tv.fun.orange.common.GlobalApplication;

/** When the home screen rebuilds its pages: the tab bar's answer to a new tab list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabAdapterTest {
    /**
     * Builds bare tabs with only a name and a type, the type being the lower-cased name: "Charts"
     * becomes type "charts".
     */
    private static List<HomeTabDataObject.TabData> tabs(String... names) {
        List<HomeTabDataObject.TabData> list = new ArrayList<>();
        for (String name : names) {
            HomeTabDataObject.TabData tab = new HomeTabDataObject.TabData();
            tab.setName(name);
            tab.setType(name.toLowerCase());
            list.add(tab);
        }
        return list;
    }

    @Test
    public void onlyAFirstListAnotherCountOrARenamedTabCountsAsChanged() {
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
        HomeTabAdapter adapter = new HomeTabAdapter(null);
        assertTrue(adapter.updateTabs(tabs("Movies", "Mine")));
        assertFalse(adapter.updateTabs(tabs("Movies", "Mine")));
        assertTrue(adapter.updateTabs(tabs("Movies", "Mine", "Charts")));
        // The count stays at three and only the first name changes, from Movies to Films, yet this
        // still counts as a change.
        assertTrue(adapter.updateTabs(tabs("Films", "Mine", "Charts")));
        assertEquals(3, adapter.getItemCount());

        // The desktop-manager tab goes last, has its own view type, and is left out of the comparison.
        adapter.setExtraItemEnabled(true);
        // The extra item is appended at this update: three tabs plus one gives four items.
        adapter.updateTabs(tabs("Films", "Mine", "Charts"));
        assertEquals(4, adapter.getItemCount());
        assertEquals(3, adapter.getSelectedPosition());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.desktop_manager), adapter.getTab(3).getName());
        // These are the view types the adapter reports for the appended item and for an ordinary
        // tab.
        assertEquals(3105, adapter.getItemViewType(3));
        assertEquals(3103, adapter.getItemViewType(2));
        assertFalse(adapter.updateTabs(tabs("Films", "Mine", "Charts")));
        // An index past the end returns null instead of throwing.
        assertEquals(null, adapter.getTab(4));
    }
}
