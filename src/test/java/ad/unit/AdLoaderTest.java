/*
 * Drives each of the seven load calls of the AdSdk from SdkState with an SDK that was reset and
 * never started, and checks only the error codes that come back through one listener. An empty
 * unit id must fail with emptyUnitId, and a real one with sdkNotInitialized.
 */
package ad.unit;

import static org.junit.Assert.assertEquals;

import java.util.List;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alrebex.ErrorCode;
import com.alrebex.SdkState;
import com.alrebex.out.AdInfo;
import com.alrebex.out.AdSdk;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import flowicon.FlowIconAd;
import testing.FormatListener;
import testing.RxServer;

/** AdLoader, the SDK's load API the hosts get from SdkState.getAdSdk(). */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /** A host's listener for every format. */
    static class AnyListener extends FormatListener implements AdSdk.NativeIconAdListener, AdSdk.FlowIconAdListener {
        /**
         * The two icon formats have their own success callbacks, and both complete the shared
         * loaded result with the ad.
         */
        public void onLoadSuccess(AdInfo adInfo, RXNativeIconAd ad) { loaded.complete(ad); }
        public void onLoadSuccess(AdInfo adInfo, FlowIconAd ad) { loaded.complete(ad); }
    }

    /** The code of the error that one format's load answers. */
    private static String load(int format, String unitId) throws Exception {
        AdSdk sdk = SdkState.Companion.getAdSdk();
        Context context = RuntimeEnvironment.getApplication();
        AnyListener listener = new AnyListener();
        // Formats 0 to 5 map to banner, native, interstitial, reward video, splash and native
        // icon; any other number, such as 6, loads a flow icon.
        switch (format) {
            case 0: sdk.loadBanner(context, unitId, listener); break;
            case 1: sdk.loadNative(context, unitId, 1, listener); break;
            case 2: sdk.loadInterstitial(unitId, listener); break;
            case 3: sdk.loadRewardVideo(unitId, listener); break;
            case 4: sdk.loadSplash(unitId, 1000, listener); break;
            case 5: sdk.loadNativeIcon(unitId, listener); break;
            default: sdk.loadFlowIcon(unitId, listener);
        }
        Object error = listener.awaitLoaded();
        // An answer that is a List is read by its first ErrorCode.
        return ((ErrorCode) (error instanceof List ? ((List<?>) error).get(0) : error)).getCode();
    }

    @Test
    public void anEmptyUnitIdFailsInTheDispatchAndEachFormatReachesItsLoader() throws Exception {
        RxServer.resetSdk();
        // format < 7 covers all seven cases, the last through the default branch.
        for (int format = 0; format < 7; format++) {
            assertEquals(ErrorCode.emptyUnitId().getCode(), load(format, ""));
            // Only the format's own loader answers, and it answers that the SDK is not started.
            assertEquals(ErrorCode.sdkNotInitialized().getCode(), load(format, "unit"));
        }
    }
}
