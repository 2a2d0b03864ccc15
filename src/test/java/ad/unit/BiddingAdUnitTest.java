/*
 * Tests the bid path of BiddingAdUnit against a local RxServer with app id app_bid. BannerUnit
 * sends a bid request and turns the first offer of the JSON array it gets back into an OfferBanner
 * stored under its unit id. It then completes its future with that offer, or with the ErrorCode
 * from onError. One test checks the request form and the cached offer, and the other checks the
 * error codes that four unit ids draw.
 */
package ad.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.alrebex.ErrorCode;

import app.offer.repository.OfferBannerRepository;
import offer.OfferBanner;
import testing.RxServer;

@RunWith(RobolectricTestRunner.class)
public class BiddingAdUnitTest {
    private RxServer server;

    /** A banner unit as the banner format loads one: bid, parse, store in the offer cache. */
    static class BannerUnit extends BiddingAdUnit {
        final String unitId;
        final CompletableFuture<Object> result = new CompletableFuture<>();

        BannerUnit(String unitId) {
            // 0.5 is the bid floor the first test expects to see in the request form.
            super(unitId, 0.5);
            this.unitId = unitId;
        }

        @Override
        public int getAdType() {
            return 2;
        }

        Object load() throws Exception {
            requestFromServer("bid");
            // A bid that never answers makes get throw after ten seconds instead of hanging the
            // test.
            return result.get(10, TimeUnit.SECONDS);
        }

        @Override
        public void onResponse(String what, String json) {
            try {
                OfferBanner offer = new OfferBanner();
                offer.fromJson(new JSONArray(json).getJSONObject(0));
                offer.setUnitId(unitId);
                // generateRequestId gives the 32-character id the first test checks.
                offer.setRequestId(generateRequestId());
                OfferBannerRepository.INSTANCE.insertBanner(offer);
                result.complete(offer);
            } catch (Exception e) {
                // A JSON error here completes the future exceptionally, so load throws instead of
                // returning an ErrorCode.
                result.completeExceptionally(e);
            }
        }

        @Override
        public void onError(String what, ErrorCode error) {
            result.complete(error);
        }
    }

    @Before
    public void setUp() throws Exception {
        RxServer.resetSdk();
        server = new RxServer().start();
        assertNull(RxServer.initSdk("app_bid"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bidOfferIsCachedAndReadBackNewestFirst() throws Exception {
        OfferBanner older = new OfferBanner("<div>old</div>");
        older.setOfferId("older");
        older.setUnitId("banner_unit1");
        // This offer is cached a minute earlier, so the bid's offer is the newer one and
        // getBannerByUnitId must return it.
        older.setCacheTime(System.currentTimeMillis() - 60000);
        OfferBannerRepository.INSTANCE.insertBanner(older);

        Object result = new BannerUnit("banner_unit1").load();
        assertTrue(String.valueOf(result), result instanceof OfferBanner);
        RxServer.Received bid = server.on("/sdk/v1").get(0);
        assertEquals("banner_unit1", bid.form.get("unit_id"));
        assertEquals("2", bid.form.get("ad_type"));
        assertEquals("0.5", bid.form.get("bid_floor"));
        assertEquals("app_bid", bid.form.get("appid"));

        OfferBanner cached = OfferBannerRepository.INSTANCE.getBannerByUnitId("banner_unit1");
        assertNotNull(cached);
        assertEquals("offer_banner_unit1", cached.getOfferId());
        assertEquals("Title banner_unit1", cached.getTitle());
        assertEquals(32, cached.getRequestId().length());
        // The offer's impression URL points at the test server's /imp path.
        assertEquals(server.server.url("/imp").toString(), new JSONArray(cached.getImpressionUrls()).getString(0));
        assertTrue(cached.isParamsValid());
        // The older offer stays stored next to the new one.
        assertTrue(OfferBannerRepository.INSTANCE.hasBanner("older", "banner_unit1"));
    }

    @Test
    public void unfilledRefusedAndUnparsableBidsGiveTheirErrorCode() throws Exception {
        // The unit ids nofill_1 and empty_1 are expected to give noFill, refuse_1 serverRefused
        // and bad_1 parseFailed, each through onError.
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) new BannerUnit("nofill_1").load()).getCode());
        assertEquals(ErrorCode.noFill().getCode(), ((ErrorCode) new BannerUnit("empty_1").load()).getCode());
        assertEquals(ErrorCode.serverRefused().getCode(), ((ErrorCode) new BannerUnit("refuse_1").load()).getCode());
        assertEquals(ErrorCode.parseFailed().getCode(), ((ErrorCode) new BannerUnit("bad_1").load()).getCode());
        // No fill leaves nothing cached for that unit.
        assertNull(OfferBannerRepository.INSTANCE.getBannerByUnitId("nofill_1"));
    }
}
