/*
 * Checks that AdFacade's icon and interactive ad calls for OKSpin, AdFly and FlatAds reach the
 * MediationMiscSdk test double only when the "switch.mediation" metadata is true at launch. setUp
 * clears the double's ready, shown and opened sets, which are static and would otherwise carry
 * over between tests. Shows add "network:id" entries to the shown set, and each hide call removes
 * its own entry.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import start.StartApp;
import testing.MetaData;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The AdFly, OKSpin and FlatAds icon and interactive ads reach MediationMiscSdk only when the mediation switch is on. */
@RunWith(RobolectricTestRunner.class)
public class MiscSdkAdsTest {
    @Before
    public void setUp() {
        MediationMiscSdk.ready.clear();
        MediationMiscSdk.shown.clear();
        MediationMiscSdk.opened.clear();
    }

    @Test
    public void iconAndInteractiveAdsReachTheSdkWhenSwitchedOn() throws Exception {
        MetaData.set("switch.mediation", "true");
        Activity activity = StartApp.launch();
        AdFacade ads = AdFacade.getInstance();
        // The launch hands its activity to the misc SDK when the switch is on.
        assertEquals(activity, MediationMiscSdk.activity);

        ads.okSpinLoadIconAd("okspin-1");
        // Loading completes on the main looper, so the icon is not ready until the looper has run.
        assertFalse(ads.okSpinIsIconReady("okspin-1"));
        ShadowLooper.idleMainLooper();
        assertTrue(ads.okSpinIsIconReady("okspin-1"));
        assertTrue(ads.okSpinIsInteractiveReady("okspin-1"));
        ads.okSpinShowIconAd("okspin-1", 0, 10, 20, 48);
        ads.okSpinOpenInteractive("okspin-1");
        ads.adFlyShowIconAd("adfly-1", 1, 0, 48, 48, false);
        ads.flatAdsShowIconAd("flat-1", 1, 0, 48, 48);
        // Each network's show is recorded under its own prefix, so the three entries stay
        // distinct.
        assertEquals(new HashSet<>(Arrays.asList("okspin:okspin-1", "adfly:adfly-1", "flatads:flat-1")), MediationMiscSdk.shown);
        assertTrue(MediationMiscSdk.opened.contains("okspin-1"));

        ads.okSpinHideIconAd("okspin-1");
        ads.adFlyHideIconAd("adfly-1");
        ads.flatAdsHideIconAd("flat-1");
        // Each hide removed only its own entry, so after all three hides the set is empty.
        assertTrue(MediationMiscSdk.shown.isEmpty());
    }

    @Test
    public void nothingReachesTheSdkWhenSwitchedOff() throws Exception {
        StartApp.launch();
        AdFacade ads = AdFacade.getInstance();

        ads.okSpinLoadIconAd("okspin-2");
        ShadowLooper.idleMainLooper();
        ads.adFlyShowIconAd("adfly-2", 1, 0, 48, 48, false);

        // With the switch off the load never marks the icon ready, and neither load nor show
        // touches the SDK's sets.
        assertFalse(ads.okSpinIsIconReady("okspin-2"));
        assertTrue(MediationMiscSdk.ready.isEmpty());
        assertTrue(MediationMiscSdk.shown.isEmpty());
    }
}
