/*
 * Base class for the Robolectric tests. Before each test it starts a notes server, points the
 * app's three URLs at it, and swaps the shared HTTP client's thread pool for one that counts
 * requests in flight. After each test it stops the server. Subclasses use the helpers to grant
 * location, post and read notes over plain HTTP as another device, and deliver a location fix.
 * They can also wait until the main looper and all requests are quiet, then read the latest alert
 * or the nearby map.
 */
package selrelix.com.pokemonsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;

import notesserver.NotesServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the app against the notes server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class NotesServerTest {
    /**
     * The position deliverFix reports. Tests compare posted coordinates and the map centre with
     * these values.
     */
    static final double USER_LAT = 1.3521;
    static final double USER_LON = 103.8198;
    /**
     * Counts requests handed to the client's pool that have not yet finished. awaitFetches waits
     * for it to reach zero.
     */
    final AtomicInteger requestsRunning = new AtomicInteger();
    HttpServer server;
    AppApplication app;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        app = AppApplication.getInstance();
        startServer(Paths.get("stubs/notesserver/news.json"));
        // With no core threads and a SynchronousQueue, the pool starts a thread whenever none is
        // idle, so requests never wait in a queue. The overrides count each request in before it
        // runs, and count it out after it ends, even when it throws.
        app.client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()) {
            @Override
            public void execute(Runnable request) {
                requestsRunning.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable failure) {
                requestsRunning.decrementAndGet();
            }
        });
    }

    void startServer(Path newsFile) throws Exception {
        server = NotesServer.start(0, newsFile);
        // The port is read from the running server rather than assumed, so the URLs follow
        // whatever port it bound.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/pokemon/sg/";
        // Overwriting these fields redirects every later request the app makes. A replacement
        // server therefore needs startServer again, not just start.
        app.URL_TRACK_POKEMON = base + "note_post.php";
        app.URL_GET_POKEMON = base + "note_get.php";
        app.URL_NEWS_POKEMON = base + "getnews_listing.php";
    }

    @After
    public void stopTheServer() {
        server.stop(0);
    }

    void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Posts a note as another user would. */
    void postNote(String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST carrying the url-encoded form. The
        // helper fails unless the server answers 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(app.URL_TRACK_POKEMON).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, connection.getResponseCode());
    }

    JSONArray storedNotes() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole reply
        // as one token, which is then parsed as a JSON array.
        return new JSONArray(new Scanner(new URL(app.URL_GET_POKEMON).openStream(), "UTF-8").useDelimiter("\\A").next());
    }

    void deliverFix() {
        // A network-provider fix at USER_LAT, USER_LON with 20 m accuracy. It is fed through
        // Robolectric's location manager shadow to the listeners the app registered.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(USER_LAT);
        fix.setLongitude(USER_LON);
        fix.setAccuracy(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 20 s, running posted main-looper tasks before each check so
        // callbacks can change the condition. Once the condition holds, the looper is idled again
        // so work posted by the last callbacks also runs.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the app's shared client has answered every request it was given. A JSON answer
     * is parsed on a thread of loopj's own, named as Java names unnamed threads, before it is
     * handed to the main looper.
     */
    void awaitFetches() throws Exception {
        waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Thread-")) {
                    return false;
                }
            }
            // Both must hold at once: no request in the pool, and nothing pending on the main
            // looper.
            return requestsRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String latestMessage() {
        return shadowOf(latestAlert()).getMessage().toString();
    }

    static GoogleMap nearbyMap(MainActivity activity) {
        // Collects the map from each SupportMapFragment the activity holds, so the last one whose
        // callback has run wins. The result is null if none has called back by the time the method
        // returns.
        final GoogleMap[] map = new GoogleMap[1];
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportMapFragment) {
                ((SupportMapFragment) fragment).getMapAsync(ready -> map[0] = ready);
            }
        }
        return map[0];
    }
}
