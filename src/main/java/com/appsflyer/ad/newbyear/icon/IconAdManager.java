/*
 * Keeps a single manager that maps placement ids to icon ad slots and turns a JSON config into
 * each slot's ad settings and loader. parseConfig creates or updates a slot for each entry in the
 * config's slot array. Until it has run, showAd, startSlot, stopSlot and resetSlot find no slot
 * and do nothing. The report methods take a slot, log impressions and clicks through EventTracker,
 * and pass JSON event strings to the one registered IconAdCallback.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import ads.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracking2.EventTracker;

import callbacks.IconAdCallback;

import strings.StringDecoder;

public class IconAdManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final IconAdManager instance = new IconAdManager();

    /**
     * Keyed by placement id; parseConfig adds entries, and nothing in this class removes them.
     */
    private Map<String, IconAdSlot> slots = new HashMap<>();

    private IconAdCallback callback;

    public static IconAdManager getInstance() {
        return instance;
    }

    private IconAdManager() {

    }

    /**
     * Returns null for an unknown id, which includes every id before a config has been parsed.
     */
    private IconAdSlot findSlot(String slotId) {
        if (slots.containsKey(slotId)) {
            return slots.get(slotId);
        }
        return null;
    }

    public void parseConfig(String config) {
        // The raw config is logged only in debuggable builds.
        if (AppHelper.isDebuggable(AppHelper.getApplication())) {
            Log.v(StringDecoder.decode(new byte[]{}, ""), config);
        }

        try {
            JSONObject configJsonObj = new JSONObject(config);
            // The config is read as an object holding an object that holds the array of slot
            // entries, each level under a decoded key. A missing level, or an array element that
            // is not an object, is skipped without error.
            JSONObject slotsObj = configJsonObj.optJSONObject(StringDecoder.decode(new byte[]{}, ""));
            if (slotsObj != null) {
                JSONArray slotsObjArray = slotsObj.optJSONArray(StringDecoder.decode(new byte[]{}, ""));
                if (slotsObjArray != null) {
                    for (int i = 0; i < slotsObjArray.length(); i++) {
                        JSONObject obj = slotsObjArray.optJSONObject(i);
                        if (obj != null) {
                            String placementId = obj.optString(StringDecoder.decode(new byte[]{}, ""));
                            // An entry with no placement id is ignored. A repeated id updates the
                            // same slot, so the later entry's values win.
                            if (!TextUtils.isEmpty(placementId)) {
                                IconAdSlot slot = findSlot(placementId);
                                if (slot == null) {
                                    slot = new IconAdSlot();
                                    slots.put(placementId, slot);
                                }

                                String title = obj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                                String imgUrl = obj.optString(StringDecoder.decode(new byte[]{}, ""), "");
                                String clickType = obj.optString(StringDecoder.decode(new byte[]{}, ""));
                                // When the key is absent, layoutType falls back to a decoded
                                // default; title, image and url default to empty instead.
                                String layoutType = obj.optString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                                String url = obj.optString(StringDecoder.decode(new byte[]{}, ""), "");

                                // fills the stored user id into the url template
                                if (TextUtils.equals(layoutType, StringDecoder.decode(new byte[]{}, "")) && !TextUtils.isEmpty(url)) {
                                    String userId = EventTracker.getStoredUserId();
                                    // String.replace substitutes every occurrence of the decoded
                                    // placeholder in the url with the stored user id.
                                    url = url.replace(StringDecoder.decode(new byte[]{}, ""), userId);
                                }

                                String extra = obj.optString(StringDecoder.decode(new byte[]{}, ""), "");

                                // Missing numeric fields become -1; H5PageView runs a countdown
                                // only when duration is positive.
                                long duration = obj.optLong(StringDecoder.decode(new byte[]{}, ""), -1);
                                long delay = obj.optLong(StringDecoder.decode(new byte[]{}, ""), -1);
                                int showCountDaliy = obj.optInt(StringDecoder.decode(new byte[]{}, ""), -1);

                                // The same IconAdInfo object is reused when the config is parsed
                                // again, so views already holding it see the new values.
                                if (slot.adInfo == null) {
                                    slot.adInfo = new IconAdInfo();
                                }

                                slot.adInfo.id = placementId;
                                slot.adInfo.title = title;
                                slot.adInfo.imageUrl = imgUrl;
                                slot.adInfo.type = clickType;
                                slot.adInfo.layoutType = layoutType;
                                slot.adInfo.url = url;
                                slot.adInfo.extra = extra;
                                slot.adInfo.duration = duration;
                                slot.adInfo.delay = delay;
                                slot.adInfo.showCount = showCountDaliy;

                                // Each slot gets one loader, created with its placement id and
                                // reused on later parses.
                                if (slot.loader == null) {
                                    slot.loader = new IconAdLoader(AppHelper.getApplication(), placementId);
                                }

                                // The loader is prepared right away only while the app is in the
                                // foreground; the show count and delay below are applied either
                                // way.
                                if (AppHelper.isAppForeground()) {
                                    slot.loader.prepare();
                                }

                                slot.loader.setMaxShowCount(slot.adInfo.showCount);
                                // The long delay is narrowed to int by a cast, so a value above
                                // Integer.MAX_VALUE wraps around; the -1 default stays -1.
                                slot.loader.setDelay((int) slot.adInfo.delay);
                            }

                        }
                    }
                }

            }

        } catch (JSONException e) {
            // Only the initial parse can throw JSONException here, because the opt methods return
            // defaults. A malformed string therefore leaves every slot unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the slot is unknown, has no loader, or has a loader that is not ready.
     * Otherwise the Activity, position and size go to the slot as given.
     */
    public void showAd(Activity context, String slotId, int x, int y, int width, int height) {

        IconAdSlot slot = findSlot(slotId);

        if (slot != null && slot.loader != null && slot.loader.isReady()) {
            slot.show(context, x, y, width, height);
        }

    }

    /**
     * An unknown id is ignored without error, as in stopSlot and resetSlot.
     */
    public void startSlot(String slotId) {
        IconAdSlot slot = findSlot(slotId);
        if (slot != null) {
            slot.start();
        }
    }

    public void stopSlot(String slotId) {
        IconAdSlot slot = findSlot(slotId);
        if (slot != null) {
            slot.stop();
        }
    }

    public void resetSlot(String slotId) {
        IconAdSlot slot = findSlot(slotId);
        if (slot != null) {
            slot.reset();
        }
    }

    /**
     * Only one callback is kept: a new one replaces the old, and null stops all callback delivery.
     */
    public void setListener(IconAdCallback l) {
        callback = l;
    }

    /**
     * Impressions and clicks are logged to EventTracker even when no callback is set, while reward
     * events go only to the callback.
     */
    public void reportImpression(IconAdSlot slot) {
        if (slot != null && slot.adInfo != null) {
            logAd(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), slot.adInfo.id,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), 0.0, "", "",
                    StringDecoder.decode(new byte[]{}, ""), slot.adInfo.id);

            if (callback != null) {
                callback.onImpression(buildEventJson(slot.adInfo, StringDecoder.decode(new byte[]{}, "")));
            }
        }
    }

    public void reportClick(IconAdSlot slot) {
        if (slot != null && slot.adInfo != null) {
            logAd(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), slot.adInfo.id,
                    StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""), 0.0, "", "",
                    StringDecoder.decode(new byte[]{}, ""), slot.adInfo.id);

            if (callback != null) {
                callback.onClick(buildEventJson(slot.adInfo, StringDecoder.decode(new byte[]{}, "")));
            }
        }
    }

    public void reportReward(IconAdSlot slot) {
        if (callback != null && slot != null && slot.adInfo != null) {
            callback.onReward(buildEventJson(slot.adInfo, StringDecoder.decode(new byte[]{}, "")));
        }
    }

    public void reportRewardClick(IconAdSlot slot) {
        if (callback != null && slot != null && slot.adInfo != null) {
            callback.onRewardClick(buildEventJson(slot.adInfo, StringDecoder.decode(new byte[]{}, "")));
        }
    }

    /**
     * Builds a four-key JSON object from the ad id, a fixed decoded value, the click type and the
     * event name. putOpt skips null values, so a null id or type just leaves that key out. Null
     * info or any exception returns a decoded fallback string instead.
     */
    private String buildEventJson(IconAdInfo info, String event) {
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt(StringDecoder.decode(new byte[]{}, ""), info.id);
                jsonObject.putOpt(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                jsonObject.putOpt(StringDecoder.decode(new byte[]{}, ""), info.type);
                jsonObject.putOpt(StringDecoder.decode(new byte[]{}, ""), event);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Passes every argument straight to EventTracker.logAd in the same order.
     */
    private void logAd(String type, String sdk, String adId, String adNetworkName, String format, double revenue, String adNetworkPlacementId, String network, String status, String slotId) {
        EventTracker.logAd(type, sdk, adId, adNetworkName, format, revenue, adNetworkPlacementId, network, status, slotId);
    }
}
