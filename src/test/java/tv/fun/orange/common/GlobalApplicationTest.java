/*
 * Checks, through the process-wide GlobalApplication that the Robolectric-started Application set
 * up, that each task entry point runs a Runnable on the thread name the test expects. It also
 * checks that postTask and showToast, called from a pool thread, land on the main thread, and that
 * a delayed common task waits on the virtual clock. Results cross threads through small blocking
 * queues polled with timeouts. Where work must reach the main thread, the test idles the main
 * looper in a loop so posted messages get to run.
 */
package tv.fun.orange.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** GlobalApplication as the started Application sets it up: its pools and threads. */
@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

    /**
     * Each run adds the running thread's name; ArrayBlockingQueue.add throws IllegalStateException
     * when the queue is full, so the capacity bounds how many runs one test may record.
     */
    private static Runnable recordThread(final BlockingQueue<String> names) {
        return new Runnable() {
            @Override
            public void run() {
                names.add(Thread.currentThread().getName());
            }
        };
    }

    @Test
    public void initGivesTheAppAndRunsTasksOnTheirThreads() throws Exception {
        GlobalApplication global = GlobalApplication.getInstance();
        // The first Application of the sandbox stays: init runs once per process.
        assertTrue(GlobalApplication.getApplication() instanceof tv.fun.orange.tinker.OrangeTinkerApplication);
        assertTrue(global.getScreenWidth() > 0 && global.getScreenHeight() > 0);

        // Each poll comes right after its submit, so names come back one at a time in submission
        // order; poll returns null after 10 s if a task never runs, failing the assertEquals.
        BlockingQueue<String> names = new ArrayBlockingQueue<>(4);
        global.executeJsonTask(recordThread(names));
        assertEquals("JsonLoaderThread", names.poll(10, TimeUnit.SECONDS));
        global.executeCommonTask(recordThread(names));
        assertEquals("CommonThread", names.poll(10, TimeUnit.SECONDS));
        global.postWorkTask(recordThread(names));
        assertEquals("Orange Work Thread", names.poll(10, TimeUnit.SECONDS));

        // A task posted from a pool thread comes back to the main thread.
        final BlockingQueue<Thread> mainRuns = new ArrayBlockingQueue<>(1);
        global.executeCommonTask(new Runnable() {
            @Override
            public void run() {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        mainRuns.add(Thread.currentThread());
                    }
                });
            }
        });
        // Robolectric's main looper runs posted work only when idled, so the loop idles it every
        // 10 ms until the pool thread's post arrives or 10 s pass; on timeout poll returns null
        // and assertSame fails.
        long end = System.currentTimeMillis() + 10000;
        while (mainRuns.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertSame(Looper.getMainLooper().getThread(), mainRuns.poll());
    }

    @Test
    public void delayedCommonTaskWaitsThenRunsInTheCommonPool() throws Exception {
        BlockingQueue<String> names = new ArrayBlockingQueue<>(1);
        GlobalApplication.getInstance().executeCommonTaskDelayed(recordThread(names), 300);
        // The delay runs on the (virtual) system clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        // 299 ms of looper time leaves the task 1 ms short; the 200 ms real-time poll checks that
        // no pool thread picked it up meanwhile, and the next 1 ms idle makes it due at exactly
        // 300.
        assertNull("ran before its delay", names.poll(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("CommonThread", names.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void toastAskedForOnAWorkerThreadShowsOnTheMainThread() throws Exception {
        GlobalApplication.getInstance().executeCommonTask(new Runnable() {
            @Override
            public void run() {
                GlobalApplication.getInstance().showToast("saved");
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The latest toast text changes only once the main looper runs the show, so the loop idles
        // it every 10 ms until the text reads saved or 10 s pass.
        while (!"saved".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
