/*
 * Exercises the crash-trace tool end to end. A default uncaught-exception handler installed before
 * the app starts records what it receives, and a worker thread then crashes. The first test
 * expects the crash to reach that handler, to be posted as an RX_CRASH message to /sdk_analytics
 * on an RxServer, and to have its report file under files/rxtrace removed after sending. Other
 * tests cover the CrashDataFile round trip, the plugin loaders built from a TraceConfig, and a
 * record that stays on disk after a failed send and goes out on the next init. Loops capped at 10
 * s wait for the asynchronous send and the file removal.
 */
package crash.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alrebex.trace.collector.AppInfoCollector;
import com.alrebex.trace.collector.BatteryCollector;
import com.alrebex.trace.collector.Collector;
import com.alrebex.trace.collector.CrashCollector;
import com.alrebex.trace.collector.DeviceInfoCollector;
import com.alrebex.trace.collector.ExceptionCollector;
import com.alrebex.trace.collector.LogcatCollector;
import com.alrebex.trace.collector.MemoryCollector;
import com.alrebex.trace.collector.NetworkCollector;
import com.alrebex.trace.collector.ThreadCollector;
import com.alrebex.trace.sender.ReportSenderFactory;
import crashdata.CrashDataFile;
import okhttp3.mockwebserver.MockWebServer;
import plugins.CollectorPlugin;
import plugins.ReportSenderPlugin;
import plugins.SenderSchedulerPlugin;
import scheduler.SenderScheduler;
import scheduler.SenderSchedulers;
import testing.MetaData;
import testing.RxServer;
import traceconfig.TraceConfig;
import traceconfig.TraceConfigBuilder;
import tracecore.ReportField;
import tracedata.CrashData;

@RunWith(RobolectricTestRunner.class)
public class TraceToolTest {
    /** What the handler that was in place before the app's start saw. */
    private static final List<Throwable> previousSaw = new CopyOnWriteArrayList<>();
    /**
     * Holds the handler that was in place before this class ran, put back after all tests so that
     * later test classes see it again.
     */
    private static Thread.UncaughtExceptionHandler original;

    @BeforeClass
    public static void installPreviousHandler() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Set before any test, so this handler is already installed when the tool sets up its own;
        // the first test expects it still to be called.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previousSaw.add(e));
    }

    @AfterClass
    public static void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private static File reportDir() {
        // Directory holding crash records waiting to be sent; the tests use its file count to tell
        // whether a record is pending.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "rxtrace");
    }

    /** The crash value of the collector's first RX_CRASH post, waiting up to 10 s. */
    private static RxServer.Received awaitCrash(RxServer server) throws InterruptedException {
        // Polls every 20 ms because the post happens off the test thread, and returns null on
        // timeout so the caller's assertNotNull fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (RxServer.Received r : server.on("/sdk_analytics")) {
                String message = r.form.get("message");
                if (message != null && message.contains("RX_CRASH")) return r;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static boolean failedSend() {
        // Treats an RXTrace log line containing "not sent" as the sign of a failed send, the only
        // such signal the test checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RXTrace")) {
            if (item.msg.contains("not sent")) return true;
        }
        return false;
    }

    /**
     * Throws on its own thread and joins it, so the crash reaches the default handler and the test
     * goes on only after that thread has died; crash must be a RuntimeException for the cast.
     */
    private static void crashOnThread(Throwable crash) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw (RuntimeException) crash;
        }, "crashing-worker");
        thread.start();
        thread.join();
    }

    @Test
    public void uncaughtExceptionIsPostedToTheCollectorAndThePreviousHandlerRuns() throws Exception {
        RxServer.resetSdk();
        RxServer server = new RxServer().start();
        try {
            // initSdk is expected to return null here, and this app id should reappear as the
            // appid form field and inside CUSTOM_DATA.
            assertNull(RxServer.initSdk("app_crash"));
            // The cause is wrapped so the test can check that EXCEPTION holds the root cause while
            // STACK_TRACE carries the outer message.
            RuntimeException crash = new IllegalStateException("boom in worker", new ArithmeticException("root cause"));
            crashOnThread(crash);
            assertTrue(previousSaw.contains(crash));

            RxServer.Received post = awaitCrash(server);
            assertNotNull(post);
            assertEquals("app_crash", post.form.get("appid"));
            assertEquals("2104", post.form.get("sdkversion"));
            assertEquals("1", post.form.get("system"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), post.form.get("app_pname"));
            assertFalse(post.form.get("brand").isEmpty());
            // The message field is a JSON array whose first entry has key RX_CRASH and a value
            // that is itself JSON text, so that value is parsed a second time.
            JSONObject entry = new JSONArray(post.form.get("message")).getJSONObject(0);
            assertEquals("RX_CRASH", entry.getString("key"));
            JSONObject value = new JSONObject(entry.getString("value"));
            assertTrue(value.getString("STACK_TRACE").contains("boom in worker"));
            assertEquals("java.lang.ArithmeticException: root cause", value.getString("EXCEPTION"));
            assertTrue(value.getString("THREAD_DETAILS").startsWith("crashing-worker"));
            assertEquals("app_crash", value.getJSONObject("CUSTOM_DATA").getString(CrashDataMapper.APPID_KEY));
            // the record's file goes once it is sent
            long end = System.currentTimeMillis() + 10000;
            while (reportDir().list().length > 0 && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals(0, reportDir().list().length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void crashDataFileWritesAndReadsBack() throws Exception {
        // Mixes a string, an int and a JSONObject to show that each field reads back as a string.
        CrashData data = new CrashData();
        data.put(ReportField.BRAND, "Acme");
        data.put(ReportField.APP_VERSION_CODE, 7);
        data.put(ReportField.CUSTOM_DATA, new JSONObject().put(CrashDataMapper.VERSION_KEY, "2104"));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "one.json");

        new CrashDataFile().writeCrashData(data, file);
        CrashData read = new CrashDataFile().readCrashData(file);

        assertEquals("Acme", read.getField(ReportField.BRAND));
        // The int 7 reads back as "7", and NETWORK, which was never put, reads as an empty string
        // rather than null.
        assertEquals("7", read.getField(ReportField.APP_VERSION_CODE));
        assertEquals("", read.getField(ReportField.NETWORK));
        assertEquals("2104", new JSONObject(read.getByKey("CUSTOM_DATA").toString()).getString(CrashDataMapper.VERSION_KEY));
        // getContent returns the same JSON text that toJson produced, so the file keeps the data
        // unchanged.
        assertEquals(data.toJson(), read.getContent());
    }

    @Test
    public void pluginsAreTheOnesTheConfigNames() {
        // A collector passed in the config comes first, ahead of the nine built-in collectors, for
        // ten in all.
        Collector extra = new CrashCollector();
        // Senders are named by class name, and ReportSenderPlugin turns that one name into one
        // factory instance.
        TraceConfig config = new TraceConfig(true, Arrays.asList(CrashReportSender.Factory.class.getName()),
                Arrays.asList(extra), Arrays.<SenderScheduler>asList());

        List<Collector> collectors = new CollectorPlugin().load(config);
        assertEquals(10, collectors.size());
        assertTrue(collectors.get(0) == extra);
        Class<?>[] builtIn = {CrashCollector.class, ExceptionCollector.class, AppInfoCollector.class, DeviceInfoCollector.class,
                NetworkCollector.class, ThreadCollector.class, MemoryCollector.class, BatteryCollector.class, LogcatCollector.class};
        for (int i = 0; i < builtIn.length; i++) assertEquals(builtIn[i], collectors.get(i + 1).getClass());

        List<ReportSenderFactory> senders = new ReportSenderPlugin().load(config);
        assertEquals(1, senders.size());
        assertTrue(senders.get(0) instanceof CrashReportSender.Factory);

        // An empty scheduler list here still yields one scheduler, the default one.
        List<SenderScheduler> schedulers = new SenderSchedulerPlugin().load(config);
        assertEquals(1, schedulers.size());
        assertTrue(schedulers.get(0) instanceof SenderSchedulers.DefaultSenderScheduler);

        // The builder records the factory class by its name, while a builder with no factory set
        // gives a config that loads no sender.
        TraceConfig built = new TraceConfigBuilder().setEnabled(true).setReportSenderFactoryClass(CrashReportSender.Factory.class).build();
        assertEquals(Arrays.asList(CrashReportSender.Factory.class.getName()), built.getReportSenderFactoryClasses());
        assertTrue(new ReportSenderPlugin().load(new TraceConfigBuilder().build()).isEmpty());
    }

    @Test
    public void unsentRecordStaysAndGoesAtTheNextStart() throws Exception {
        // Starting and then shutting down a server gives a local address nothing listens on, so
        // this crash's send fails.
        MockWebServer closed = new MockWebServer();
        closed.start();
        MetaData.set("server.host", closed.url("/").toString());
        closed.shutdown();
        crashOnThread(new IllegalArgumentException("sent later"));
        // the failed send keeps the file
        long end = System.currentTimeMillis() + 10000;
        while (!failedSend() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(failedSend());
        // One record stays on disk, the crash that could not be sent.
        assertEquals(1, reportDir().list().length);

        RxServer server = new RxServer().start();
        try {
            // Initialising again with a reachable server sends the stored record, whose message
            // still carries the original exception text.
            TraceTool.INSTANCE.init((Application) RuntimeEnvironment.getApplication());
            RxServer.Received post = awaitCrash(server);
            assertNotNull(post);
            assertTrue(post.form.get("message").contains("sent later"));
        } finally {
            server.stop();
        }
    }
}
