/*
 * Drives remote config after StartApp.launch. ConfigManager writes and reloads a value in
 * encrypted prefs, which stored() reads back. The older and newer feature-flag classes each take
 * the same CONFIG body inside their own reply model, pass its parts on and answer typed lookups
 * from its extras. Results are checked through the shared stored value, k_2.additionalData and log
 * lines captured by ShadowLog, so the launch in setUp must run before each test.
 */
package config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.JsonMapper;
import com.appsflyer.SocketDomains;
import com.appsflyer.k_2;
import com.appsflyer.AppHolder;

import app.analytics3.NewConfigStore;
import app.analytics3.NewFeatureFlags;
import app.api.model.LaunchResponse;
import app.remote.model.ResourceListResponse;
import config2.OldFeatureFlags;
import start.StartApp;
import util.AppUtils;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Remote config after the app's start. All prefs keys and map keys of these classes are hidden strings (""),
 * so the replies carry their settings values and ad configs under "", and all stored values share one prefs key.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    /**
     * One config body serves both SDK paths. The af_channel setting should reach
     * k_2.additionalData, and options become the stored value. The lists under triggers, errors
     * and actions are logged with startIndex and endIndex set to 0. layout.scale becomes the
     * sample rate, counters the map config, and extras hold the typed values.
     */
    private static final String CONFIG = "{\"version\":\"3\",\"settings\":{\"af_channel\":{\"\":\"summer\"}},"
            + "\"options\":{\"appKey\":\"k-1\"},\"triggers\":{\"\":[{\"key\":\"icon\"}]},"
            + "\"errors\":{\"\":[{\"key\":\"reward\"}]},\"actions\":{\"\":[{\"key\":\"inter\"}]},"
            + "\"layout\":{\"scale\":0.25},\"counters\":{\"net\":\"on\"},"
            + "\"extras\":{\"sound\":1,\"music\":\"false\",\"speed\":\"2.5\",\"theme\":\"dark\"}}";

    /**
     * A fresh launch per test provides the application and AppHolder that stored() and the flag
     * classes depend on.
     */
    @Before
    public void setUp() throws Exception {
        StartApp.launch();
    }

    /**
     * Reads back, in decrypted form, the one value all the config classes write to.
     */
    private static String stored() {
        return AppUtils.loadDecryptedString(AppHolder.getApplication(), "", null);
    }

    /**
     * True when any captured log message equals msg exactly, so spacing and key order in the
     * expected JSON matter.
     */
    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (msg.equals(item.msg)) return true;
        }
        return false;
    }

    @Test
    public void startSettingsReadTheStoredValueAndFillDefaults() {
        ConfigManager config = ConfigManager.getInstance();
        config.storeValue("{\"appKey\":\"k-1\"}");
        config.init();
        assertEquals("{\"appKey\":\"k-1\"}", stored());
        assertArrayEquals(SocketDomains.urls, config.getDomains());
        // the stored map is never "ready": its key names are hidden (ConfigManager.java:96,99), so defaults stay
        assertEquals("", config.getAppKey());
        assertEquals("", config.getUserId());
        assertNull(config.getExtras());

        // storeValue ignores an empty value, but storeValueAlways writes it, which is the way to
        // clear the stored value.
        config.storeValue("");
        assertEquals("{\"appKey\":\"k-1\"}", stored());
        config.storeValueAlways("");
        assertEquals("", stored());
    }

    @Test
    public void oldSdkLaunchConfigReachesVendorStoreAndAdsAndAnswersFlags() throws Exception {
        LaunchResponse reply = JsonMapper.get().fromJson("{\"data\":{\"sizing\":" + CONFIG + "}}", LaunchResponse.class);
        OldFeatureFlags flags = OldFeatureFlags.getInstance();
        flags.onConfigLoaded(reply);

        // The af_channel setting is flattened to its single value, summer.
        assertEquals(Collections.singletonMap("af_channel", "summer"), k_2.additionalData);
        assertEquals("k-1", new JSONObject(stored()).getString("appKey"));
        assertTrue(logged("{\"\":[{\"startIndex\":0,\"endIndex\":0,\"key\":\"icon\"}]}"));
        assertTrue(logged("{\"\":[{\"startIndex\":0,\"endIndex\":0,\"key\":\"reward\"}]}"));
        assertTrue(logged("{\"\":[{\"startIndex\":0,\"endIndex\":0,\"key\":\"inter\"}]}"));
        assertEquals(0.25f, flags.getSampleRate(), 0f);

        assertTrue(flags.getBooleanValue("sound", false)); // a number 1 is true
        // music holds the string "false", so text values are parsed as well as numbers.
        assertFalse(flags.getBooleanValue("music", true));
        assertEquals(2.5f, flags.getNumberValue("speed", 0f), 0f);
        assertEquals("dark", flags.getStringValue("theme", ""));
        // A missing key returns the caller's default, and getEnableFunc reports false for it.
        assertEquals("none", flags.getStringValue("missing", "none"));
        assertFalse(flags.getEnableFunc("missing"));
    }

    @Test
    public void newSdkConfigDoesTheSameAndTheStoreKeepsTheSessionIds() throws Exception {
        ResourceListResponse reply = JsonMapper.get().fromJson("{\"data\":{\"zone\":\"DE\",\"title\":\"dev-7\","
                + "\"attributes\":{\"tok\":\"abc\"},\"pageName\":\"ok\",\"cover\":" + CONFIG + "}}", ResourceListResponse.class);
        NewFeatureFlags flags = NewFeatureFlags.getInstance();
        flags.applyConfigData(reply);
        // The session getters below read what setSession took from reply.data: the uid from zone,
        // the device id from title and the token as the JSON text of attributes.
        NewConfigStore.getInstance().setSession(reply.data);

        assertEquals(Collections.singletonMap("af_channel", "summer"), k_2.additionalData);
        assertEquals("k-1", new JSONObject(stored()).getString("appKey"));
        assertTrue(logged("{\"\":[{\"startIndex\":0,\"endIndex\":0,\"key\":\"icon\"}]}"));
        assertEquals(0.25f, flags.getFloatConfig(), 0f);
        // counters becomes the map config, and its string values stay strings.
        assertEquals(Collections.singletonMap("net", "on"), flags.getMapConfig());
        assertTrue(flags.getBooleanValue("sound", false));
        assertEquals(2.5f, flags.getNumberValue("speed", 0f), 0f);
        assertEquals("dark", flags.getStringValue("theme", ""));

        assertEquals("DE", NewConfigStore.getInstance().getUid());
        assertEquals("dev-7", NewConfigStore.getInstance().getDeviceId());
        assertEquals("{\"tok\":\"abc\"}", NewConfigStore.getInstance().getUserToken());
    }
}
