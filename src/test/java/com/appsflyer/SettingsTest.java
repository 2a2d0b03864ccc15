/*
 * Checks that Switches reads its values from app metadata when called. Before any MetaData.set the
 * revenue switch is off, the key is empty and server URLs come back unchanged. Once values are
 * set, the switch turns on and URLs take the configured host.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.MetaData;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void switchesAreOffAndUrlsUntouchedUntilSet() {
        assertFalse(Switches.isRevenueOn());
        assertEquals("", Switches.goldSourceKey());
        assertEquals("https://stsdk.sdkhost.example/sdk/v1?a=1", Switches.serverUrl("https://stsdk.sdkhost.example/sdk/v1?a=1"));

        MetaData.set("switch.revenue", "true");
        MetaData.set("server.host", "http://127.0.0.1:8123");
        assertTrue(Switches.isRevenueOn());
        assertEquals("http://127.0.0.1:8123/sdk/v1?a=1", Switches.serverUrl("https://stsdk.sdkhost.example/sdk/v1?a=1"));
    }
}
