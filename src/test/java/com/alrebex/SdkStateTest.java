/*
 * Checks SDK initialisation through RxServer.initSdk. A successful init marks SdkState
 * initialised, posts the app id to /sdk/init and stores the returned settings in CacheDatabase.
 * Repeating the same init sends no second request. An empty id or a failing server yields an
 * ErrorCode and leaves the SDK uninitialised.
 */
package com.alrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache2.CacheDatabase;
import app.offer.repository.SettingDao;
import offer.SettingEntity;
import start.StartApp;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {
    private RxServer server;

    @Before
    public void setUp() throws Exception {
        // The SDK is reset before a new server starts, so the request counts in each test cover
        // only that test's calls.
        StartApp.launch();
        RxServer.resetSdk();
        server = new RxServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void initSucceedsOnceAndSavesTheServersSettings() throws Exception {
        // initSdk returns null on success and an ErrorCode on failure, as the second test shows.
        assertNull(RxServer.initSdk("app42"));
        assertTrue(SdkState.Companion.isInitialized());
        assertEquals("app42", SdkState.Companion.getAppId());
        RxServer.Received init = server.on("/sdk/init").get(0);
        assertEquals("app42", init.form.get("appid"));
        assertEquals("2104", init.form.get("sdkversion"));

        // The server's settings are stored under the unit id "own_" plus the app id, here
        // own_app42, and the rewarded-video setting separately.
        SettingEntity own = CacheDatabase.Companion.getDatabase().settingDao().getSettingByUnitId("own_app42");
        assertNotNull(own);
        assertEquals(60L, own.getCacheTime());
        assertEquals(4, own.getPosition());
        assertEquals(1800L, SettingDao.INSTANCE.getRvAdSetting().getCacheTime());

        // A second init with the same id still returns null but sends no new /sdk/init request, so
        // the count stays at 1.
        assertNull(RxServer.initSdk("app42"));
        assertEquals(1, server.on("/sdk/init").size());
    }

    @Test
    public void initReportsAnEmptyAppIdAndAFailedRequest() throws Exception {
        // An empty app id fails before any request is made, so the server's received list stays
        // empty.
        ErrorCode empty = RxServer.initSdk("");
        assertNotNull(empty);
        assertTrue(server.received.isEmpty());

        // For "fail_app" the server's failure surfaces as code "500", and SdkState stays
        // uninitialised.
        ErrorCode failed = RxServer.initSdk("fail_app");
        assertNotNull(failed);
        assertEquals("500", failed.getCode());
        assertTrue(!SdkState.Companion.isInitialized());
    }
}
