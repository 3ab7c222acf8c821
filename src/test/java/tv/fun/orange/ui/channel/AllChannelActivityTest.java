/*
 * Checks that an "allchannel" media click opens AllChannelActivity with a two-row channel list
 * from the browse stub data. Clicking the second row opens RetrieveActivity with that channel's
 * address in the intent_url_key extra.
 */
package tv.fun.orange.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.media.ui.RetrieveActivity;

@RunWith(RobolectricTestRunner.class)
public class AllChannelActivityTest {

    @Before
    public void setUp() {
        // The channel list and its entries are answered from the browse stub directory.
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allChannelItemListsTheChannelsAndOneOpensIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend entry = new MediaExtend();
        entry.setAction_template("allchannel");
        // This entry carries an address, unlike the viprecord entry; the test only checks what the
        // resulting page shows, not how the address is used.
        entry.setUrl("http://content.example/channels/all");
        MediaClickHelper.doMediaClick(caller, entry);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(AllChannelActivity.class.getName(), intent.getComponent().getClassName());

        AllChannelActivity activity = Robolectric.buildActivity(AllChannelActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.channel_recyclerview);
        // Waiting for two laid-out children ensures that findViewHolderForAdapterPosition(1) below
        // returns a holder rather than null.
        waitFor(100, () -> list.getChildCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 is the second channel; its click starts the next screen from the
        // AllChannelActivity itself.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent channel = shadowOf(activity).getNextStartedActivity();
        // The check is on the activity's shadow, so a start made through some other context would
        // read as null here.
        assertNotNull("the channel did not open", channel);
        assertEquals(RetrieveActivity.class.getName(), channel.getComponent().getClassName());
        // The second channel's address, not the list's own address, is what reaches
        // RetrieveActivity.
        assertEquals("http://content.example/b/kids", channel.getStringExtra("intent_url_key"));
    }
}
