package tv.fun.orange.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.wakeEventBus;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.bean.ResponseSendPointBean;
import tv.fun.orange.utils.EventBusUtils;

/**
 * The orange points an advert earned, posted through EventBus from the reply's thread to the
 * player screens, which take it on the main thread (@Subscribe(threadMode = MAIN)).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertOrangePointEventFactoryTest {
    private final List<AdvertPlayCompleteEvent> shown = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdvertPlayCompleteEvent event) {
        shown.add(event);
        threads.add(Thread.currentThread());
    }

    /** The factory keeps its state for the whole process: each test starts from a new day. */
    private static void resetFactory() throws Exception {
        for (String name : new String[]{"hasRequestOrangePoint", "isTodayMax"}) {
            Field f = AdvertOrangePointEventFactory.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, false);
        }
        Field shared = AdvertOrangePointEventFactory.class.getDeclaredField("advertPlayCompleteEvent");
        shared.setAccessible(true);
        ((AdvertPlayCompleteEvent) shared.get(null)).setSendMax(false);
    }

    @Before
    public void setUp() throws Exception {
        resetFactory();
        wakeEventBus();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        resetFactory();
    }

    private static ResponseSendPointBean reply(String retCode, int points) {
        ResponseSendPointBean bean = new ResponseSendPointBean();
        bean.setRetCode(retCode);
        ResponseSendPointBean.PointData data = new ResponseSendPointBean.PointData();
        data.setPoints(points);
        bean.setData(data);
        return bean;
    }

    /** What the player's reply callback does, on the reply's own thread. */
    private void replyArrives(final ResponseSendPointBean bean) throws Exception {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBusUtils.postEvent(AdvertOrangePointEventFactory.getEvent(bean));
            }
        });
        t.start();
        t.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardReachesTheScreenOnTheMainThreadOncePerAdvertUntilTheDailyCap() throws Exception {
        replyArrives(reply("200", 5));
        assertEquals(1, shown.size());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals(5, shown.get(0).getDataBean().getData().getPoints());
        assertFalse(shown.get(0).isSendMax());

        // The same advert rewarded again: nothing more is posted.
        replyArrives(reply("200", 5));
        assertEquals(1, shown.size());

        // The next advert (reset): the daily cap reply is shown and marks the cap.
        AdvertOrangePointEventFactory.resetEvent();
        replyArrives(reply("623", 0));
        assertEquals(2, shown.size());
        assertTrue(shown.get(1).isSendMax());
        assertTrue(AdvertOrangePointEventFactory.isIsTodayMax());

        // Past the cap a reset no longer re-arms the reward.
        AdvertOrangePointEventFactory.resetEvent();
        assertNull(AdvertOrangePointEventFactory.getEvent(reply("200", 5)));
    }
}
