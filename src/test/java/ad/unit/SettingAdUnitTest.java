/*
 * Checks how a bidding ad unit resolves its settings and when it fetches its template again,
 * against a local RxServer that the SDK is initialised to use as app "app_set". VideoUnit is a
 * minimal BiddingAdUnit with ad type 3 that lets the tests read the setting the base class
 * resolves. setUp resets the SDK, starts the server and initialises the SDK before each test
 * builds fresh units, and tearDown stops the server.
 */
package ad.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alrebex.ErrorCode;

import app.offer.repository.TemplateDao;
import offer.SettingEntity;
import offer.TemplateEntity;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class SettingAdUnitTest {
    private RxServer server;

    /** A rewarded-video unit (ad type 3). */
    static class VideoUnit extends BiddingAdUnit {
        /**
         * The second superclass argument is fixed at 0.0, and the callbacks below ignore every
         * response and error, so the tests look only at the server's request log and the template
         * DAO.
         */
        VideoUnit(String unitId) {
            super(unitId, 0.0);
        }

        @Override
        public int getAdType() {
            return 3;
        }

        /**
         * Exposes the setting the base class picked for this unit id, so the tests can check which
         * entry was chosen.
         */
        SettingEntity setting() {
            return getUnitSetting();
        }

        @Override
        public void onResponse(String what, String json) {
        }

        @Override
        public void onError(String what, ErrorCode error) {
        }
    }

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        // A non-null result from initSdk fails the setup, so every test runs against an
        // initialised SDK.
        assertNull(RxServer.initSdk("app_set"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void unitSettingFallsBackToItsAdTypesDefault() {
        // An id with its own setting keeps its cache time of 60; an id without one gets the
        // default of its ad type, here "default_rv" with cache time 1800 and delay 3.
        assertEquals(60L, new VideoUnit("own_app_set").setting().getCacheTime());
        SettingEntity fallback = new VideoUnit("video_no_setting").setting();
        assertEquals("default_rv", fallback.getUnitId());
        assertEquals(1800L, fallback.getCacheTime());
        assertEquals(3, fallback.getDelay());
    }

    @Test
    public void templateOlderThanAnHourIsFetchedAgainAndSaved() throws Exception {
        TemplateEntity stale = new TemplateEntity();
        stale.setUnitId("video_tpl");
        stale.setTemplateId(1);
        // Two hours old, so past the one-hour age the test's name sets.
        stale.setLastUpdateTime(System.currentTimeMillis() - 2 * 3600 * 1000L);
        TemplateDao.INSTANCE.saveTemplate(stale);

        new VideoUnit("video_tpl").reload();
        // The reload posts one request to /ad/v1 that carries the unit id as a form field.
        assertEquals("video_tpl", server.await("/ad/v1", 1).get(0).form.get("unit_id"));
        long end = System.currentTimeMillis() + 5000;
        while (TemplateDao.INSTANCE.findTemplate("video_tpl").getTemplateId() == 1 && System.currentTimeMillis() < end) Thread.sleep(20);
        // The fresh template is saved off the test thread, so the loop above polls every 20 ms for
        // up to 5 s until its id is no longer 1.
        TemplateEntity fresh = TemplateDao.INSTANCE.findTemplate("video_tpl");
        assertEquals(10001, fresh.getTemplateId());
        assertTrue(System.currentTimeMillis() - fresh.lastUpdateTime() < 60000);

        // A second reload within the hour must not fetch again: 300 ms later the server still
        // holds only the one /ad/v1 request.
        new VideoUnit("video_tpl").reload();
        Thread.sleep(300);
        assertEquals(1, server.on("/ad/v1").size());
    }
}
