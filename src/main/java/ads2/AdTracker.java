/*
 * Turns mediation ad callbacks into tracking calls. trackAdEvent is the entry point. It maps the
 * ad's network name through normalizeNetworkName, logs the full ad record to EventTracker, then
 * has sendAdEvent build one event name from state and format and pass it to two more receivers.
 * For one ad format, a small JSON revenue payload also goes to AdBootstrap. All members are
 * static, and the only state kept between calls is the log tag.
 */
package ads2;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AdBootstrap;
import com.appsflyer.j_2;
import com.appsflyer.k_2;

import org.json.JSONObject;

import app.tracking2.EventTracker;
import app.core.AppState;
import strings.StringDecoder;

public class AdTracker {

    /**
     * Log tag used only by the unknown-network error in normalizeNetworkName; it is decoded once,
     * when the class loads.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    // Maps a mediation network name to the name used for tracking; unknown names are logged and passed through
    public static String normalizeNetworkName(String network) {
        // Checks run top to bottom with case-sensitive String.equals and stop at the first match,
        // so a name is rewritten at most once. The input must be non-null because equals is called
        // on it. The result is either a replacement name or the input unchanged.
        if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else if (network.equals(StringDecoder.decode(new byte[]{}, ""))) network = StringDecoder.decode(new byte[]{}, "");
        else Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + network);
        return network;
    }

    /**
     * Accepts an untyped ad object from callers that do not hold a MaxAd. Anything that is not a
     * MaxAd fails the cast with ClassCastException, and a null passes the cast but then fails in
     * trackAdEvent when its network name is read.
     */
    public static void trackAdEventFromObject(String adFormat, String adState, Object object) {
        MaxAd ad = (MaxAd) object;
        trackAdEvent(adFormat, adState, ad);
    }

    public static void trackAdEvent(String adFormat, String adState, MaxAd ad) {
         // The network name is normalized once here, and the same value reaches both EventTracker
         // and sendAdEvent, so the two records agree.
         String network = normalizeNetworkName(ad.getNetworkName());
         // This runs outside the try below, so an exception here propagates to the ad callback and
         // skips sendAdEvent and the revenue payload. The ad unit id is passed in two argument
         // positions.
         EventTracker.logAd(StringDecoder.decode(new byte[]{}, ""), adState, ad.getAdUnitId(), StringDecoder.decode(new byte[]{}, ""), adFormat, ad.getRevenue(), StringDecoder.decode(new byte[]{}, ""), ad.getAdUnitId(), network, ad.getNetworkPlacement());
         sendAdEvent(adState, adFormat, network);
         // Only this last step is guarded: a failure in JSONObject.put or trackRevenue is
         // swallowed, so the tracking already done is kept and the ad callback returns normally.
         try {
            // Only one ad format gets the revenue payload; TextUtils.equals is used so that a null
            // adFormat does not throw here.
            if (TextUtils.equals(adFormat, StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject fbParamJson = new JSONObject();
                fbParamJson.put(StringDecoder.decode(new byte[]{}, ""), adState);
                fbParamJson.put(StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                AdBootstrap.trackRevenue(fbParamJson.toString());
            }
         } catch (Exception ignored) {
         }
    }

    private static void recordEvent(String adFormat, String adState) {
    }

    /**
     * Builds one event name as adState, a separator and adFormat, in that order; a state "a" and
     * format "b" yield "a" + separator + "b". The network name goes only to the second receiver.
     */
    private static void sendAdEvent(String adState, String adFormat, String network) {
        recordEvent(adFormat, adState);
        String eventName = adState + StringDecoder.decode(new byte[]{}, "") + adFormat;
        // Each receiver has its own try, so a failure in the first still lets the second run;
        // errors are printed, not rethrown.
        try {
            k_2.el(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            j_2.e(AppState.getContext(), eventName, network);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
