package tv.fun.orange.ui.leiniao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.R;
import tv.fun.orange.aidl.ILeiNiaoCallback;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.retrieve.VerticalRetrieveActivity;

@RunWith(RobolectricTestRunner.class)
public class LeiNiaoAidlServiceTest {

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/browse"));
        // GlobalApplication keeps the Application of the first test in this sandbox
        GlobalApplication.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    private static ILeiNiaoCallback bind() {
        LeiNiaoAidlService service = Robolectric.buildService(LeiNiaoAidlService.class).create().get();
        return ILeiNiaoCallback.Stub.asInterface(service.onBind(new Intent()));
    }

    @Test
    public void serviceReportsWhatThePortraitPlayerFromTheVerticalListPlays() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VerticalRetrieveActivity.class);
        open.putExtra(VerticalRetrieveActivity.INTENT_URL, "http://content.example/vertical/list");
        VerticalRetrieveActivity list = Robolectric.buildActivity(VerticalRetrieveActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.inner_recyclerview);
        waitFor(100, () -> recycler.getAdapter() != null);
        assertNotNull("the vertical list was not shown", recycler.getAdapter());
        assertEquals(2, recycler.getAdapter().getItemCount());

        list.onItemClick(null, null, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortraitPlayActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<PortraitPlayActivity> player = Robolectric.buildActivity(PortraitPlayActivity.class, play).setup();

        ILeiNiaoCallback callback = bind();
        assertEquals("702", callback.getMediaId());
        assertEquals(-1, callback.getPlayPosition());

        // with the player gone nothing is reported
        player.pause().stop().destroy();
        list.finish();
        Robolectric.buildActivity(android.app.Activity.class).setup();
        assertNull(callback.getMediaId());
        assertEquals(-1, callback.getPlayPosition());
    }
}
