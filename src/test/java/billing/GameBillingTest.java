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
import on.ConfigModels;
import session.OldWebSession;
import testing.Game;
import testing.GameServer;

/** Billing as the game drives it through GameBridge, against the game-server and Play Billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameBillingTest {
    // as the old path reads the catalog: "subscriptions" holds the in-app items (see CatalogResponse)
    private static final String CATALOG = "{\"timestamp\":0,\"data\":{\"subscriptions\":[{\"id\":11,\"product\":{\"productId\":\"gems_100\"}}],\"products\":[]}}";
    private GameServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        Game.stop();
        BillingClient.reset();
    }

    private static long frames(GameServer server, String text) {
        return server.received.stream().filter(f -> f.contains(text)).count();
    }

    @Test
    public void oldBillingCatalogReachesJsUnpaidGivesNothingAPaidOrderIsRegisteredOnce() throws Exception {
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"gems_100\",\"type\":\"inapp\",\"title\":\"100 Gems\",\"price\":\"$0.99\"}"));
        server = new GameServer().start().answer("", body -> JsonParser.parseString(
                body != null && body.isJsonObject() && body.getAsJsonObject().has("skus") ? CATALOG : "{\"timestamp\":0,\"data\":{}}"));
        Game.start(false);
        Game.await(() -> OldWebSession.getInstance().isLoggedIn());
        GameBridge.init("true");
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Game.await(() -> Game.jsGot("100 Gems") && Game.jsGot("$0.99"));
        assertTrue(GameBridge.isBillingInitSuccess());

        GameBridge.launchBillingFlow("gems_100"); // the stand-in ends the flow unpaid
        Game.await(() -> frames(server, "\"id\":11") == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, frames(server, "signature"));

        BillingClient.setNextPurchase(new Purchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"t-1\",\"orderId\":\"o-1\"}", "sig-1"));
        GameBridge.launchBillingFlow("gems_100");
        Game.await(() -> frames(server, "sig-1") == 1);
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
    }
}
