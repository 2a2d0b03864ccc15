/*
 * Keeps two ordered lists of ad adapters, one rewarded and one interstitial, in a lazily created
 * singleton, and decides which adapter shows on each request. The load methods rebuild a list from
 * maps or a JSON array. On null or empty input, or on an exception that escapes per-item parsing,
 * they install a single default adapter instead, and they call load on every entry only while
 * AppHelper reports the app in the foreground. The show methods walk the list with canShow and
 * limit checks, fall back to the first ready adapter and then to RewardedAdManager or
 * InterstitialAdManager, and may reset every adapter's loop count. Adapters report events through
 * one shared forwarding listener per kind, which passes them to the caller's listener and, on
 * close, repeats the loop-count reset when the last show call marked it pending.
 */
package ads.control;

import app.ads.InterstitialAd;
import app.ads.RewardedAd;
import app.ads.RewardedAdListener;
import app.ads.InterstitialAdListener;

import android.text.TextUtils;
import android.util.Log;

import ads.InterstitialAdManager;
import ads.AppHelper;
import ads.RewardedAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor leaves both lists empty, so the has and show methods delegate to
 * RewardedAdManager and InterstitialAdManager until init or a load method fills a list.
 */
public class AdManager {

    private static AdManager instance;
    /**
     * Field initializers, including the null ones for the two lists, run before this body, so the
     * lists assigned here are the ones that remain.
     */
    private AdManager() {
        rewardedAds = new ArrayList<>();
        // Each callback reads getRewardedListener when the event arrives, so a listener set after
        // adapters were created still receives their events; while the listener is null, events
        // are dropped.
        rewardedEvents = new RewardedAdListener() {

            @Override public void onRewardedAdLoaded(RewardedAd ad) {
                if(AdManager.this.getRewardedListener() != null) {
                    AdManager.this.getRewardedListener().onRewardedAdLoaded(ad);
                }
            }
            @Override public void onRewardedAdShown(RewardedAd ad) {
                if(AdManager.this.getRewardedListener() != null) {
                    AdManager.this.getRewardedListener().onRewardedAdShown(ad);
                }
            }
            @Override public void onRewardedAdCompleted(RewardedAd ad) {
                if(AdManager.this.getRewardedListener() != null) {
                    AdManager.this.getRewardedListener().onRewardedAdCompleted(ad);
                }
            }
            @Override public void onRewardedAdClosed(RewardedAd ad) {
                if(AdManager.this.getRewardedListener() != null) {
                    AdManager.this.getRewardedListener().onRewardedAdClosed(ad);
                }
                // Runs after the caller's callback and only resets anything when the most recent
                // showRewardedVideo call found the list complete.
                AdManager.this.resetRewardedLoopCounts();
            }
        };

        interstitialAds = new ArrayList<>();
        // Mirrors the rewarded forwarder; interstitials have no completed event, so close is the
        // only callback that also touches loop counts.
        interstitialEvents = new InterstitialAdListener() {
            @Override public void onInterstitialAdLoaded(InterstitialAd ad) {
                if(AdManager.this.getInterstitialListener() != null) {
                    AdManager.this.getInterstitialListener().onInterstitialAdLoaded(ad);
                }
            }
            @Override public void onInterstitialAdShown(InterstitialAd ad) {
                if(AdManager.this.getInterstitialListener() != null) {
                    AdManager.this.getInterstitialListener().onInterstitialAdShown(ad);
                }
            }

            @Override public void onInterstitialAdClosed(InterstitialAd ad) {
                if(AdManager.this.getInterstitialListener() != null) {
                    AdManager.this.getInterstitialListener().onInterstitialAdClosed(ad);
                }
                AdManager.this.resetInterstitialLoopCounts();
            }
        };
    }

    /**
     * Created on the first call; every later call returns the same object, so listeners, lists and
     * pending flags are shared by all callers.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Replaces each list with exactly one default adapter wired to the shared forwarder,
     * discarding anything built earlier; unlike the load methods it never calls load.
     */
    public void init() {

        rewardedAds.clear();
        adapters.RewardedVideoAdapter vs_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
        vs_ads.setListener(rewardedEvents);
        rewardedAds.add(vs_ads);

        interstitialAds.clear();
        adapters.InterstitialAdapter ins_ads = new adapters.InterstitialAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
        ins_ads.setListener(interstitialEvents);
        interstitialAds.add(ins_ads);
    }

    //listeners get or set
    private RewardedAdListener rewardedListener;
    /**
     * Holds one listener at a time; a new one replaces the old, and null silences forwarding
     * without detaching the adapters.
     */
    public void setRewardedListener(RewardedAdListener listener) { rewardedListener = listener; }
    public RewardedAdListener getRewardedListener() { return rewardedListener; }

    private InterstitialAdListener interstitialListener;
    /**
     * Same single-slot rule as the rewarded listener, read by the interstitial forwarder on every
     * event.
     */
    public void setInterstitialListener(InterstitialAdListener listener) { interstitialListener = listener; }
    public InterstitialAdListener getInterstitialListener() { return interstitialListener; }

    /**
     * Log tag for the verbose messages written by the load methods.
     */
    private final String TAG = strings.StringDecoder.decode(new byte[]{}, "");

    /**
     * Ordered adapters tried by showRewardedVideo; position matters because the first adapter
     * whose canShow returns true is the one shown.
     */
    private List<RewardedAd> rewardedAds = null;
    /**
     * Single forwarder given to every rewarded adapter, built once in the constructor so each
     * rebuilt list reuses it.
     */
    private RewardedAdListener rewardedEvents;
    /**
     * Set by showRewardedVideo when it reset loop counts and read on each close; it stays true
     * until the next show call clears it, so every close in between repeats the reset.
     */
    private boolean rewardedResetPending = false;

    /**
     * Rebuilds the rewarded list with one adapter per map in input order. A normal return leaves
     * either one adapter per map or the single default RewardedVideoAdapter, never a partly built
     * list.
     */
    public void loadRewardedAds(List<Map<String, Object>> listAds) {

        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, ""));
        try {
            if (listAds != null && listAds.size() > 0) {
                // Cleared only after the input is known to be non-empty; the outer catch clears it
                // again if the rebuild throws.
                rewardedAds.clear();
                for (int i = 0; i < listAds.size(); i++) {
                    Map<String, Object> item = listAds.get(i);
                    String typeAds = strings.StringDecoder.decode(new byte[]{}, "");
                    // -1 is what reaches setTotalLimit and setLoopCount when a value is absent or
                    // unreadable.
                    int interval = -1;
                    int loopCount = -1;

                    try {
                        // A non-String value throws ClassCastException here, caught below, which
                        // also skips both numeric reads, so that item is built with the initial
                        // type and both numbers at -1; a null map fails the same way with
                        // NullPointerException.
                        typeAds = (String) item.get(strings.StringDecoder.decode(new byte[]{}, ""));

                        Object objInterval = item.get(strings.StringDecoder.decode(new byte[]{}, ""));
                        // Going through toString and Double.parseDouble accepts Integer, Double or
                        // numeric strings: "3.7" gives 3.7 and the cast gives 3, Integer 5 gives
                        // "5" then 5, "abc" throws and keeps -1, and out-of-range values saturate
                        // at Integer.MAX_VALUE or MIN_VALUE.
                        if (objInterval != null) {
                            String intervalText = objInterval.toString();
                            try {
                                interval = (int) Double.parseDouble(intervalText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }

                        Object objLoopCount = item.get(strings.StringDecoder.decode(new byte[]{}, ""));
                        if (objLoopCount != null) {
                            String loopCountText = objLoopCount.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }

                        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, "") + typeAds
                                + strings.StringDecoder.decode(new byte[]{}, "") + interval + strings.StringDecoder.decode(new byte[]{}, "") + loopCount);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached for every item, even after a parse failure, using whatever was read
                    // before it. TextUtils.equals does not throw on a null type. Only the second
                    // constant selects RewardedAltAdapter; the first branch and the final else
                    // both build RewardedVideoAdapter with the raw type string.
                    if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        RewardedAd rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), typeAds);
                        // interval feeds setTotalLimit and loopCount feeds setLoopCount, both -1
                        // when not supplied.
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);

                    } else if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        RewardedAd rv_ads = new adapters.RewardedAltAdapter(AppHelper.getApplication(), typeAds);
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);
                    } else {

                        // Unknown or missing types still get an adapter, so a successful rebuild
                        // has exactly one adapter per input map.
                        RewardedAd rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), typeAds);
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);
                    }

                }
            } else {
                // Null or empty input resets to the single default adapter, with no limit or loop
                // count set on it.
                rewardedAds.clear();
                adapters.RewardedVideoAdapter rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
                rv_ads.setListener(rewardedEvents);
                rewardedAds.add(rv_ads);
            }
        } catch (Exception e) {
            // Any escaping exception, for example from listAds.get or an adapter constructor,
            // discards the adapters already added in this call.
            rewardedAds.clear();
            adapters.RewardedVideoAdapter rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
            rv_ads.setListener(rewardedEvents);
            rewardedAds.add(rv_ads);
        }

        // Loading depends on isDebugEnabled, which returns AppHelper.isAppForeground; when it
        // returns false the list is still built, but no adapter is loaded here.
        if (this.isDebugEnabled()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).load();
                }
            }
        }
    }

    /**
     * Same rebuild as loadRewardedAds but from a JSONArray. optJSONObject returns null for a
     * non-object entry, item.opt then throws inside the inner try, and that entry still yields an
     * adapter with the initial type and -1 numbers.
     */
    public void loadRewardedAdsFromJson(JSONArray listAds) {

        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, ""));
        try {
            if (listAds != null && listAds.length() > 0) {
                rewardedAds.clear();
                for (int i = 0; i < listAds.length(); i++) {
                    JSONObject item = listAds.optJSONObject(i);
                    String typeAds = strings.StringDecoder.decode(new byte[]{}, "");
                    int interval = -1;
                    int loopCount = -1;

                    try {
                        // A JSON null comes back as JSONObject.NULL, which fails the String cast
                        // like any other non-string value.
                        typeAds = (String) item.opt(strings.StringDecoder.decode(new byte[]{}, ""));

                        Object objInterval = item.opt(strings.StringDecoder.decode(new byte[]{}, ""));
                        if (objInterval != null) {
                            String intervalText = objInterval.toString();
                            try {
                                // JSON numbers arrive as Integer, Long or Double and text as
                                // String, so toString plus parseDouble handles both, truncating
                                // toward zero: 2.9 becomes 2 and -1.5 becomes -1.
                                interval = (int) Double.parseDouble(intervalText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }

                        Object objLoopCount = item.opt(strings.StringDecoder.decode(new byte[]{}, ""));
                        if (objLoopCount != null) {
                            String loopCountText = objLoopCount.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }

                        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, "") + typeAds
                                + strings.StringDecoder.decode(new byte[]{}, "") + interval + strings.StringDecoder.decode(new byte[]{}, "") + loopCount);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        RewardedAd rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), typeAds);
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);

                    } else if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        // The second constant is the only one that selects the alternative adapter
                        // class.
                        RewardedAd rv_ads = new adapters.RewardedAltAdapter(AppHelper.getApplication(), typeAds);
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);
                    } else {

                        RewardedAd rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), typeAds);
                        rv_ads.setTotalLimit(interval);
                        rv_ads.setLoopCount(loopCount);
                        rv_ads.setListener(rewardedEvents);
                        rewardedAds.add(rv_ads);
                    }

                }
            } else {
                rewardedAds.clear();
                adapters.RewardedVideoAdapter rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
                rv_ads.setListener(rewardedEvents);
                rewardedAds.add(rv_ads);
            }
        } catch (Exception e) {
            // Same fallback as for empty input: one default adapter, with earlier additions in
            // this call dropped.
            rewardedAds.clear();
            adapters.RewardedVideoAdapter rv_ads = new adapters.RewardedVideoAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
            rv_ads.setListener(rewardedEvents);
            rewardedAds.add(rv_ads);
        }

        if (this.isDebugEnabled()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).load();
                }
            }
        }
    }

    /**
     * Interstitial counterpart of loadRewardedAdsFromJson, filling interstitialAds with
     * InterstitialAdapter or, for the second constant, InterstitialAltAdapter, under the same
     * parsing, default and fallback rules.
     */
    public void loadInterstitialAdsFromJson(JSONArray listAds) {

        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, ""));
        try {
            if (listAds != null && listAds.length() > 0) {
                interstitialAds.clear();
                for (int i = 0; i < listAds.length(); i++) {
                    JSONObject item = listAds.optJSONObject(i);
                    String typeAds = strings.StringDecoder.decode(new byte[]{}, "");
                    int interval = -1;
                    int loopCount = -1;

                    try {
                        // A non-string or missing type aborts this inner block, leaving the
                        // initial type and both numbers at -1.
                        typeAds = (String) item.opt(strings.StringDecoder.decode(new byte[]{}, ""));
                        Object objInterval = item.opt(strings.StringDecoder.decode(new byte[]{}, ""));
                        if (objInterval != null) {
                            String intervalText = objInterval.toString();
                            try {
                                interval = (int) Double.parseDouble(intervalText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }
                        Object objLoopCount = item.opt(strings.StringDecoder.decode(new byte[]{}, ""));
                        if (objLoopCount != null) {
                            String loopCountText = objLoopCount.toString();
                            try {
                                loopCount = (int) Double.parseDouble(loopCountText);
                            } catch (Exception ignored) {
                                // not a number: keep the default
                            }
                        }
                        Log.v(TAG, strings.StringDecoder.decode(new byte[]{}, "") + typeAds
                                + strings.StringDecoder.decode(new byte[]{}, "") + interval + strings.StringDecoder.decode(new byte[]{}, "") + loopCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        InterstitialAd ins_ads = new adapters.InterstitialAdapter(AppHelper.getApplication(), typeAds);
                        ins_ads.setTotalLimit(interval);
                        ins_ads.setLoopCount(loopCount);
                        ins_ads.setListener(interstitialEvents);
                        interstitialAds.add(ins_ads);

                    } else if (TextUtils.equals(typeAds, strings.StringDecoder.decode(new byte[]{}, ""))) {

                        InterstitialAd ins_ads = new adapters.InterstitialAltAdapter(AppHelper.getApplication(), typeAds);
                        ins_ads.setTotalLimit(interval);
                        ins_ads.setLoopCount(loopCount);
                        ins_ads.setListener(interstitialEvents);
                        interstitialAds.add(ins_ads);

                    } else {
                        // Unmatched types fall through to the plain InterstitialAdapter, so every
                        // entry still adds one adapter.
                        InterstitialAd ins_ads = new adapters.InterstitialAdapter(AppHelper.getApplication(), typeAds);
                        ins_ads.setTotalLimit(interval);
                        ins_ads.setLoopCount(loopCount);
                        ins_ads.setListener(interstitialEvents);
                        interstitialAds.add(ins_ads);
                    }

                }

            } else {
                // Null or empty input leaves one default InterstitialAdapter wired to the shared
                // forwarder.
                interstitialAds.clear();
                adapters.InterstitialAdapter ins_ads = new adapters.InterstitialAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
                ins_ads.setListener(interstitialEvents);
                interstitialAds.add(ins_ads);
            }
        } catch (Exception e) {
            interstitialAds.clear();
            adapters.InterstitialAdapter ins_ads = new adapters.InterstitialAdapter(AppHelper.getApplication(), strings.StringDecoder.decode(new byte[]{}, ""));
            ins_ads.setListener(interstitialEvents);
            interstitialAds.add(ins_ads);
        }

        // Loads every interstitial only while AppHelper reports the app in the foreground.
        if (this.isDebugEnabled()) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).load();
                }
            }
        }
    }

    /**
     * True when the list is null or empty and RewardedAdManager reports a video, or when any
     * listed adapter reports isReady. A non-empty list with nothing ready returns false without
     * consulting RewardedAdManager.
     */
    public boolean hasRewardedVideo(String pPlacementId) {
        boolean result = false;
        if (rewardedAds == null || rewardedAds.size() <= 0) {
            result = RewardedAdManager.getInstance().hasRewardedVideo(pPlacementId);
        } else {
            for (int i = 0; i < rewardedAds.size(); i++) {
                RewardedAd ad = rewardedAds.get(i);
                // The loop does not stop at the first hit, so isReady is called on every adapter,
                // and once result is true it stays true.
                if (ad.isReady() || result) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns AppHelper.isAppForeground unchanged; the three load methods are its only callers.
     */
    private boolean isDebugEnabled() {
        return AppHelper.isAppForeground();
    }

    /**
     * Ignores limits and shows the first adapter whose isReady is true. If none is ready, or the
     * list is empty, RewardedAdManager is asked instead, so each call issues exactly one show
     * request.
     */
    private void fallbackShowRewardedVideo(String pPlacementId) {
        boolean rvShow = false;
        if (rewardedAds != null && rewardedAds.size() > 0) {
            for (int i = 0; i < rewardedAds.size(); i++) {
                RewardedAd ad = rewardedAds.get(i);
                if (ad.isReady()) {
                    ad.show(pPlacementId);
                    rvShow = true;
                    break;
                }
            }
        }
        if (!rvShow) {
            RewardedAdManager.getInstance().showRewardedVideo(pPlacementId);
        }
    }

    /**
     * Tries the listed adapters in order, then falls back, then decides whether to reset every
     * loop count. Example with three adapters: A and B return false from canShow and true from
     * isLimited, C returns true from canShow and from isNearLimit. C is shown, and because C is
     * last and near its limit the list counts as complete, so all three get resetLoopCount and the
     * reset is marked pending for the close event.
     */
    public void showRewardedVideo(String pPlacementId) {

        if (rewardedAds != null && rewardedAds.size() > 0) {
            boolean rvShow = false;
            boolean rvComplete = false;

            int listSize = rewardedAds.size();
            // Only 1 item without limited settings
            if (listSize == 1) {
                RewardedAd ad = rewardedAds.get(0);
                if (ad.isReady()) {
                    ad.show(pPlacementId);
                    rvShow = true;
                }
                rvComplete = true;
            } else if (listSize > 1) {
                for (int i = 0; i < listSize; i++) {
                    RewardedAd ad = rewardedAds.get(i);
                    if (ad.canShow()) {
                        // Completion is flagged here only for the last position; an earlier
                        // adapter that is near its limit is shown without a reset.
                        if (ad.isNearLimit() && i == (listSize - 1)) {
                            rvComplete = true;
                        }
                        ad.show(pPlacementId);
                        rvShow = true;
                        break;
                    } else {
                        // An adapter that cannot show and is not limited flags completion, yet the
                        // loop continues, so a later adapter may still be shown with the reset
                        // applied afterwards.
                        if (!ad.isLimited()) {
                            rvComplete = true;
                        } else {
                            // A limited last adapter that cannot show means every position was
                            // passed over, so counts are reset and the fallback below runs.
                            if (i == (listSize - 1)) {
                                rvComplete = true;
                            }
                        }
                    }
                }
            }

            // still no RV video shows
            if (!rvShow) {
                // Runs before the reset below, so the fallback picks an adapter by isReady while
                // loop counts are still unreset.
                fallbackShowRewardedVideo(pPlacementId);
            }

            // Cleared on every call, so a close event resets only when this latest call reached
            // completion.
            rewardedResetPending = false;

            // If list reach the end, reset loop count
            if (rvComplete) {
                rewardedResetPending = true;
                // Counts are reset right away here, and again on close while the flag is set,
                // because resetRewardedLoopCounts reads rewardedResetPending.
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).resetLoopCount();
                }
            }
        } else {
            // With no listed adapters RewardedAdManager handles the request, and no loop count or
            // flag changes.
            RewardedAdManager.getInstance().showRewardedVideo(pPlacementId);
        }

    }

    /**
     * Ordered interstitial adapters, walked by showInterstitialAd under the same
     * first-canShow-wins rule as rewardedAds.
     */
    private List<InterstitialAd> interstitialAds = null;
    private InterstitialAdListener interstitialEvents;
    private boolean interstitialResetPending = false;

    /**
     * Same selection, fallback and reset rules as showRewardedVideo, using showAd and
     * InterstitialAdManager. Example with two adapters: the first returns false from canShow and
     * from isLimited, which flags completion; the second can show and is shown, and then both have
     * their loop counts reset.
     */
    public void showInterstitialAd(String pPlacementId) {
        if (interstitialAds != null && interstitialAds.size() > 0) {
            boolean inShow = false;
            boolean interstitialComplete = false;

            int listSize = interstitialAds.size();
            // Only 1 item without limited settings
            if (listSize == 1) {
                InterstitialAd ad = interstitialAds.get(0);
                if (ad.isReady()) {
                    ad.showAd(pPlacementId);
                    inShow = true;
                }
                interstitialComplete = true;
            } else if (listSize > 1) {

                for (int i = 0; i < listSize; i++) {
                    InterstitialAd ad = interstitialAds.get(i);
                    if (ad.canShow()) {
                        if (ad.isNearLimit() && i == (listSize - 1)) {
                            interstitialComplete = true;
                        }
                        ad.showAd(pPlacementId);
                        inShow = true;
                        break;
                    } else {
                        if (!ad.isLimited()) {
                            interstitialComplete = true;
                        } else {
                            if (i == (listSize - 1)) {
                                interstitialComplete = true;
                            }
                        }
                    }
                }
            }

            // still no interstitial shows
            if (!inShow) {
                this.fallbackShowInterstitialAd(pPlacementId);
            }

            // Cleared before the completion check so only this call decides whether the next close
            // resets again.
            interstitialResetPending = false;

            // If list reach the end, reset loop count
            if (interstitialComplete) {
                interstitialResetPending = true;
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).resetLoopCount();
                }
            }
        } else {
            InterstitialAdManager.getInstance().showInterstitialAd(pPlacementId);
        }
    }

    /**
     * Same rule as hasRewardedVideo applied to interstitialAds: InterstitialAdManager is asked
     * only when the list is null or empty, and otherwise any ready adapter makes the result true.
     */
    public boolean hasInterstitialAd(String pPlacementId) {
        boolean result = false;
        if (interstitialAds == null || interstitialAds.size() <= 0) {
            result = InterstitialAdManager.getInstance().hasInterstitialAd(pPlacementId);
        } else {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd ad = interstitialAds.get(i);
                if (ad.isReady() || result) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Shows the first ready interstitial regardless of limits; if none is ready,
     * InterstitialAdManager receives the request, so exactly one show is attempted.
     */
    private void fallbackShowInterstitialAd(String pPlacementId) {
        boolean inShow = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd ad = interstitialAds.get(i);
                if (ad.isReady()) {
                    ad.showAd(pPlacementId);
                    inShow = true;
                    break;
                }
            }
        }
        if (!inShow) {
            InterstitialAdManager.getInstance().showInterstitialAd(pPlacementId);
        }
    }

    /**
     * Called by the forwarder on each rewarded close, after the caller's callback; it does nothing
     * unless the last showRewardedVideo set the pending flag, and it leaves the flag set.
     */
    private void resetRewardedLoopCounts() {
        if (rewardedResetPending) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).resetLoopCount();
                }
            }
        }
    }

    /**
     * Interstitial counterpart, driven by interstitialResetPending and triggered from the
     * interstitial close callback.
     */
    private void resetInterstitialLoopCounts() {
        if (interstitialResetPending) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).resetLoopCount();
                }
            }
        }
    }
}
