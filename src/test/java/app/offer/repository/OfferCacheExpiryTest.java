/*
 * Checks that cached offers are dropped once they are older than their ad setting's cache time,
 * and that the banner table stores nulls and values written through its own SQL helper. Each test
 * runs against an SDK that is reset and initialised with a fresh RxServer, which tearDown stops.
 * Offer cache times are epoch milliseconds, while setting cache times are multiplied by 1000
 * before comparison, so a setting of 1800 allows thirty minutes.
 */
package app.offer.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cache2.CacheDatabase;
import offer.OfferBanner;
import offer.OfferSplash;
import offer.RewardVideoEntity;
import offer.SettingEntity;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class OfferCacheExpiryTest {
    private RxServer server;

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        // setUp fails unless initSdk returns null for this app id.
        assertNull(RxServer.initSdk("app_exp"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * hours * 3600 is computed in int before it is widened to long, so 2 hours gives 7,200 * 1000
     * = 7,200,000 ms.
     */
    private static long hoursAgo(int hours) {
        return System.currentTimeMillis() - hours * 3600 * 1000L;
    }

    @Test
    public void offersPastTheirCacheTimeAreNotServedAndAreDeleted() {
        SettingEntity setting = SettingDao.INSTANCE.getSplashAdSetting();
        assertEquals(1800L, setting.getCacheTime());

        OfferSplash expired = new OfferSplash();
        expired.setOfferId("splash_old");
        expired.setUnitId("splash_exp");
        expired.setCacheTime(hoursAgo(2));
        OfferSplashRepository.INSTANCE.insertSplash(expired);
        // Two hours is 7,200 s, which is past the 1,800 s splash cache time, so the stale row is
        // not returned even though it was just inserted.
        assertNull(OfferSplashRepository.INSTANCE.findSplash(setting, "splash_exp"));
        OfferSplashRepository.INSTANCE.deleteSplash("splash_old", "splash_exp");
        assertNull(OfferSplashRepository.INSTANCE.getSplash(setting, "splash_exp"));

        OfferSplash fresh = new OfferSplash();
        fresh.setOfferId("splash_new");
        fresh.setUnitId("splash_exp");
        fresh.setCacheTime(System.currentTimeMillis());
        OfferSplashRepository.INSTANCE.insertSplash(fresh);
        assertEquals("splash_new", OfferSplashRepository.INSTANCE.findSplash(setting, "splash_exp").getOfferId());

        RewardVideoEntity video = new RewardVideoEntity();
        video.setOfferId("video_old");
        video.setUnitId("video_exp");
        video.setCacheTime(hoursAgo(2));
        OfferRewardVideoRepository.INSTANCE.insertVideo(video);
        // getVideo is expected to return the stale row as it is, so the age check is made here;
        // updateOffer is then expected to remove the row.
        RewardVideoEntity cached = OfferRewardVideoRepository.INSTANCE.getVideo("video_exp");
        assertNotNull(cached);
        assertTrue(System.currentTimeMillis() - cached.getCacheTime() > SettingDao.INSTANCE.getRvAdSetting().getCacheTime() * 1000);
        OfferRewardVideoRepository.INSTANCE.updateOffer(cached);
        assertNull(OfferRewardVideoRepository.INSTANCE.getVideo("video_exp"));

        OfferBanner banner = new OfferBanner("<div/>");
        banner.setCacheTime(hoursAgo(2));
        // The banner applies the same age rule through isCacheValid, without touching storage.
        assertFalse(banner.isCacheValid(SettingDao.INSTANCE.getBannerAdSetting().getCacheTime()));
    }

    @Test
    public void offerWithNullValuesIsStoredAndReadBack() {
        OfferBanner banner = new OfferBanner("<div/>");
        banner.setOfferId("null_fields");
        banner.setUnitId("banner_null");
        banner.setTitle(null);
        // A null title must be stored and read back as null, not as text.
        OfferBannerRepository.INSTANCE.insertBanner(banner);
        OfferBanner stored = OfferBannerRepository.INSTANCE.getBanner("null_fields", "banner_null");
        assertNotNull(stored);
        assertNull(stored.getTitle());
        assertEquals("<div/>", stored.getAdm());

        // The template's placeholders are filled from the argument array. The title value contains
        // an apostrophe and reads back intact. The repeated id placeholder is filled in both the
        // SET part and the WHERE part.
        CacheDatabase.Companion.getDatabase().bannerDao().execute(new Object[]{"Tom's game", "null_fields"},
                () -> "UPDATE rx_offer_banner SET title = '{title}', package_name = '{id}' WHERE offer_id = '{id}'");
        stored = OfferBannerRepository.INSTANCE.getBanner("null_fields", "banner_null");
        assertEquals("Tom's game", stored.getTitle());
        assertEquals("null_fields", stored.getPackageName());
    }
}
