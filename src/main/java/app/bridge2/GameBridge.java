/*
 * Exposes static entry points that the game's script layer calls into, and forwards each call to
 * the ad, billing, analytics, device and remote-config singletons (AdFacade, SdkFacade,
 * EventTracker, EventReporter, AppUtils and others). Three call shapes recur: plain queries that
 * return a value on the caller's thread, "callback" variants that compute the same value and push
 * it back through ExportJavaFunction.CallBackToJS, and fire-and-forget actions posted to the
 * shared handler from AppContext so the work runs later on that handler's thread. The class holds
 * no state besides its log tag. init schedules the tracker, logger and SDK startup steps.
 */
package app.bridge2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.tracking2.EventTracker;

import ads.AdFacade;
import ads.control.AdTimeRecorder;
import app.bridge.SdkFacade;

import com.appsflyer.ActivityHelper;
import app.tracking2.AppContext;
import com.appsflyer.j_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import device.AppIdProvider;
import device.AppStateChecker;
import util.AppUtils;
import common.EventReporter;
import tasks.TaskRunner;
import common.VibrationHelper;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers never construct it; behaviour depends entirely on the
 * singletons each method reaches at call time.
 */
public class GameBridge {
    /**
     * Computed once at class load and used as the tag for every Log call below, so all of this
     * class's log lines share one tag.
     */
    private static String TAG = StringDecoder.
            decode(new byte[]{}, "");

    /**
     * Startup runs in two phases: the tracker is enabled immediately on the calling thread, while
     * the TaskRunner start, logger flush and SDK report are posted with a 10 ms delay and run in
     * that order on the handler's thread.
     */
    public static void init(String isAndroid){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Set before the delayed runnable is posted, so by the time the startup tasks run the
        // tracker is already enabled.
        ActivityTracker.getInstance().enabled = true;
        Handler handler = AppContext.getHandler();
        // The three calls share one runnable, so the logger flush always follows TaskRunner.start
        // and precedes reportExit.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskRunner.getInstance().start();
                DelegatingLogger.getInstance().flush();
                SdkFacade.getInstance().reportExit();
            }
        },10);
    }

    /**
     * Records the status on ActivityTracker before delegating, so the status is in place before
     * init's delayed startup tasks execute; the string e is what gets passed on to the
     * one-argument init.
     */
    public static void init(String isAndroid, int i, String e){
        ActivityTracker.getInstance().setStatus(i, e, "");
        init(e);
    }

    /**
     * Same sequence as the three-argument init, except that extraParam is stored with the status
     * instead of an empty string.
     */
    public static void initWithExtra(String isAndroid, int i, String e, String extraParam){
        ActivityTracker.getInstance().setStatus(i, e, extraParam);
        init(e);
    }

    public static void onLoginSuccess(String userId, String serverId){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        EventTracker.onLoginSuccess(userId, serverId);
    }


    /**
     * Answers synchronously on whatever thread the script calls from; nothing is posted.
     */
    public static boolean hasRewardedVideoAd(String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdFacade.getInstance().hasRewardedVideo(id);
    }

    /**
     * The availability result is discarded; the only effect is whatever AdFacade does inside
     * hasRewardedVideo, and here that check runs on the handler's thread instead of the caller's.
     */
    public static void preLoadRewardedAd(final String id) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().hasRewardedVideo(id);
            }
        });
    }

    /**
     * The availability is computed on the calling thread, then delivered back to the script
     * function jsFunc under a fixed method name together with the boolean.
     */
    public static void callbackHasRewardedVideo(Object jsFunc, String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean hasRewardedVideoAd = AdFacade.getInstance().hasRewardedVideo(id);
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), hasRewardedVideoAd);
    }

    /**
     * Shows without checking availability first; compare showRewardedAdImmediate, which checks and
     * reports before queuing the show.
     */
    public static void showRewardedVideoAd(final String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().showRewardedVideo(id);
            }
        });
    }

    /**
     * Forwards to reportInterstitialRequest, not to the rewarded-request report used by the two
     * show methods below.
     */
    public static void rewardedAdBtnExposure(String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdFacade.getInstance().reportInterstitialRequest(id);
    }

    /**
     * The request is reported before the availability check, so it is counted even when no ad is
     * available and false is returned.
     */
    public static boolean showRewardedAdImmediate(final String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdFacade.getInstance().reportRewardedRequest(id);
        boolean hasRewarded = AdFacade.getInstance().hasRewardedVideo(id);
        if(hasRewarded) {
            Handler mainHandler = AppContext.getHandler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdFacade.getInstance().showAd(id);
                }
            });
            // True means the show was queued on the handler, not that the ad has already appeared;
            // it runs after this method returns.
            return true;
        }
        return false;
    }

    /**
     * Same report-then-check sequence as showRewardedAdImmediate, but the result goes to jsFunc
     * instead of being returned.
     */
    public static void showRewardedAdWithCallback(Object jsFunc, final String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AdFacade.getInstance().reportRewardedRequest(id);
        boolean hasRewarded = AdFacade.getInstance().hasRewardedVideo(id);
        // The script callback fires before showAd is even posted, so the script learns the outcome
        // before any ad appears.
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), hasRewarded);
        if(hasRewarded) {
            Handler mainHandler = AppContext.getHandler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AdFacade.getInstance().showAd(id);
                }
            });
        }
    }

    /**
     * Synchronous query on the caller's thread, like hasRewardedVideoAd.
     */
    public static boolean hasInterstitialAd(String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AdFacade.getInstance().hasInterstitialAd(id);
    }

    public static void callbackHasInterstitialAd(Object jsFunc, String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean hasInterstitialAd = AdFacade.getInstance().hasInterstitialAd(id);
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), hasInterstitialAd);
    }

    /**
     * Both gates below are evaluated inside the posted runnable, so they see the state at run
     * time, not at the moment the script called.
     */
    public static void showInterstitialAd(final String id){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // First gate: if AppUtils rejects the SDK-provided scale value, the interstitial
                // is skipped before the timing check runs.
                if(!AppUtils.isAllowed(SdkFacade.getInstance().getScale())){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
                // skip if the previous interstitial was shown too recently (interval in seconds)
                long sub = new Date().getTime() - AdTimeRecorder.getInstance().getLastAdTime();
                // getRatio() is multiplied into milliseconds and the long difference is compared
                // as a float. For example, with a ratio of 30 the threshold is 30000 ms; if the
                // last ad was 12 s ago, sub is 12000, which is below 30000, so the show is
                // skipped. If getLastAdTime returns 0, sub equals the current epoch milliseconds
                // and the check passes.
                if(sub < SdkFacade.getInstance().getRatio()*1000.0F){
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
                    return;
                }
                AdFacade.getInstance().showInterstitialAd(id);
            }
        });
    }

    /**
     * The align value is passed unchanged to AdFacade; its meaning is set there.
     */
    public static void showBannerAd(final int align){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().showBannerAd(align);
            }
        });
    }

    public static void dismissBannerAd(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Defaults the flag to false; the same defaulting applies to logEventStatus and both
     * logEventNormal overloads.
     */
    public static void logEvent(String eventName){
        logEvent(eventName, false);
    }

    /**
     * Sends a count of 1 per call through EventTracker, unless the name matches the decoded
     * constant checked below.
     */
    public static void logEvent(String eventName, boolean flag){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + flag);
        // A name equal to the decoded constant is dropped and never reaches EventTracker; a null
        // name passes this check, since String.equals(null) is false.
        if(StringDecoder.decode(new byte[]{}, "").equals(eventName)){
            return;
        }
        EventTracker.logCountEventFlagged(eventName, 1, flag);
    }

    public static void logEventStatus(String eventName, String type){
        logEventStatus(eventName, type, false);
    }

    /**
     * Same filter as logEvent, but the type string is passed as the event's value instead of a
     * count.
     */
    public static void logEventStatus(String eventName, String type, boolean flag){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + type + StringDecoder.decode(new byte[]{}, "") + flag);
        if(StringDecoder.decode(new byte[]{}, "").equals(eventName)){
            return;
        }
        EventTracker.logStringEventFlagged(eventName, type, flag);
    }

    public static void logEventNormal(String eventName, String eventValues){
        logEventNormal(eventName, eventValues, false);
    }

    /**
     * Null or empty eventValues are rejected with an error log, and the event is not sent.
     */
    public static void logEventNormal(String eventName, String eventValues, boolean flag){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + flag);
        if (TextUtils.isEmpty(eventValues)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        } else {
            // Any exception from EventTracker is caught and printed, so a malformed value string
            // never propagates back to the script caller.
            try {
                EventTracker.logJsonStringEventFlagged(eventName, eventValues, flag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void logEventNormal(String eventName, Map<String, Object> eventValues){
        logEventNormal(eventName, eventValues, false);
    }

    /**
     * Unlike the string overload, this one has no emptiness check and no try/catch; the map, null
     * included, goes straight to EventTracker.
     */
    public static void logEventNormal(String eventName, Map<String, Object> eventValues, boolean flag){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + eventName + StringDecoder.decode(new byte[]{}, "") + flag);
        EventTracker.logMapEventFlagged(eventName, eventValues, flag);
    }

    /**
     * No log line, no filter and no thread hop: the JSON object goes directly to
     * dispatchJsonEvent.
     */
    public static void logEventJson(String eventName, JSONObject values, boolean flag){
        EventTracker.dispatchJsonEvent(eventName, values, flag);
    }

    public static void setLogDebug(boolean isShow){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + isShow);
    }

    public static void reportError(String error){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        j_2.reportError(error);
    }

    /**
     * The Context is fetched inside the runnable, so it is the one AppContext holds when the post
     * runs.
     */
    public static void onEvent(final String eventName) {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventReporter.onEvent(AppContext.getContext(), eventName);
            }
        });
    }

    public static void onEvent(final String eventName, final String label){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventReporter.onEventWithLabel(AppContext.getContext(), eventName, label);
            }
        });
    }

    /**
     * The string is parsed on the calling thread; if AppUtils returns null the event is silently
     * dropped, with no error log.
     */
    public static void onEventMap(final String eventName, String paramMap){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

        final Map<String, String> params = AppUtils.parseStringMap(paramMap);
        // The parsed map is captured by the runnable, so later changes to the source string cannot
        // affect what is sent.
        if(params != null) {
            Handler mainHandler = AppContext.getHandler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventReporter.onEventMap(AppContext.getContext(), eventName, params);
                }
            });
        }
    }

    public static void onEventMap(final String eventName, final Map<String, String> params){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if(params != null) {
            Handler mainHandler = AppContext.getHandler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventReporter.onEventMap(AppContext.getContext(), eventName, params);
                }
            });
        }
    }

    /**
     * Differs from onEventMap: an unparsable string becomes an empty map, so the event is still
     * sent with its value instead of being dropped.
     */
    public static void onEventValue(String eventName, String paramsMap, int value){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Map<String, String> params = AppUtils.parseStringMap(paramsMap);
        // This replacement means the delegated overload never sees null from this path, so its
        // null guard never triggers here.
        if(params == null) {
            params = new HashMap<>();
        }
        onEventValue(eventName, params, value);
    }

    /**
     * A null map from a direct caller drops the event; otherwise the name, map and value are
     * posted together.
     */
    public static void onEventValue(final String eventName, final Map<String, String> params, final int value){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if(params != null) {
            Handler mainHandler = AppContext.getHandler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventReporter.onEventValue(AppContext.getContext(), eventName, params, value);
                }
            });
        }
    }

    /**
     * The script's text becomes the log message itself, under this class's tag, at verbose level.
     */
    public static void gameLog(String message){
        Log.v(TAG, message);
    }

    /**
     * Read synchronously from SdkFacade; the result is logged before it is returned.
     */
    public static boolean isBillingInitSuccess(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean success = SdkFacade.getInstance().isBillingInitSuccess();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + success);
        return success;
    }

    public static void callbackBillingInitSuccess(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean success = SdkFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), success);
    }

    /**
     * Runs on the calling thread with the raw data string, not posted to the handler, so any
     * thread requirement belongs to SdkFacade.
     */
    public static void launchBillingFlow(String data){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + data);
        SdkFacade.getInstance().launchBillingFlow(data);
    }

    public static void consumeBillingIapPurchase(String data){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + data);
        SdkFacade.getInstance().consumeBillingIapPurchase(data);
    }

    public static boolean isNetworkAvailable(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return AppStateChecker.isNetworkAvailable(AppContext.getContext());
    }

    public static void callbackNetworkAvailable(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        boolean available = AppStateChecker.isNetworkAvailable(AppContext.getContext());
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), available);
    }

    /**
     * Reads the locale from the application's resource configuration, which can differ from
     * Locale.getDefault used by countryCode below.
     */
    public static String countryLanguageCode(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Context context = AppContext.getContext();
        // Locale.toString joins its language, country and variant segments with underscores, and
        // gives an empty string if all are empty.
        String countryLangCode = context.getResources().getConfiguration().locale.toString();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryLangCode);
        // An empty locale string skips normalization and is returned as it is.
        if(!TextUtils.isEmpty(countryLangCode)){
            countryLangCode = countryLangCode.replace(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            String[] lanCountryArr = countryLangCode.split(StringDecoder.decode(new byte[]{}, ""));
            // After the character replacement and split, a value with more than two pieces keeps
            // only the first two, joined by the decoded joiner; for example, pieces a, b and c
            // become a, the joiner, then b. Values with one or two pieces stay as they were after
            // the replacement.
            if(lanCountryArr.length > 2){
                countryLangCode = lanCountryArr[0] + StringDecoder.decode(new byte[]{}, "") + lanCountryArr[1];
            }
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + countryLangCode);
        return countryLangCode;
    }

    /**
     * Reuses countryLanguageCode, so the callback receives the same normalized value as the
     * synchronous call.
     */
    public static void callbackCountryLanguageCode(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String countryLangCode = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), countryLangCode);
    }

    /**
     * Country from the JVM default locale; this can be an empty string when the locale has no
     * country.
     */
    public static String countryCode() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String country = Locale.getDefault().getCountry();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + country);
        return country;
    }

    public static void callbackCountryCode(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String country = countryCode();
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), country);
    }

    /**
     * The value comes from SdkFacade.getToken; the callback variant below reads the same source.
     */
    public static String ipCountryCode(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String code = SdkFacade.getInstance().getToken();
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + code);
        return code;
    }

    public static void callbackIpCountryCode(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        String code = SdkFacade.getInstance().getToken();
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), code);
    }

    /**
     * The server time is widened to double; that stays exact below 2^53 (about 9.0e15), far above
     * millisecond timestamps, which are around 10^12.
     */
    public static double serverTimeMillis() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().getServerTime();
    }

    /**
     * Same value as serverTimeMillis, but returned without conversion to double.
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        return SdkFacade.getInstance().getServerTime();
    }

    /**
     * Held as a long before the callback, so the script receives the integral value.
     */
    public static void callbackServerTimeMillis(Object jsFunc){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        long time = SdkFacade.getInstance().getServerTime();
        ExportJavaFunction.CallBackToJS(jsFunc, StringDecoder.decode(new byte[]{}, ""), time);
    }

    /**
     * Called on the script's thread with the activity the tracker holds; any exception, for
     * example from a missing activity, is caught and printed.
     */
    public static void showMediationDebugger(){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            ActivityHelper.showMediationDebugger(ActivityTracker.getInstance().getActivity());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No log line; the context is resolved when the posted runnable runs, and the duration and
     * amplitude go unchanged to VibrationHelper.
     */
    public static void vibrateOneShot(final int milliseconds, final int amplitude){
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateOneShot(AppContext.getContext(), milliseconds, amplitude);
            }
        });
    }

    public static void vibrateWaveform(final String timingsNtime, final int repeat){
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.vibrateWaveform(AppContext.getContext(), timingsNtime, repeat);
            }
        });
    }

    public static void vibrateCancel(){
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VibrationHelper.cancelVibration(AppContext.getContext());
            }
        });
    }

    /**
     * Builds the id list before reporting it, and reports even after a failure, so SdkFacade
     * always receives a list, possibly empty.
     */
    public static void pMaxGetConfig(String informationIds){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        List<Integer> informationIdList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(informationIds);
            // org.json throws if the text is not valid JSON or the key is missing or not an array;
            // the catch then leaves the list empty.
            JSONArray array = jsonObject.getJSONArray(StringDecoder.decode(new byte[]{2, 14, 13, 85, 104, 93, 5, 18}, ""));
            for(int i=0; i<array.length(); i++){
                // The cast requires each element to be an Integer; for example, [3, 7, "x"] adds 3
                // and 7, then throws on "x", so [3, 7] is what gets reported.
                informationIdList.add((Integer) array.get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs after the try/catch, so a partially built list is still delivered.
        SdkFacade.getInstance().reportIds(informationIdList);
    }

    /**
     * The parameter string must parse to a non-empty map; otherwise an error log is written and
     * nothing is tracked.
     */
    public static void pMaxCommonCreate(int informationId, String params){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + informationId);
        try {
            Map<String, String> p = AppUtils.parseStringMap(params);
            // Covers both a parse failure (null) and a string that parses to no entries.
            if(p == null || p.isEmpty()){
                Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + params);
                return;
            }
            SdkFacade.getInstance().trackWithParams(informationId, p);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards the three values unchanged; exceptions from SdkFacade are caught and printed, so
     * none reach the script.
     */
    public static void pMaxCreate(int Id, String paramName, String aid){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + Id);
        try {
            SdkFacade.getInstance().pMaxCreate(Id, paramName, aid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void stuffCreate(int Id, String value){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + Id);
        try {
            SdkFacade.getInstance().trackWithValue(Id, value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards to SdkFacade.flush on the calling thread, with no arguments.
     */
    public static void refreshBilling() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().flush();
    }

    /**
     * The raw string is passed to SdkFacade.setChannel; updateOrderState below passes its string
     * to setTag in the same way.
     */
    public static void orderHistory(String data){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().setChannel(data);
    }

    public static void updateOrderState(String data){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        SdkFacade.getInstance().setTag(data);
    }

    /**
     * Both the package fallback and the activity lookup happen inside the runnable, at run time.
     */
    public static void openAppInPlay(final String packageName){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // an empty package name means this app's own package
                String pkgName = TextUtils.isEmpty(packageName)? AppIdProvider.getPackageName(AppContext.getContext()): packageName;
                // SdkFacade's id goes as the third argument to openAppInStore, alongside the
                // resolved package name.
                AppUtils.openAppInStore(ActivityTracker.getInstance().getActivity(), pkgName, SdkFacade.getInstance().getId());
            }
        });
    }

    /**
     * The URL is logged and then passed unchanged; the activity is taken from ActivityTracker when
     * the runnable runs.
     */
    public static void openWebPage(final String url){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + url);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.openWebPage(ActivityTracker.getInstance().getActivity(), url);
            }
        });
    }

    /**
     * Synchronous check against the current context; no log line.
     */
    public static boolean checkAppInstalled(String pkgName){
        return AppUtils.isAppInstalled(AppContext.getContext(), pkgName);
    }

    /**
     * These remote-config reads pass the caller's default through to SdkFacade and return its
     * answer synchronously.
     */
    public static boolean getEnableFunc(String funcName){
        return SdkFacade.getInstance().getEnableFunc(funcName);
    }

    public static boolean getBooleanValue(String key, boolean defaultValue){
        return SdkFacade.getInstance().getBooleanValue(key, defaultValue);
    }

    public static float getNumberValue(String key, float defaultValue){
        return SdkFacade.getInstance().getNumberValue(key, defaultValue);
    }

    public static String getStringValue(String key, String defaultValue){
        return SdkFacade.getInstance().getStringValue(key, defaultValue);
    }

    /**
     * This and the other icon or interactive show/hide calls below post to the handler and pass
     * their placement and layout numbers unchanged to AdFacade.
     */
    public static void adFlyShowIconAd(final String placement, final int iconW, final int iconH, final int top, final int right, final boolean showMask){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().adFlyShowIconAd(placement, iconW, iconH, top, right, showMask);
            }
        });
    }

    public static void adFlyHideIconAd(final String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().adFlyHideIconAd(placement);
            }
        });
    }

    public static void okSpinLoadIconAd(final String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().okSpinLoadIconAd(placement);
            }
        });
    }

    /**
     * Synchronous readiness check; both the placement and the result are logged.
     */
    public static boolean okSpinIsIconReady(String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        boolean available = AdFacade.getInstance().okSpinIsIconReady(placement);
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + available);
        return available;
    }

    public static void okSpinShowIconAd(final String placement, final int xPosDp, final int yPosDp, final int iconWDp, final int iconHDp){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().okSpinShowIconAd(placement, xPosDp, yPosDp, iconWDp, iconHDp);
            }
        });
    }

    public static void okSpinHideIconAd(final String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().okSpinHideIconAd(placement);
            }
        });
    }

    public static boolean okSpinIsInteractiveReady(String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        return AdFacade.getInstance().okSpinIsInteractiveReady(placement);
    }

    public static void okSpinOpenInteractive(final String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().okSpinOpenInteractive(placement);
            }
        });
    }

    /**
     * The margins are passed as given; their units are defined by AdFacade.
     */
    public static void flatAdsShowIconAd(final String placement, final int iconW, final int iconH, final int top_margin, final int right_margin){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().flatAdsShowIconAd(placement, iconW, iconH, top_margin, right_margin);
            }
        });
    }

    public static void flatAdsHideIconAd(final String placement){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placement);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().flatAdsHideIconAd(placement);
            }
        });
    }

    /**
     * No log line and no thread hop; the three arguments go straight to ActivityHelper.trackEvent.
     */
    public static void trackAppsFlyerEvent(String eventName, String eventValue, Object obj){
        ActivityHelper.trackEvent(eventName, eventValue, obj);
    }

    /**
     * Unlike the other icon calls, this one also passes the activity the tracker holds, looked up
     * when the runnable runs.
     */
    public static void newbyearShowIconAd(final String placementName, final int xPosDp, final int yPosDp, final int iconWDp, final int iconHDp){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementName);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the tracker holds no activity at run time, whatever it returns is passed
                // through to showIconAd unchecked.
                AdFacade.getInstance().showIconAd(ActivityTracker.getInstance().getActivity(), placementName, xPosDp, yPosDp, iconWDp, iconHDp);
            }
        });
    }

    /**
     * The hide and interactive calls that follow take only the placement name; each is posted
     * separately, so they run in the order the script issued them.
     */
    public static void newbyearHideIconAd(final String placementName){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementName);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().newbyearHideIconAd(placementName);
            }
        });
    }

    public static void newbyearOpenInteractive(final String placementName){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementName);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().newbyearOpenInteractive(placementName);
            }
        });
    }

    public static void newbyearHideInteractive(final String placementName){
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + placementName);
        Handler mainHandler = AppContext.getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdFacade.getInstance().newbyearHideInteractive(placementName);
            }
        });
    }
}
