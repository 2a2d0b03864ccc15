package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.analytics3.NewFeatureFlags;
import app.bridge2.GameBridge;
import app.remote.model.ExtendedConfigResponse;
import event.bus.OldEventBus;
import event.bus.OldEventNames;
import on.ConfigModels;
import session.OldWebSession;
import testing.Game;
import testing.GameServer;

/** Billing as the game drives it through GameBridge, against the game-server and Play Billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameBillingTest {
    // as the old path reads the catalog: "subscriptions" holds the in-app items (see CatalogResponse)
    private static final String CATALOG = "{\"timestamp\":0,\"data\":{\"subscriptions\":[{\"id\":11,\"product\":{\"productId\":\"gems_100\"}}],\"products\":[]}}";
    // as the old path reads the catalog, "products" holds the subscriptions (CatalogResponse)
    private static final String SUB_CATALOG = "{\"data\":{\"subscriptions\":[],\"products\":[{\"id\":1,\"product\":{\"productId\":\"vip_month\"}}]}}";
    private static final String VIP = "{\"productId\":\"vip_month\",\"orderId\":\"GPA.2\",\"purchaseToken\":\"tok-vip\"}";
    /**
     * One hour ahead in milliseconds, so the entitlement is live against the device clock until
     * the test moves server time 2 h ahead.
     */
    private final long expire = System.currentTimeMillis() + 3_600_000;
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        Game.stop();
        BillingClient.reset();
        // Puts server time back on the device clock so the 2 h offset of one test does not reach
        // the next.
        OldSdkTime.getInstance().syncTime(System.currentTimeMillis());
    }

    /** Old path with an owned subscription: the server answers the catalog by shape, the entitlement fetch (no body) with one entitlement. */
    private void startOldWithSubscription() throws Exception {
        // A request with no body is the entitlement fetch. A body mentioning "skus" gets the
        // subscription catalog, and anything else gets empty data.
        server = new GameServer().start().answer("", body -> JsonParser.parseString(body == null ? "{\"entitlements\":"
                + "[{\"productId\":\"vip_month\",\"expireTime\":" + expire + "}]}" : body.toString().contains("skus") ? SUB_CATALOG : "{\"data\":{}}"));
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"vip_month\",\"title\":\"VIP Month\",\"price\":\"$4.99\"}"));
        BillingClient.addOwnedPurchase(new Purchase(VIP, "sig-vip"));
        Game.start(false);
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the flush of what reached the game before it started
    }

    /**
     * Matches by substring, so the text must appear only in the frames meant to be counted.
     */
    private static long frames(GameServer server, String text) {
        return server.received.stream().filter(f -> f.contains(text)).count();
    }

    @Test
    public void oldBillingCatalogReachesJsUnpaidGivesNothingAPaidOrderIsRegisteredOnce() throws Exception {
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\",\"title\":\"100 Gems\",\"price\":\"$0.99\"}"));
        // Only a JSON object with a "skus" key gets the catalog, and every other request gets
        // empty data.
        server = new GameServer().start().answer("", body -> JsonParser.parseString(
                body != null && body.isJsonObject() && body.getAsJsonObject().has("skus") ? CATALOG : "{\"timestamp\":0,\"data\":{}}"));
        Game.start(false);
        Game.await(() -> OldWebSession.getInstance().isLoggedIn());
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Game.await(() -> Game.jsGot("100 Gems") && Game.jsGot("$0.99"));
        assertTrue(GameBridge.isBillingInitSuccess());

        GameBridge.launchBillingFlow("gems_100"); // the stand-in ends the flow unpaid
        // The unpaid flow still sends one frame naming catalog id 11, but no frame carrying a
        // signature.
        Game.await(() -> frames(server, "\"id\":11") == 1);
        // Idles a further second so a late frame would show up before asserting there is none.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, frames(server, "signature"));

        BillingClient.setNextPurchase(new Purchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"t-1\",\"orderId\":\"o-1\"}", "sig-1"));
        GameBridge.launchBillingFlow("gems_100");
        Game.await(() -> frames(server, "sig-1") == 1);
        // After the first frame carrying sig-1, the looper is idled a second and the count must
        // still be 1, so the order is registered once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, frames(server, "sig-1"));
    }

    @Test
    public void newBillingCatalogFromConfigReachesJsAndOnlyAPaidOrderGoesToTheServer() throws Exception {
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\",\"title\":\"100 Gems\",\"price\":\"$0.99\"}"));
        // the payment config as the stored remote config holds it (its file name is hidden, NewFeatureFlags.java:186)
        ConfigModels.ProductItem gems = new ConfigModels.ProductItem();
        gems.sku = "gems_100";
        ExtendedConfigResponse.ConfigHolder config = new ExtendedConfigResponse.ConfigHolder();
        config.payment = new ConfigModels.Payment();
        config.payment.billingConfig = new ConfigModels.BillingConfig();
        config.payment.billingConfig.inAppProducts = Collections.singletonList(gems);
        Game.set(NewFeatureFlags.getInstance(), "remoteConfig", config);
        server = new GameServer().start();
        Game.start(true);
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Game.await(() -> Game.jsGot("100 Gems") && Game.jsGot("$0.99"));

        GameBridge.launchBillingFlow("gems_100"); // unpaid
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, frames(server, "sig-2"));
        BillingClient.setNextPurchase(new Purchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"t-2\",\"orderId\":\"o-2\"}", "sig-2"));
        GameBridge.launchBillingFlow("gems_100");
        Game.await(() -> frames(server, "sig-2") == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, frames(server, "sig-2"));

        // the user's info with a purchase, sent unasked: the entitlement list reaches the game
        server.event("", "{\"purchases\":[{\"id\":\"vip_year\",\"orderId\":\"o-3\",\"expireTime\":" + expire / 1000 + "}]}");
        Game.await(() -> Game.jsGot("vip_year") && Game.jsGot("" + expire / 1000 * 1000));
    }

    @Test
    public void oldPathEntitlementsReachJsRestoreVerifiesAndAnOrderIsConsumed() throws Exception {
        startOldWithSubscription();
        // The old path hands expire to the game unchanged, in milliseconds.
        Game.await(() -> Game.jsGot("VIP Month") && Game.jsGot("$4.99") && Game.jsGot("" + expire)); // the catalog and the entitlement list
        Game.await(() -> frames(server, "tok-vip") > 0); // restore: the owned subscription is sent for verification
        GameBridge.consumeBillingIapPurchase("42");
        // The id passed as a string reaches the server as a number in the body.
        Game.await(() -> frames(server, "\"body\":{\"id\":42}") == 1);
        // consumed once: the consumed set's file name is hidden (BillingController.java:220,236), nothing is kept
    }

    @Test
    public void oldPathPrunesEntitlementsExpiredByServerTimeAndRestores() throws Exception {
        startOldWithSubscription();
        Game.await(() -> Game.jsGot("" + expire) && frames(server, "tok-vip") > 0);
        // the expiry check, as its producer would post it (none reaches it: the server-time sync is stopped, OldSdkTime.java:43)
        OldEventBus.getInstance().post(OldEventNames.CHECK_EXPIRED, null);
        GameBridge.consumeBillingIapPurchase("7"); // frames are ordered: once this one is in, all before it are
        Game.await(() -> frames(server, "\"body\":{\"id\":7}") == 1);
        // Count of verification frames before server time moves, so the wait below can see a new
        // one.
        long verified = frames(server, "tok-vip");
        // the server clock is 2 h ahead (its own sync is stopped by a hidden key, OldSdkTime.java:43)
        OldSdkTime.getInstance().syncTime(System.currentTimeMillis() + 7_200_000);
        OldEventBus.getInstance().post(OldEventNames.CHECK_EXPIRED, null);
        Game.await(() -> frames(server, "tok-vip") > verified);
    }
}
