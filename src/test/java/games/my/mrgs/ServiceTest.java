/*
 * Drives the MRGService, MRGSUsers and MRGSServerData singletons under Robolectric against a local
 * HTTP process that runs once per class from stubs/BackendStub.java, with its clock set 3600
 * seconds ahead. Before each test, start() runs MRGService.service again with key "key" and secret
 * "secret", points the service at that process, and hooks the stat-event listener and server-data
 * delegate to this instance's statEvents and loaded. The process prints one "ACTION BODY" line per
 * request, and a reader thread moves those lines into the shared requests queue, which
 * awaitRequest scans. await polls a condition while running the main looper, so callbacks posted
 * there can fire while the test thread waits.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import games.my.mrgs.internal.MRGSServerDataImpl;
import games.my.mrgs.internal.MRGServiceImpl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import purchases.ProductInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The service, users and server data against the back-end stand-in in stubs/, started with its
 * clock an hour ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Started once in startBackend and shared by every test; stopBackend destroys it after the
     * last one.
     */
    private static Process backend;
    private static String host;
    /**
     * Static because the one reader thread fills it for the whole class, so lines from earlier
     * tests can still be waiting; awaitRequest drops every line that is not the one it looks for.
     */
    private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener set in start(), keyed by event name; a second event with the same
     * name replaces the first. JUnit makes a new instance per test, so it starts empty each time.
     */
    private final Map<String, Map<String, Object>> statEvents = new HashMap<>();
    /**
     * Gets both delegate callbacks in arrival order; serverDataLoadsForTheDelegateAndSendsTheBonus
     * expects server data at index 0 and promo banners at index 1.
     */
    private final List<MRGSMap> loaded = new ArrayList<>();

    private final MRGSServerData.MRGSServerDataDelegate delegate = new MRGSServerData.MRGSServerDataDelegate() {
        @Override
        public void loadServerDataDidFinished(final MRGSMap result) {
            loaded.add(result);
        }

        @Override
        public void loadPromoBannersDidFinished(final MRGSMap result) {
            loaded.add(result);
        }
    };

    @BeforeClass
    public static void startBackend() throws IOException {
        // The process reads this whole file and appends it as "data" to every /serverData reply,
        // so its two parts are what the delegate should receive.
        final Path data = Files.createTempFile("backend", ".json");
        Files.writeString(data, "{\"serverData\": {\"level\": 3}, \"promoBanners\": {\"banners\": [\"spring\"]}}");
        // Runs the source file with the JDK's own java launcher; the arguments are port 0, the
        // data file and a 3600-second clock shift. Stderr is merged into stdout, so any such lines
        // also reach the request queue.
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java",
                                     "0", data.toString(), "3600").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        // readLine blocks until the port is printed; reading it here, before the drain thread
        // starts, keeps the port out of the request queue.
        host = "http://127.0.0.1:" + out.readLine();
        // Moves every later line into requests for the rest of the run, which also keeps the
        // process's output pipe emptied.
        new Thread(() -> out.lines().forEach(requests::add)).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
    }

    @Before
    public void start() {
        // Debuggable and crash reporting are switched on here, and the product list holds one
        // consumable, "gems"; serviceKeepsItsStartAndFollowsTheActivities checks these flags.
        final MRGServiceParams params = new MRGServiceParams("key", "secret");
        params.setDebuggable(true);
        params.setCrashReportEnabled(true);
        MRGService.service(app, params, Collections.singletonList(new ProductInfo("gems", "consumable")), delegate);
        // Set after service() so every test talks to the process; tests that need no host set it
        // back to null themselves.
        MRGService.getInstance().setHost(host);
        // The listener's name and params pair goes straight into statEvents.put.
        MRGService.getInstance().setOnStatEventListener(statEvents::put);
    }

    @Test
    public void serviceKeepsItsStartAndFollowsTheActivities() {
        final MRGService service = MRGService.getInstance();
        assertTrue(service.isInitialized());
        assertSame(app, MRGService.getAppContext());
        assertTrue(service.isDebuggable());
        assertFalse(service.isTestDevice());
        assertTrue(service.isCrashReportEnabled());

        // setup() runs create, start and resume, which the service takes as the current, active
        // activity; pause and stop then clear both.
        final ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertSame(activity.get(), service.getCurrentActivity());
        assertTrue(service.isAppActive());
        activity.pause().stop();
        assertNull(service.getCurrentActivity());
        assertFalse(service.isAppActive());

        // This overload takes no params, and the instance fetched before the call now reports
        // debuggable off, so the new start replaces the earlier settings.
        MRGService.service(app, "key", "secret");
        assertFalse(service.isDebuggable());
    }

    @Test
    public void requestsGoToTheBackEndAndTheListenerAndSetTheServerTime() throws InterruptedException {
        // Seconds, the unit of the "time" field the process sends.
        final long now = System.currentTimeMillis() / 1000;
        // A new MRGServiceImpl that has had no reply yet must report a time within a minute of the
        // local clock.
        assertTrue(Math.abs(new MRGServiceImpl().getServerTime() - now) < 60);
        MRGSUsers.getInstance().setUserId("u1");
        // Sent to /userData with the app key and the current user id, and also reported as a
        // "userData" stat event whose "data" is the JSON string as given.
        MRGSUsers.getInstance().sendUserJsonData("{\"level\":3}");
        final String request = awaitRequest("/userData");
        assertTrue(request, request.contains("\"appKey\":\"key\"") && request.contains("\"userId\":\"u1\""));
        assertEquals("{\"level\":3}", statEvents.get("userData").get("data"));
        // The reply carries the process clock, which is local time plus 3600, so the server time
        // should move about an hour ahead; 3500 leaves 100 seconds of slack, e.g. now 1000 and a
        // reply of 4600 gives 3600 > 3500.
        await(() -> MRGService.getInstance().getServerTime() - now > 3500);
    }

    @Test
    public void mmCookieSendSendsTheCookies() throws InterruptedException {
        // The cookie strings must arrive as a JSON array in the order given.
        MRGService.mmCookieSend(new String[]{"a=1", "b=2"});
        final String request = awaitRequest("/mmCookies");
        assertTrue(request, request.contains("\"cookies\":[\"a=1\",\"b=2\"]"));
    }

    @Test
    public void checkIntegrationNamesEachProblemOrSuccess() {
        final List<MRGSIntegrationCheckResult> results = new ArrayList<>();
        MRGService.getInstance().checkIntegration(results::add);
        // With the setup from start(), the first result is a success.
        assertTrue(results.get(0).isSuccess());
        // The no-argument form logs instead; the test expects the first log under tag MRGService
        // to be at INFO for a success.
        MRGService.getInstance().checkIntegration();
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("MRGService").get(0).type);

        // Starting again with an empty key and secret and no host must give three problems, in the
        // order key, secret, host.
        MRGService.service(app, new MRGServiceParams("", ""));
        MRGService.getInstance().setHost(null);
        MRGService.getInstance().checkIntegration(results::add);
        assertEquals(List.of("the app key is empty", "the app secret is empty", "no host is set"), results.get(1).getProblems());
        // A fresh MRGServiceImpl was never started and has no host, so it reports just those two
        // problems.
        new MRGServiceImpl().checkIntegration(results::add);
        assertEquals(List.of("the service is not started", "no host is set"), results.get(2).getProblems());
        MRGService.getInstance().checkIntegration();
        // With problems present, the second MRGService-tagged log of this test is at ERROR.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("MRGService").get(1).type);
    }

    @Test
    public void onActivityResultMakesTheActivityCurrentAndReportsTheResult() {
        // get() runs no lifecycle step, so only onActivityResult can make this activity current.
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        MRGService.onActivityResult(activity, 7, Activity.RESULT_OK, null);
        assertSame(activity, MRGService.getInstance().getCurrentActivity());
        // The stat event carries the request and result codes only; the null Intent adds no entry.
        assertEquals(Map.of("requestCode", 7, "resultCode", Activity.RESULT_OK), statEvents.get("onActivityResult"));
    }

    @Test
    public void usersKeepTheCurrentUserAndSendItsMarks() throws InterruptedException {
        final MRGSUsers users = MRGSUsers.getInstance();
        // Each call gives a new identifier.
        assertNotEquals(users.generateUserIdentifier(), users.generateUserIdentifier());
        users.setUserId("u2");
        users.setEmail("a@b.c");
        users.setNickname("Ann");
        assertEquals("u2", users.getCurrentUserIdOptional().get());
        final MRGSUser user = users.getCurrentUser();
        assertEquals(List.of("u2", "a@b.c", "Ann"), List.of(user.getUserId(), user.getEmail(), user.getNickname()));

        // The second argument travels as "level"; the three-argument form adds the text as
        // "comment".
        users.markUserAsCheater(1, 2);
        assertTrue(awaitRequest("/cheater").contains("\"level\":2"));
        users.markUserAsCheater(3, 4, "speed hack");
        assertTrue(awaitRequest("/cheater").contains("\"comment\":\"speed hack\""));

        // Logging out clears the id, nickname and current user, and the Optional form turns empty.
        users.logoutCurrentUser();
        assertNull(users.getCurrentUserId());
        assertNull(users.getNickname());
        assertFalse(users.getCurrentUserIdOptional().isPresent());
        assertNull(users.getCurrentUser());
    }

    @Test
    public void serverDataLoadsForTheDelegateAndSendsTheBonus() throws InterruptedException {
        // enable() comes first; nothingIsSentWithNoHostOrWithTheModuleOff shows that loadData on a
        // module that was not enabled fires nothing.
        MRGSServerData.getInstance().enable();
        MRGSServerData.getInstance().loadData();
        // Only /serverData replies carry "data", which holds the temp file: its "serverData" part
        // {"level":3} goes to loadServerDataDidFinished and its "promoBanners" part to
        // loadPromoBannersDidFinished.
        await(() -> loaded.size() == 2);
        assertEquals(Map.of("level", 3), loaded.get(0));
        assertEquals(Map.of("banners", List.of("spring")), loaded.get(1));
        MRGSServerData.getInstance().bonusInformer("daily");
        assertTrue(awaitRequest("/bonus").contains("\"bonus\":\"daily\""));
    }

    @Test
    public void nothingIsSentWithNoHostOrWithTheModuleOff() {
        // A new MRGSServerDataImpl has not been enabled.
        new MRGSServerDataImpl().loadData();
        // With the host cleared, the cookie and bonus sends must not fire; the test checks only
        // that no stat event reached statEvents.
        MRGService.getInstance().setHost(null);
        MRGService.mmCookieSend(new String[]{"a=1"});
        MRGSServerData.getInstance().bonusInformer("daily");
        assertTrue(statEvents.isEmpty());
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 seconds in all; each round runs the main looper's
     * pending tasks so delivered replies reach their callbacks, and the last check fails the test
     * if the condition still does not hold.
     */
    private static void await(final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Takes lines in order, waiting up to 10 seconds for each, and returns the first that starts
     * with the action and a space, e.g. "/cheater {...}", dropping the others; it fails only once
     * 10 seconds pass with no line at all.
     */
    private static String awaitRequest(final String action) throws InterruptedException {
        for (String line; (line = requests.poll(10, TimeUnit.SECONDS)) != null; ) {
            // The trailing space keeps "/bonus" from matching a longer action such as "/bonusX".
            if (line.startsWith(action + " ")) {
                return line;
            }
        }
        throw new AssertionError("no " + action + " request");
    }
}
