/*
 * Runs FileDownloader.getInstance().download against StubServer, which serves files from
 * src/test/resources/stubdata/core, and checks the saved file, the request paths the server logged
 * and the outcome reported. Each test gets a new folder under the cache dir and a cleared request
 * log. Results arrive through callbacks on other threads, so outcome turns them into queue strings
 * that the tests poll for up to 10 seconds.
 */
package tv.fun.orange.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import tv.fun.orange.common.utils.Md5Util;

/** FileDownloader fetching a file from the server stand-in into a folder. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private static final String BASE = "http://core.example/orange/";
    /**
     * The bytes the server returns for still.png, used to compare the download and to compute the
     * expected MD5.
     */
    private static final File SERVED = new File("src/test/resources/stubdata/core/core.example/orange/still.png");
    private File dir;

    /** Puts the outcome into a queue: "success" or "exception TYPE". */
    private static DownloadCallback outcome(final BlockingQueue<String> out) {
        return new SimpleDownloadCallBack("FileDownloaderTest") {
            @Override
            public void onDownloadSuccess(DownloadRequest request) {
                out.add("success");
            }

            @Override
            public void onDownloadException(DownloadException e) {
                out.add("exception " + e.getType());
            }
        };
    }

    @Before
    public void setUp() {
        StubServer.serve(new File("src/test/resources/stubdata/core"));
        StubServer.clearRequests();
        // nanoTime in the folder name keeps tests from seeing one another's files.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl-" + System.nanoTime());
        dir.mkdirs();
    }

    @Test
    public void downloadsTheFileUnderItsName() throws Exception {
        BlockingQueue<String> out = new ArrayBlockingQueue<>(4);
        FileDownloader.getInstance().download(BASE + "still.png", "pic.png", dir.getPath(), "", outcome(out));
        assertEquals("success", out.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(dir, "pic.png").toPath()));
        // After success neither the .tmp nor the .blocks file may remain.
        assertTrue("temp files left", !new File(dir, "pic.png.tmp").exists() && !new File(dir, "pic.png.blocks").exists());
    }

    @Test
    public void encodedCharactersOfTheUrlReachTheServerAsGiven() throws Exception {
        BlockingQueue<String> out = new ArrayBlockingQueue<>(4);
        // The query carries %2B and %26; the server must receive them still encoded, not turned
        // into + and &.
        FileDownloader.getInstance().download(BASE + "still.png?sig=a%2Bb%26c", "sig.png", dir.getPath(), "", outcome(out));
        assertEquals("success", out.poll(10, TimeUnit.SECONDS));
        // The second field of each logged request is the path asked for; every one must end with
        // the encoded query.
        for (String[] request : StubServer.requests()) {
            assertTrue(request[1], request[1].endsWith("still.png?sig=a%2Bb%26c"));
        }
    }

    @Test
    public void missingFileOnTheServerEndsWithItsStatusError() throws Exception {
        BlockingQueue<String> out = new ArrayBlockingQueue<>(4);
        FileDownloader.getInstance().download(BASE + "missing.bin", "m.bin", dir.getPath(), "", outcome(out));
        // A file the server lacks fails with SERVER_FILE_QUERY_RSPCODE_EXCEPTION and leaves no
        // target file behind.
        assertEquals("exception " + DownloadException.SERVER_FILE_QUERY_RSPCODE_EXCEPTION, out.poll(10, TimeUnit.SECONDS));
        assertTrue(!new File(dir, "m.bin").exists());
    }

    @Test
    public void presentFileWithTheRightMd5IsNotFetchedAgain() throws Exception {
        File present = new File(dir, "have.png");
        Files.copy(SERVED.toPath(), present.toPath());
        BlockingQueue<String> out = new ArrayBlockingQueue<>(4);
        // The MD5 of the served file is given in upper case and matches the copy already in place,
        // so success is expected without a fetch.
        FileDownloader.getInstance().download(BASE + "still.png", "have.png", dir.getPath(), Md5Util.md5File(SERVED).toUpperCase(), outcome(out));
        assertEquals("success", out.poll(10, TimeUnit.SECONDS));
        // No logged request may end with still.png, as any fetch of the file would.
        for (String[] request : StubServer.requests()) {
            assertTrue(request[1], !request[1].endsWith("still.png"));
        }
    }
}
