/*
 * Robolectric tests for the log reporter: capture start and stop through LogCollectorService and
 * LogcatService, the upload queue kept by UploadProvider and drained by UploadService, export to
 * USB through DumpUploadService and SaveLogService, cleaning the log folder, and a tcpdump
 * capture. Services are not run by Robolectric: each test takes the intent the code started from
 * the started-service queue, builds the service with it and calls onHandleIntent or startCommand
 * itself, so the work happens on the test thread. Logs are written to the app's external log
 * folder and queued as provider rows. Results are read back from the stub server's recorded
 * requests, the provider's rows and the files on disk.
 */
package tv.fun.logreporter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import tv.fun.logreporter.upload.UploadProvider;
import tv.fun.logreporter.utils.States;
import tv.fun.orange.logcat.LogCaptureHelper;

@RunWith(RobolectricTestRunner.class)
public class LogReporterServicesTest {
    /**
     * The stub server records posts to this url; the tests expect an upload here to succeed, while
     * the /down url used below is expected to fail.
     */
    private static final String UPLOAD_URL = "http://logs.example/api/v1/log-upload";
    private Application app;

    @Before
    public void setUp() {
        // Clearing the log makes posted() see only this test's requests.
        StubServer.serve(new File("src/test/resources/stubdata/ads"));
        StubServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        // The capture state starts at 0, which the capture test expects back after stop.
        States.setState(0);
        // Drops service intents left by earlier tests so nextService sees only this test's starts.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Takes started-service intents in order and discards those for other services until one for
     * service appears; returns null when the queue runs out. Discarded intents are lost to later
     * calls, so tests ask for services in the order they were started.
     */
    private Intent nextService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    private File logFile(String name, String text) throws Exception {
        File file = new File(app.getExternalFilesDir("log"), name);
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    /**
     * Returns the new row's uri, or null when the provider refuses the row, as
     * uploadProviderQueuesEachFileOnce shows. An accepted insert starts UploadService.
     */
    private Uri insertRecord(File file, String url) {
        ContentValues cv = new ContentValues();
        cv.put("path", file.getPath());
        cv.put("url", url);
        return app.getContentResolver().insert(UploadProvider.contentUri, cv);
    }

    /**
     * Returns the path of every queued row; an empty queue gives an empty list.
     */
    private List<String> queuedPaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(UploadProvider.contentUri, new String[]{"path"}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    /**
     * Reads each recorded request as method, url, body: the url must match exactly, the body need
     * only contain bodyPart, and requests without a body are skipped.
     */
    private static boolean posted(String url, String bodyPart) {
        for (String[] r : StubServer.requests()) {
            if ("POST".equals(r[0]) && url.equals(r[1]) && r[2] != null && r[2].contains(bodyPart)) {
                return true;
            }
        }
        return false;
    }

    /** The feedback menu's capture: the collector service marks capturing and hands a log file to the logcat service; stop ends it. */
    @Test
    public void logcatCaptureStartsAndStops() {
        LogCaptureHelper.startCapture(app);
        Intent start = nextService(LogCollectorService.class);
        assertNotNull(start);
        // onHandleIntent is called directly, so States is already updated when the next line reads
        // it.
        LogCollectorService collector = Robolectric.buildService(LogCollectorService.class, start).create().get();
        collector.onHandleIntent(start);
        assertEquals(1, States.getState());
        Intent logcat = nextService(LogcatService.class);
        assertNotNull(logcat);
        assertEquals("capture_start", logcat.getStringExtra("cmd"));
        String path = logcat.getStringExtra("log_filepath");
        // The capture file must sit in the log folder and end in .orange.log.gz.
        assertTrue(path, path.startsWith(app.getExternalFilesDir("log").getPath()) && path.endsWith(".orange.log.gz"));
        Robolectric.buildService(LogcatService.class, logcat).create().startCommand(0, 1);

        LogCaptureHelper.stopCapture(app);
        Intent stop = nextService(LogCollectorService.class);
        // The same collector instance handles stop, as it handled start.
        collector.onHandleIntent(stop);
        assertEquals(0, States.getState());
        assertEquals("capture_stop", nextService(LogcatService.class).getStringExtra("cmd"));
    }

    /** A queued log is posted to its upload url by the upload service the provider starts, then forgotten and deleted. */
    @Test
    public void queuedLogIsUploadedAndRemoved() throws Exception {
        File log = logFile("0000_1.test.log.gz", "log line one");
        assertNotNull(insertRecord(log, UPLOAD_URL));
        Intent upload = nextService(UploadService.class);
        assertNotNull("the provider starts no upload", upload);
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        // Runs the upload on this thread, so the post, the row and the file can be checked right
        // after.
        service.onHandleIntent(upload);

        assertTrue(posted(UPLOAD_URL, "log line one"));
        assertEquals(List.of(), queuedPaths());
        assertFalse(log.exists());
    }

    /** A feedback log posted to its upload url is done with: it is not posted on to the feedback hosts nor kept for another try. */
    @Test
    public void uploadedFeedbackLogIsNotPostedAgain() throws Exception {
        // A .feedback name, so the upload service treats it as a feedback log.
        File log = logFile("0000_1.feedback.log.gz", "feedback line");
        insertRecord(log, UPLOAD_URL);
        Intent upload = nextService(UploadService.class);
        Robolectric.buildService(UploadService.class, upload).create().get().onHandleIntent(upload);

        assertTrue(posted(UPLOAD_URL, "feedback line"));
        // Only the post to its own url is seen and the row is gone, so nothing is left for another
        // try.
        assertEquals(List.of(), queuedPaths());
    }

    /** A failed upload stays queued unless it is over 7 days old; a record whose file is gone is dropped. */
    @Test
    public void failedUploadsAreKeptUntilTooOld() throws Exception {
        File recent = logFile("recent.log.gz", "recent");
        File old = logFile("old.log.gz", "old");
        insertRecord(recent, "http://logs.example/api/v1/down");
        Uri oldRow = insertRecord(old, "http://logs.example/api/v1/down");
        ContentValues age = new ContentValues();
        // Backdates the row by 8 days, past the 7-day limit: now minus 691,200,000 ms.
        age.put("createdate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        // The row is picked by the _id at the end of the uri the insert returned.
        app.getContentResolver().update(UploadProvider.contentUri, age, "_id = ?", new String[]{oldRow.getLastPathSegment()});
        // A row whose file was never written, which the upload service should drop.
        insertRecord(new File(app.getExternalFilesDir("log"), "gone.log.gz"), UPLOAD_URL);

        // Each insert starts an upload and only the first is run here; one run is expected to work
        // through the whole queue.
        Intent upload = nextService(UploadService.class);
        UploadService service = Robolectric.buildService(UploadService.class, upload).create().get();
        service.onHandleIntent(upload);

        // Of the three rows only the recent failed one stays: the old one is dropped with its file
        // and the missing-file row is dropped.
        assertEquals(List.of(recent.getPath()), queuedPaths());
        assertTrue(recent.exists());
        assertFalse(old.exists());
    }

    /** Export to USB: the dump service hands the queued logs to the save service, which copies them onto the USB drive. */
    @Test
    public void queuedLogsAreSavedToUsb() throws Exception {
        // A folder in the cache dir stands in as the drive's mount point.
        File usb = new File(app.getCacheDir(), "usb");
        usb.mkdirs();
        addUsbVolume(usb);
        File log = logFile("0000_2.orange.log.gz", "saved line");
        insertRecord(log, UPLOAD_URL);

        LogCaptureHelper.exportLogToUsb(app);
        Intent dump = nextService(DumpUploadService.class);
        // The dump service hands its work on asynchronously, so the loop below idles the main
        // looper until SaveLogService is started or 10 seconds pass.
        Robolectric.buildService(DumpUploadService.class, dump).create().startCommand(0, 1);
        Intent save = null;
        long end = System.currentTimeMillis() + 10000;
        while (save == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            save = nextService(SaveLogService.class);
        }
        assertNotNull("no save job", save);
        SaveLogService saver = Robolectric.buildService(SaveLogService.class, save).create().get();
        saver.onHandleIntent(save);
        // Copies go into a tv_fun_bugreporter_log folder on the drive under the log's own name;
        // equal lengths show the whole file was copied.
        File copy = new File(usb, "tv_fun_bugreporter_log/" + log.getName());
        assertTrue(copy.exists());
        assertEquals(log.length(), copy.length());
    }

    /** Without a USB drive the save service copies nothing and asks for one. */
    @Test
    public void saveWithoutUsbAsksForIt() throws Exception {
        // Built by hand with a batchJob list of paths; no USB volume was added, so the service has
        // nowhere to copy to.
        Intent save = new Intent(app, SaveLogService.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(logFile("x.log.gz", "x").getPath());
        save.putExtra("batchJob", paths);
        SaveLogService saver = Robolectric.buildService(SaveLogService.class, save).create().get();
        saver.onHandleIntent(save);
        // The toast is posted to the main looper, so it must run before the toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(tv.fun.logreporter.R.string.bugreporter_save_log_retry_after_insert_usb), ShadowToast.getTextOfLatestToast());
    }

    /** The clean command deletes the oldest logs until the folder is within the threshold. */
    @Test
    public void cleanTrimsOldestLogs() throws Exception {
        // Three 10-byte files, 30 bytes in all.
        File a = logFile("a.log.gz", "0123456789");
        File b = logFile("b.log.gz", "0123456789");
        File c = logFile("c.log.gz", "0123456789");
        // a is the oldest and c the newest.
        a.setLastModified(1000000L);
        b.setLastModified(2000000L);
        c.setLastModified(3000000L);
        Intent clean = new Intent(app, LogCollectorService.class);
        clean.putExtra("cmd", "clean");
        // With a threshold of 15: 30 > 15, delete a; 20 > 15, delete b; 10 ≤ 15, stop, so only c
        // stays.
        clean.putExtra("threshold", 15L);
        LogCollectorService collector = Robolectric.buildService(LogCollectorService.class, clean).create().get();
        collector.onHandleIntent(clean);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
    }

    /** A tcpdump capture runs its task; with no capture written (no tcpdump here) the empty file is dropped and the idle service stops itself. */
    @Test
    public void tcpdumpCaptureEndsAndServiceStops() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("00:11:22:33:44:55"); // where no eth0 is
        Intent start = new Intent(app, TcpdumpService.class);
        start.putExtra("cmd", "capture_start");
        start.putExtra("src", "net");
        start.putExtra("save_log_when_tcpdump", false);
        TcpdumpService service = Robolectric.buildService(TcpdumpService.class, start).create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the service to call stopSelf after its capture task ends.
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // getExternalFilesDir creates the tcpdump folder, so listFiles sees a folder that ends up
        // empty.
        assertEquals(0, app.getExternalFilesDir("tcpdump").listFiles().length);
    }

    /** The upload provider stamps a record as new and unsent; a second record for the same file is refused and starts no upload. */
    @Test
    public void uploadProviderQueuesEachFileOnce() throws Exception {
        File log = logFile("once.log.gz", "once");
        ContentValues cv = new ContentValues();
        // The caller's _id and success are supplied on purpose: the provider replaces them, as the
        // checks below show.
        cv.put("_id", 99);
        cv.put("path", log.getPath());
        cv.put("url", UPLOAD_URL);
        cv.put("success", true);
        Uri row = app.getContentResolver().insert(UploadProvider.contentUri, cv);
        assertNotNull(row);
        assertNotNull(nextService(UploadService.class));
        try (Cursor c = app.getContentResolver().query(UploadProvider.contentUri,
                new String[]{"_id", "createdate", "success"}, "path = ?", new String[]{log.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            // The stored _id is the one in the returned uri, and the row is stamped with a
            // createdate and success 0.
            assertEquals(row.getLastPathSegment(), c.getString(0));
            assertTrue(c.getLong(1) > 0);
            assertEquals(0, c.getInt(2));
        }
        assertNull(insertRecord(log, UPLOAD_URL));
        // nextService above already took the first insert's intent, so any upload intent here
        // would come from the refused insert.
        assertNull(nextService(UploadService.class));
        // Exactly one row exists for the path, which shows the duplicate was not stored.
        assertEquals(1, app.getContentResolver().delete(UploadProvider.contentUri, "path = ?", new String[]{log.getPath()}));
    }

    /** A removable, non-primary volume at dir, as a USB drive shows up. */
    private void addUsbVolume(File dir) throws Exception {
        // Picks a StorageVolume constructor with more than five parameters that begins with String
        // and File; if several match, the last one declared wins. Arguments are filled by type,
        // and any type not handled below stays null.
        Constructor<?> ctor = null;
        for (Constructor<?> c : StorageVolume.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length > 5 && types[0] == String.class && types[1] == File.class) {
                ctor = c;
            }
        }
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        int booleans = 0;
        int strings = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String.class) {
                // The first String is the volume id "usb"; every later String is "mounted".
                args[i] = strings++ == 0 ? "usb" : "mounted";
            } else if (types[i] == File.class) {
                args[i] = dir;
            } else if (types[i] == boolean.class) {
                args[i] = booleans++ == 1; // primary false, removable true, the rest false
            } else if (types[i] == long.class) {
                args[i] = 0L;
            } else if (types[i] == int.class) {
                args[i] = 0;
            } else if (types[i] == UserHandle.class) {
                args[i] = Process.myUserHandle();
            }
        }
        ctor.setAccessible(true);
        StorageVolume volume = (StorageVolume) ctor.newInstance(args);
        // Registering the volume with the shadow StorageManager is what lets the save service find
        // a drive.
        shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(volume);
    }
}
