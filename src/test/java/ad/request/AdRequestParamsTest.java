/*
 * Checks the request parameter maps after the SDK has started against a local RxServer with app id
 * app_params. The common map carries package, version, build brand and model, SDK version, app id,
 * a non-empty screen size and user agent, and a zero bid floor. The bid, unit and message maps add
 * their own values, and the init request the server recorded carried the package, gid and network.
 */
package ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestParamsTest {
    private RxServer server;

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        // The test needs initSdk to answer null before any parameters are read.
        assertNull(RxServer.initSdk("app_params"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void parameterMapsHoldDeviceAndAppFactsAndTheUnitsValues() {
        Map<String, Object> common = AdRequestParams.INSTANCE.commonParams();
        assertEquals("com.bigbangteam.blocks", common.get("app_pname"));
        assertEquals("1.0", common.get("app_vn"));
        assertEquals(Build.BRAND, common.get("brand"));
        assertEquals(Build.MODEL, common.get("model"));
        assertEquals(2104, common.get("sdkversion"));
        assertEquals("app_params", common.get("appid"));
        assertFalse(String.valueOf(common.get("screen_size")).isEmpty());
        assertFalse(String.valueOf(common.get("ua")).isEmpty());
        assertEquals(0, common.get("bid_floor"));

        // The bid map keeps the common fields, but its bid_floor of 1.5 replaces the common 0.
        Map<String, Object> bid = AdRequestParams.INSTANCE.bidParams(3, "unit_rv", 1.5);
        assertEquals(3, bid.get("ad_type"));
        assertEquals("unit_rv", bid.get("unit_id"));
        assertEquals(1.5, bid.get("bid_floor"));
        assertEquals("com.bigbangteam.blocks", bid.get("app_pname"));

        assertEquals("unit_tpl", AdRequestParams.INSTANCE.unitParams("unit_tpl").get("unit_id"));
        Map<String, Object> message = AdRequestParams.INSTANCE.messageParams("[]");
        assertEquals("[]", message.get("message"));
        // A message map with no unit carries an empty unit_id.
        assertEquals("", message.get("unit_id"));

        // get(0) is the first init request the server saw.
        Map<String, String> init = server.on("/sdk/init").get(0).form;
        assertEquals("com.bigbangteam.blocks", init.get("app_pname"));
        assertTrue(init.containsKey("gid"));
        assertTrue(init.containsKey("network"));
    }
}
