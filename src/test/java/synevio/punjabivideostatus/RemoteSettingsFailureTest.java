/*
 * Starts a local HTTP server that answers every request with status 500 and sets the
 * remoteconfig.url system property to it before the class's tests run. The test then waits until a
 * request has been answered and no thread is inside the Remote Config client. After that, none of
 * the keys a successful fetch writes may be present in MyPref.
 */
package synevio.punjabivideostatus;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Remote Config's server answers 500, so its fetch fails. */
public class RemoteSettingsFailureTest extends AppTestBase {

    /**
     * Set by the server's handler, so it shows that a fetch reached the server.
     */
    private static final AtomicBoolean asked = new AtomicBoolean();
    private static HttpServer failing;
    private static String saved;

    @BeforeClass
    public static void pointRemoteConfigAtAFailingServer() throws IOException {
        // Port 0 gives a free port, read back below to build the URL.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            // Set only after the response is closed, so the flag means the answer went out.
            asked.set(true);
        });
        failing.start();
        // The earlier value, written back after the class's tests.
        saved = System.getProperty("remoteconfig.url");
        System.setProperty("remoteconfig.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void restore() {
        System.setProperty("remoteconfig.url", saved);
        failing.stop(0);
    }

    /** True while a thread is inside the Remote Config client. */
    private static boolean fetching() {
        // A frame in the Remote Config package on any thread means the client is still at work.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.google.firebase.remoteconfig.")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void failedFetchStoresNothing() {
        // Both conditions must hold: once the answer is sent and the client is idle, any writes it
        // would make are done.
        waitFor(() -> asked.get() && !fetching());
        for (String key : new String[] {"Punjabi", "playStoreVersionCode1", "Promoted", "Promoted_prelink", "punjabi_ad_status"}) {
            assertTrue(key, !myPref().contains(key));
        }
    }
}
