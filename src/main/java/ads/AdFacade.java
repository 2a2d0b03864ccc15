/*
 * Gives the app one entry point for ads. init reads the extras from ConfigManager, boots
 * AdBootstrap and the SDKs, and can register a network-optimisation listener. Most other methods
 * forward to one of three places: the AdTimeRecorder singleton, MediationMiscSdk behind the
 * mediation switch, or IconAdManager. This class stores no listener or config of its own; the
 * target singletons keep them. init prepares AdManager and the mediation SDK with app-level
 * extras, and attachBanner later supplies the Activity and container that AdTimeRecorder.init
 * receives.
 */
package ads;

import ads.control.AdManager;
import ads.control.AdTimeRecorder;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.AdBootstrap;
import com.appsflyer.AppHolder;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;
import com.appsflyer.Switches;
import com.ironsource.gold.GoldSourceVersionF;

import config.ConfigManager;

import callbacks.IconAdCallback;
import com.appsflyer.ad.newbyear.icon.IconAdManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import strings.StringDecoder;

public class AdFacade {
    /**
     * Created eagerly in the static block, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final AdFacade instance;
    private static String TAG = "";
    static {
        // TAG is the log tag used by init and initSdks for their error and debug messages.
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new AdFacade();
    }

    private boolean initialized = false;

    private AdFacade() {
    }

    public static AdFacade getInstance() {
        return instance;
    }

    /**
     * Passes the listener straight to AdTimeRecorder, which is the one that receives rewarded-ad
     * events. The interstitial and banner setters below work the same way.
     */
    public void setRewardedListener(final AdEventListener listener) {
        AdTimeRecorder.getInstance()
                .setRewardedListener(listener);
    }

    public void setInterstitialListener(final AdEventListener listener) {
        AdTimeRecorder.getInstance()
                .setInterstitialListener(listener);
    }

    public void setBannerListener(final AdEventListener listener) {
        AdTimeRecorder.getInstance()
                .setBannerListener(listener);
    }

    /**
     * Without extras from ConfigManager, nothing is booted and only an error is logged. The
     * gold-source step below sits outside that null check, so it runs in both cases.
     */
    public void init(Application thisApplication) {
        Map<String, String> params = ConfigManager.getInstance().getExtras();
        if (params != null) {
            // The switch is read once, and that one value drives both the bootstrap mode and
            // whether a listener is registered, so the two agree for this run.
            boolean useNetOpt = Switches.isNetOptOn();
            AdBootstrap.init(thisApplication, params, useNetOpt);
            initSdks(thisApplication, params);
            if (useNetOpt) {
                // The callback does not call AdBootstrap directly. It posts the change to
                // AppHelper's handler, so useNetOptUnits runs on that handler's thread, and an
                // exception while posting is printed instead of propagating.
                NetOptCtrl.getInstance()
                        .setNetOptListener(new NetOptListener() {
                            public void t(boolean enable) {
                                try {
                                    AppHelper.getHandler()
                                            .post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AdBootstrap.useNetOptUnits(enable);
                                                }
                                            });
                                } catch (
                                        Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            Log.e(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
        }

        // Kept in its own try so that an exception from the gold-source setup is printed and
        // cannot interrupt the ad initialisation already done above.
        try {
            if (Switches.isGoldSourceOn()) {
                GoldSourceVersionF.getInstance()
                        .initialize(StringDecoder.decode(new byte[]{}, ""), Switches.goldSourceKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a flat JSON object string into a key/value map; for example, {"a":"1","b":"x"} gives
     * a=1 and b=x. Empty input or malformed JSON returns null. Empty keys are skipped, and so are
     * entries whose value equals a decoded constant. getString coerces non-string values such as
     * numbers to text.
     */
    private Map<String, String> parseParams(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            Map<String, String> params = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                if (TextUtils.isEmpty(k)) {
                    continue;
                }
                String v;
                if (json.has(k)) {
                    v = json.getString(k);
                } else {
                    v = "";
                }
                if (TextUtils.equals(v, StringDecoder.decode(new byte[]{}, ""))) {
                    continue;
                }
                params.put(k, v);
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AdManager is initialised first and unconditionally. With mediation on, the mediation SDK
     * gets the extras plus whether the app is currently in the foreground.
     */
    private void initSdks(Application app, Map<String, String> params) {
        AdManager.getInstance().init();
        if (Switches.isMediationOn()) {
            MediationMiscSdk.init(app, params, AppHolder.isAppForeground());
        }
        // The app-open ad manager loads with the same extras only when AdBootstrap.appOpenMode()
        // equals a decoded constant; otherwise this branch only writes a debug log.
        if (TextUtils.equals(AdBootstrap.appOpenMode(), StringDecoder.decode(new byte[]{}, ""))) {
            Log.d(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            com.appsflyer.ad.ctrl.admob.AdmobAppOpenAdManager.getInstance()
                    .load(app, params);
        } else {
            Log.d(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * The three apply methods pass the raw config string to AdTimeRecorder unchanged, with no
     * parsing here.
     */
    public void applyIconConfig(String config) {
        AdTimeRecorder.getInstance()
                .applyIconConfig(config);
    }

    public void applyInterstitialConfig(String config) {
        AdTimeRecorder.getInstance()
                .applyInterstitialConfig(config);
    }

    public void applyRewardedConfig(String config) {
        AdTimeRecorder.getInstance()
                .applyRewardedConfig(config);
    }

    /**
     * Hands the Activity and container to AdTimeRecorder.init. With mediation on, it also calls
     * the Activity overload of MediationMiscSdk.init, which differs from the
     * Application-and-extras call made in initSdks.
     */
    public void attachBanner(Activity thisActivity, ViewGroup thisContainer) {
        AdTimeRecorder.getInstance()
                .init(thisActivity, thisContainer);
        if (Switches.isMediationOn()) {
            MediationMiscSdk.init(thisActivity);
        }
    }

    /**
     * The answer comes wholly from AdTimeRecorder for the given id.
     */
    public boolean hasRewardedVideo(String id) {
        return AdTimeRecorder.getInstance()
                .hasRewardedVideo(id);
    }

    /**
     * Request reports and show calls below forward the id or screen name to AdTimeRecorder as
     * given.
     */
    public void reportRewardedRequest(String id) {
        AdTimeRecorder.getInstance()
                .reportRewardedRequest(id);
    }

    public void reportInterstitialRequest(String id) {
        AdTimeRecorder.getInstance()
                .reportInterstitialRequest(id);
    }

    public void showAd(String id) {
        AdTimeRecorder.getInstance()
                .showAd(id);
    }

    public void showRewardedVideo(String id) {
        AdTimeRecorder.getInstance()
                .showRewardedVideo(id);
    }

    public boolean hasInterstitialAd(String screen) {
        return AdTimeRecorder.getInstance()
                .hasInterstitialAd(screen);
    }

    public void showInterstitialAd(String screen) {
        AdTimeRecorder.getInstance()
                .showInterstitialAd(screen);
    }

    /**
     * The gravity value reaches AdTimeRecorder unchanged.
     */
    public void showBannerAd(int gravity) {
        AdTimeRecorder.getInstance()
                .showBannerAd(gravity);
    }

    public void hideBannerAd() {
        AdTimeRecorder.getInstance()
                .hideBannerAd();
    }

    /**
     * Each ad-network icon and interactive method from here to flatAdsHideIconAd does nothing when
     * mediation is off.
     */
    public void adFlyShowIconAd(final String placementID, int appID, int type, int width, int height, boolean adChoice) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.adFlyShowIconAd(placementID, appID, type, width, height, adChoice);
        }
    }

    public void adFlyHideIconAd(final String placementID) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.adFlyHideIconAd(placementID);
        }
    }

    public void okSpinLoadIconAd(String placement) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.okSpinLoadIconAd(placement);
        }
    }

    /**
     * With mediation off, this returns false without asking the SDK, so callers see the icon as
     * not ready; okSpinIsInteractiveReady behaves the same way.
     */
    public boolean okSpinIsIconReady(String placement) {
        if (Switches.isMediationOn()) {
            return MediationMiscSdk.okSpinIsIconReady(placement);
        }
        return false;
    }

    public void okSpinShowIconAd(final String placement, int orientation, int x, int y, int size) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.okSpinShowIconAd(placement, orientation, x, y, size);
        }
    }

    public void okSpinHideIconAd(final String placement) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.okSpinHideIconAd(placement);
        }
    }

    public boolean okSpinIsInteractiveReady(String placement) {
        if (Switches.isMediationOn()) {
            return MediationMiscSdk.okSpinIsInteractiveReady(placement);
        }
        return false;
    }

    public void okSpinOpenInteractive(String placement) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.okSpinOpenInteractive(placement);
        }
    }

    /**
     * Unlike adFlyShowIconAd, this passes no adChoice flag on to the SDK.
     */
    public void flatAdsShowIconAd(final String placementID, int appID, int type, int width, int height) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.flatAdsShowIconAd(placementID, appID, type, width, height);
        }
    }

    public void flatAdsHideIconAd(final String placementID) {
        if (Switches.isMediationOn()) {
            MediationMiscSdk.flatAdsHideIconAd(placementID);
        }
    }

    /**
     * The icon-ad methods from here to the end call IconAdManager with no mediation check, so they
     * run whatever the switch says.
     */
    public void parseIconAdConfig(String config) {
        IconAdManager.getInstance()
                .parseConfig(config);
    }

    public void setIconAdListener(IconAdCallback listener) {
        IconAdManager.getInstance()
                .setListener(listener);
    }

    /**
     * The Activity and the align, margin, width and height values go to IconAdManager.showAd as
     * given.
     */
    public void showIconAd(Activity act, String id, int align, int margin, int width, int height) {
        IconAdManager.getInstance()
                .showAd(act, id, align, margin, width, height);
    }

    /**
     * Hiding an icon calls stopSlot. The two interactive methods below map opening to startSlot
     * and hiding to resetSlot on the same manager.
     */
    public void newbyearHideIconAd(String id) {
        IconAdManager.getInstance()
                .stopSlot(id);
    }

    public void newbyearOpenInteractive(String id) {
        IconAdManager.getInstance()
                .startSlot(id);
    }

    public void newbyearHideInteractive(String id) {
        IconAdManager.getInstance()
                .resetSlot(id);
    }
}
