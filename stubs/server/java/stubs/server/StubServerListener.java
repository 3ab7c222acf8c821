package stubs.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Starts the server stand-in before the first test, so that the app's first requests already go
 * to it. Its data folder is the system property stub.data (default src/test/resources/stubdata).
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        if (!StubServer.isRunning()) {
            StubServer.start(new File(System.getProperty("stub.data", "src/test/resources/stubdata")));
        }
    }
}
