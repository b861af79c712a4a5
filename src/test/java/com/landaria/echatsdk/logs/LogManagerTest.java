/*
 * Tests the log manager end to end against a local MockWebServer. Collected logs are stored in the
 * Room log table by the manager's handler thread. The first collect fetches the remote config.
 * Records then go up as multipart POSTs, and afterwards rows are either deleted or marked as
 * uploaded. setUp clears the database singleton and puts a newly constructed manager into its
 * holder by reflection, so each test starts from a new manager and handler thread. drain and rows
 * keep the test in step with that thread and with Room.
 */
package com.landaria.echatsdk.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.blankj.utilcode.util.Utils;
import com.landaria.echatsdk.logs.db.IntervalType;
import com.landaria.echatsdk.logs.db.LRDataBase;
import com.landaria.echatsdk.logs.db.LogAction;
import com.landaria.echatsdk.logs.db.LogRecord;
import com.landaria.echatsdk.logs.db.LogType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    /**
     * Serves two kinds of request: the config request and the upload requests; the dispatcher
     * below tells them apart by path.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Returned as OLCfg in the config body; a test sets it to "0" before the first collect to
     * switch collection off.
     */
    private String olCfg = "1";
    /**
     * Number of upload requests still to be answered with the body "null"; once it reaches zero,
     * uploads get the success body again.
     */
    private int nullAnswers;
    private LogManager manager;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A prefix match, because the manager requests the path with a ".json" suffix, as
                // the first test asserts.
                if (request.getPath().startsWith("/config/sdk_config/sdk_logs")) {
                    return new MockResponse().setBody("{\"OLCfg\":\"" + olCfg + "\",\"CDCfg\":\"0\"}");
                }
                if (nullAnswers > 0) {
                    nullAnswers--;
                    return new MockResponse().setBody("null");
                }
                return new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\"}");
            }
        });
        server.start();
        // Clears the static database instance so this test does not reuse the one an earlier test
        // opened.
        Field db = LRDataBase.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        // The constructor is private, so a fresh manager is built by reflection and installed as
        // the holder's instance; code reaching the manager through LogHolder then uses this one.
        Constructor<LogManager> ctor = LogManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        manager = ctor.newInstance();
        Field holder = LogManager.LogHolder.class.getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, manager);
        // Lets the startup config fetch pass while no host is set, so each test fetches the
        // config on its first collect.
        drain();
        // The host is derived by inserting a word before the first dot, here inside the user
        // info, so both derived hosts stay 127.0.0.1.
        manager.setHostUrl("http://echat.test@127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Stops the manager's looper so its thread does not keep running into the next test.
        handler().getLooper().quitSafely();
        server.shutdown();
    }

    @Test
    public void collectedLogsAreStoredUploadedThenDeletedOrMarked() throws Exception {
        manager.setInfoSource(new LogManager.InfoSource() {
            public String visitorId() { return "v1"; }
            public String staffId() { return "42"; }
            public String h5Version() { return "h5"; }
        });
        manager.collectLog(LogAction.SDK_INIT, "init-done");
        manager.collectLog(LogAction.LIVE, "live", LogType.LOG_CYCLE, IntervalType.DAY);

        // The config request always comes before any upload, since the first collect triggers it.
        RecordedRequest config = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/config/sdk_config/sdk_logs.json", config.getPath());
        String bodies = "";
        // Each record goes up in its own POST; the two bodies are joined so the checks below do
        // not depend on their order.
        for (int i = 0; i < 2; i++) {
            RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", upload.getMethod());
            assertEquals("/logupload/sys/oss/logs/alo", upload.getPath());
            bodies += upload.getBody().readUtf8();
        }
        assertTrue(bodies.contains("name=\"logInfo\""));
        assertTrue(bodies.contains("init-done") && bodies.contains("live"));
        // The InfoSource staff id "42" is sent as a JSON number, not a string.
        assertTrue(bodies.contains("\"staffId\":42"));

        List<LogRecord> rows = rows();
        // Polls for up to 50 × 100 ms = 5 s, because rows are deleted or marked on the log thread
        // only after the upload response arrives.
        for (int i = 0; i < 50 && !(rows.size() == 1 && rows.get(0).isUploaded()); i++) {
            Thread.sleep(100);
            rows = rows();
        }
        // Only the cycle record is left, and it is marked uploaded; the record collected without a
        // type is gone.
        assertEquals(1, rows.size());
        assertEquals(LogAction.LIVE, rows.get(0).getAction());
        assertTrue(rows.get(0).isUploaded());
    }

    @Test
    public void nothingIsCollectedWhenRemoteConfigIsOff() throws Exception {
        olCfg = "0";
        // Collected before the config has arrived, so it is still stored.
        manager.collectLog(LogAction.SDK_INIT, "before-config");
        // Waits for the config request that carries OLCfg "0".
        server.takeRequest(10, TimeUnit.SECONDS);
        drain();
        manager.collectLog(LogAction.CAMERA, "after-config");
        drain();

        List<LogRecord> rows = rows();
        assertEquals(1, rows.size());
        assertEquals(LogAction.SDK_INIT, rows.get(0).getAction());
        // The single request is the config fetch, so no upload ran and the second log was never
        // stored.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void pendingStaticRecordIsUploadedWithEmptyDefaultQueue() throws Exception {
        // A cycle record stored by an earlier session goes up with the one collected now.
        LogRecord earlier = new LogRecord();
        earlier.setDeviceId("d");
        earlier.setAppPackage("p");
        earlier.setAction(LogAction.LIVE);
        earlier.setContent("earlier");
        earlier.setLogType(LogType.LOG_CYCLE);
        earlier.setIntervalType(IntervalType.DAY);
        // Inserted on another thread because Room refuses the test thread; get() waits until the
        // row exists.
        Executors.newSingleThreadExecutor().submit(() ->
                LRDataBase.getInstance(RuntimeEnvironment.getApplication()).logRecordDao().insert(earlier)).get();
        manager.collectLog(LogAction.SDK_INIT, "once", LogType.LOG_ONLY_ONE, IntervalType.NONE);
        server.takeRequest(10, TimeUnit.SECONDS);
        String bodies = "";
        for (int i = 0; i < 2; i++) {
            RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("/logupload/sys/oss/logs/alo", upload.getPath());
            bodies += upload.getBody().readUtf8();
        }
        assertTrue(bodies.contains("once") && bodies.contains("earlier"));
        drain();
        // Both rows remain after upload, and each is marked uploaded.
        assertTrue(rows().get(0).isUploaded() && rows().get(1).isUploaded());
    }

    @Test
    public void anUploadThatFailsWithAnExceptionLeavesLaterUploadsRunning() throws Exception {
        // The first upload is answered with "null", which makes that upload round fail.
        nullAnswers = 1;
        manager.collectLog(LogAction.SDK_INIT, "init-done");
        server.takeRequest(10, TimeUnit.SECONDS);
        // This is the failing upload; drain then lets the log thread finish handling it.
        server.takeRequest(10, TimeUnit.SECONDS);
        drain();
        // The failed round is retried 60 s later: on the handler's clock, and on the wall clock
        // that spaces uploads.
        Field last = LogManager.class.getDeclaredField("lastUploadTime");
        last.setAccessible(true);
        // Moves the stored time of the last upload 61 s back, so the spacing check sees that
        // enough time has passed.
        last.set(manager, (long) last.get(manager) - 61_000);
        // Advances Robolectric's clock so the delayed retry message on the handler becomes due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        RecordedRequest retry = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/logupload/sys/oss/logs/alo", retry.getPath());
        assertTrue(retry.getBody().readUtf8().contains("init-done"));
    }

    private Handler handler() throws Exception {
        // mHandler is private; reading it lets the test post to the manager's thread and quit its
        // looper.
        Field field = LogManager.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        return (Handler) field.get(manager);
    }

    /** Waits until the log thread has run what is queued, and what that queues in turn. */
    private void drain() throws Exception {
        // Five rounds: each posted latch runs only after what is already queued, so work that
        // queues further work up to five levels deep is finished; a 10 s timeout ends a round
        // without failing.
        for (int i = 0; i < 5; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            handler().post(latch::countDown);
            latch.await(10, TimeUnit.SECONDS);
        }
    }

    /** Room refuses queries on the main (test) thread. */
    private List<LogRecord> rows() throws Exception {
        // query(100) runs on a one-off executor, and get() returns its result to the test thread.
        return Executors.newSingleThreadExecutor().submit(() ->
                LRDataBase.getInstance(RuntimeEnvironment.getApplication()).logRecordDao().query(100)).get();
    }
}
