/*
 * Shows BestvEpisodeDialog over a bare FragmentActivity and checks its page tabs, episode grid,
 * focus colours and click handling. Episodes come from episodes.json, parsed with fastjson. The
 * dialog groups them into pages of 30, so 32 episodes give "1-30" and "31-32" and 60 give "1-30"
 * and "31-60". Each test adds the dialog to the host's fragment manager and idles the main looper
 * before reading views. tearDown destroys the host and idles again so the dialog's teardown runs.
 */
package tv.fun.orange.ui.bestvPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.funsupport.v7.widget.RecyclerView;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.bean.BestvEpisodesPageInfo;
import tv.fun.orange.common.GlobalApplication;

/** The Bestv episode dialog's pages, focus and click on a long list (the Bestv page opens it: CommonPlayActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class BestvViewsTest {
    /**
     * One directory serves both StubServer and read(), so the parsed file and the served answers
     * match.
     */
    private static final String DATA = "src/test/resources/stubdata/detail/bestv/";
    private Application app;
    /**
     * Plain FragmentActivity host; it supplies only the fragment manager the dialog is added to.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        StubServer.serve(new File(DATA));
        app = RuntimeEnvironment.getApplication();
        GlobalApplication.getInstance().setApplication(app);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Destroying the host and idling lets the dialog fragment's teardown run before the next
        // test.
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(DATA + name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Fails with the position when the item isn't laid out, since findViewHolderForAdapterPosition
     * returns null then.
     */
    private static View childAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item at " + position, holder);
        return holder.itemView;
    }

    /** 32 episodes: pages "1-30" and "31-32", the playing one marked, focus moves over the grid, a click hands its index on and closes. */
    @Test
    public void episodeDialogPagesFocusAndClick() throws Exception {
        BestvEpisodesPageInfo info = JSON.parseObject(read("episodes.json"), BestvEpisodesPageInfo.class);
        ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes = new ArrayList<>(info.getData().getItem());
        // Arguments: the episode list, total count "32", the is-end flag from the data, and
        // playing index 2, which is episode 3, the one marked below.
        BestvEpisodeDialog dialog = BestvEpisodeDialog.newInstance(episodes, "32", info.getData().isIs_end(), 2);
        // A one-element array lets the listener lambda store the clicked index.
        final int[] clicked = {-1};
        dialog.setEpisodeListener(index -> clicked[0] = index);
        dialog.addDialog(host.get().getSupportFragmentManager(), "bestvEpisodeDialog");
        // Idling commits the fragment transaction so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertNotNull("the episode dialog is not shown", root);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("32", ((TextView) root.findViewById(R.id.tv_episode_total_num)).getText().toString());
        assertEquals(app.getString(R.string.bestv_not_end), ((TextView) root.findViewById(R.id.tv_episode_is_end)).getText().toString());

        RecyclerView select = root.findViewById(R.id.recycler_episode_select);
        // 32 episodes in pages of 30: one full page and one page holding 31 and 32.
        assertEquals(2, select.getAdapter().getItemCount());
        assertEquals("1-30", ((TextView) childAt(select, 0).findViewById(R.id.tv_episode_select_item)).getText().toString());
        assertEquals("31-32", ((TextView) childAt(select, 1).findViewById(R.id.tv_episode_select_item)).getText().toString());

        RecyclerView grid = root.findViewById(R.id.recycler_episode);
        assertEquals(32, grid.getAdapter().getItemCount());
        TextView third = childAt(grid, 2).findViewById(R.id.tv_episode_num);
        assertEquals("3", third.getText().toString());
        int playing = app.getResources().getColor(R.color.bestv_episode_selected);
        // Unfocused, the playing episode is drawn in the selected colour.
        assertEquals(playing, third.getCurrentTextColor());

        // D-pad right from episode 2 lands on episode 3 (the playing one)
        TextView second = childAt(grid, 1).findViewById(R.id.tv_episode_num);
        assertTrue(second.requestFocus());
        assertTrue(second.hasFocus());
        View next = second.focusSearch(View.FOCUS_RIGHT);
        // Compared by identity: focus search must land on episode 3's own text view.
        assertTrue("focus search did not reach episode 3", next == third);
        assertTrue(next.requestFocus());
        assertTrue(third.hasFocus());
        // Once focused, the playing episode takes the white colour instead of the selected one.
        assertEquals(app.getResources().getColor(R.color.white_255), third.getCurrentTextColor());

        // focus on the last page scrolls to it and flips the arrows
        TextView lastPage = childAt(select, 1).findViewById(R.id.tv_episode_select_item);
        assertTrue(lastPage.requestFocus());
        // The idle lets the scroll to the last page finish, so the up arrow shows, the down arrow
        // hides, and position 31 gets bound.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_bestv_episode_up).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.iv_bestv_episode_down).getVisibility());
        assertNotNull(grid.findViewHolderForAdapterPosition(31));

        // clicking episode 32 hands its index on and closes the dialog
        childAt(grid, 31).findViewById(R.id.tv_episode_num).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31, clicked[0]);
        // The tag lookup returns null once the dialog has been dismissed and its fragment removed.
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("bestvEpisodeDialog"));
    }

    /** 60 episodes: exactly two pages, "1-30" and "31-60". */
    @Test
    public void episodeDialogPagesOfAFullLastPage() throws Exception {
        BestvEpisodesPageInfo info = JSON.parseObject(read("episodes.json"), BestvEpisodesPageInfo.class);
        ArrayList<BestvEpisodesPageInfo.EpisodeData.Episode> episodes = new ArrayList<>();
        // Cycles through the 32 parsed items with the modulo: indices 0 to 31, then 0 to 27,
        // making 60.
        while (episodes.size() < 60) {
            episodes.add(info.getData().getItem().get(episodes.size() % info.getData().getItem().size()));
        }
        // Playing index 0, marked as ended.
        BestvEpisodeDialog dialog = BestvEpisodeDialog.newInstance(episodes, "60", true, 0);
        dialog.addDialog(host.get().getSupportFragmentManager(), "bestvEpisodeDialog");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView select = dialog.getView().findViewById(R.id.recycler_episode_select);
        assertEquals(2, select.getAdapter().getItemCount());
        // 60 divides evenly into 30s, so there are exactly two pages, ending at "31-60".
        assertEquals("31-60", ((TextView) childAt(select, 1).findViewById(R.id.tv_episode_select_item)).getText().toString());
    }
}
