/*
 * Turns calls from the app into event objects and hands them to one LifecycleListener held in a
 * static field, so all state lives in that field and in AppPrefs, Settings and Recorder. init must
 * run first: it saves the id, registers activity callbacks that forward foreground, background and
 * session timing changes, picks a SandboxTracker or an EventQueue according to Settings, and logs
 * start-up events. Each logging path then checks that a tracker exists, may reject an empty name
 * or fail a PolicyGate check, and ends in dispatchEventFlagged, which calls report on the tracker.
 * The login methods write user data into AppPrefs on the handler from AppContext and then call
 * onAppStop on the tracker.
 */
package app.tracking2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.AppPrefs;
import app.policy.PolicyGate;
import strings.StringDecoder;
import events.AdEvent;
import events.BaseEvent;
import events.CountEvent;
import events.DefaultEvent;
import events.ItemEvent;
import events.JsonEvent;
import events.LabelEvent;
import events.MapEvent;
import events.PairEvent;
import events.StringEvent;
import lifecycle.ActivityCallbacks;
import lifecycle.ActivityMonitor;
import recorder.Recorder;

/**
 * Static facade for event tracking.
 *
 * Initializes the active {@link LifecycleListener} and exposes the public entry points for
 * analytics, ad events, login hooks and tracking configuration.
 */
public class EventTracker {
    /**
     * Tag passed to every Log and AppLog call in this class.
     */
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * The single active tracker; it stays null until init creates one, and every entry point tests
     * it before use instead of throwing.
     */
    private static LifecycleListener tracker;

    /**
     * All members are static, so an instance carries no state.
     */
    public EventTracker() {
    }

    /**
     * Forwards the event name to the AppsFlyer helper.
     */
    private static void trackEvent(String eventName) {
        // Failures in the helper are caught and printed, so they never undo or block the dispatch
        // that callers have already made.
        try {
            com.appsflyer.k_2.el(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes with the saved id, or with a default id when none is stored.
     */
    public static void initFromApplication(Application application) {
        String existingId = Settings.getSavedId();
        // A null or empty saved id counts as missing, and the default id is used instead.
        init(application, TextUtils.isEmpty(existingId) ? StringDecoder.decode(new byte[]{}, "") : existingId);
    }

    /**
     * Initializes the tracker with the given id; does nothing more once a tracker exists.
     */
    public static void init(Application application, String id) {
        // Runs before the null test, so it happens on every call, including calls made after a
        // tracker already exists.
        AppContext.init(application);
        if (tracker == null) {
            // The id is saved before the tracker is built; initFromApplication reads it back
            // through Settings.getSavedId on a later start.
            Settings.saveId(id);
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id);
            // Stores the current time in milliseconds as the start-up moment.
            AppPrefs.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
            try {
                // Registration sits in its own try block so a failure here still lets the tracker
                // be created below.
                ActivityMonitor pageMonitor = new ActivityMonitor();
                // Only the foreground, background and two session-ending hooks do work; resume,
                // pause and session start are left empty.
                pageMonitor.register(application, new ActivityCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onForeground() {
                        // The callbacks are registered before the tracker is assigned further
                        // down, so a foreground signal in that gap finds null and is skipped.
                        if (tracker != null) {
                            tracker.onAppStart();
                        }
                    }

                    @Override
                    public void onBackground() {
                        // Background goes through onPause, which logs an error instead of failing
                        // when no tracker exists yet.
                        EventTracker.onPause();
                    }

                    @Override
                    public void onSessionStarted(String pageName,
                                                 long sessionStartTime, String appVersion,
                                                 long currentTime, long sessionDurationMs) {
                    }

                    @Override
                    public void onSessionClosed(String pageName, long sessionStartTime,
                                                long sessionEndTime) {
                        try {
                            // Records a value under a Recorder key with an empty map, passing the
                            // session end time narrowed to int.
                            Recorder.record(AppContext.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    new HashMap(), (int) sessionEndTime);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onSessionTimed(String pageName,
                                               long sessionStartTime,
                                               long sessionEndTime,
                                               long sessionDurationMs) {
                        try {
                            // Records the session duration in milliseconds, narrowed to int, under
                            // a Recorder key.
                            Recorder.record(AppContext.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""),
                                    new HashMap(), (int) sessionDurationMs);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        try {
                            // Any failure of this reset is ignored on purpose, so the session
                            // event below is still built.
                            Recorder.reset(AppContext.getContext(),
                                    StringDecoder.decode(new byte[]{}, ""));
                        } catch (Exception exception) {

                        }

                        try {
                            Map<String, Object> data = new HashMap<>();
                            // The payload holds the page name, the start and end times and the
                            // duration in seconds; for example 90500 ms becomes 90.5.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), pageName);
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionStartTime);
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionEndTime);
                            jsonObject.put(StringDecoder.decode(new byte[]{}, ""), sessionDurationMs / 1000.0);
                            data.put(StringDecoder.decode(new byte[]{}, ""), jsonObject);
                            // extra is true and enableCheck is false, so this internal session
                            // event skips PolicyGate.
                            logMapEventChecked(StringDecoder.decode(new byte[]{}, ""),
                                    data, true, false);

                            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + sessionDurationMs / 1000.0);
                        } catch (Exception exception) {

                        }


                    }

                });
            } catch (Exception e) {

            }

            try {
                // The mode is read only here; since later init calls skip this block, a change in
                // sandbox mode does not swap an existing tracker.
                if (isSandbox()) {
                    tracker = new SandboxTracker();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id);
                } else {
                    tracker = new EventQueue();
                    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id);
                }

            } catch (Exception e) {

            }


            try {
                // Double-brace initialisation builds an anonymous HashMap subclass holding two
                // fixed entries.
                HashMap<String, Object> attributionData = new HashMap<String, Object>() {{
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                    put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }};
                // Sent with extra false and without the policy check.
                logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), attributionData, false, false);
            } catch (Exception e) {
                e.printStackTrace();

            }


            // The map is null; because enableCheck is false, PolicyGate never sees it and MapEvent
            // receives the null as is.
            logMapEventChecked(
                    StringDecoder.decode(new byte[]{}, ""),
                    null,
                    true, false
            );


            try {
                // Resets a Recorder key after the start-up events are queued.
                Recorder.reset(AppContext.getContext(),
                        StringDecoder.decode(new byte[]{}, ""));
                Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Convenience wrapper for a double revenue value.
     */
    public static void logAdRevenue(String adPlatformName, String adRequestId, String featureName, String adId, String revenueType, double revenue) {
        // revenueType is passed into the adEvent slot and adRequestId moves to third place;
        // strategy, placement, network and signature are all null.
        logAd(adPlatformName, revenueType, adRequestId, featureName, adId, revenue, null, null, null, null);
    }


    /**
     * Convenience wrapper for a float revenue value.
     */
    public static void logAdRevenueFloat(String adPlatformName, String adRequestId, String featureName, String adId, String revenueType, float revenue) {
        // The float is widened to double, so 0.1f arrives as 0.10000000149011612.
        logAd(adPlatformName, revenueType, adRequestId, featureName, adId, revenue, null, null, null, null);
    }


    /**
     * Logs an ad event: queues its JSON payload and dispatches an {@link AdEvent}.
     */
    public static void logAd(String adPlatformName,
                             String adEvent,
                             String adRequestId,
                             String featureName,
                             String adId,
                             double revenue,
                             String strategy,
                             String placement,
                             String network,
                             String signature) {
        // Without a tracker neither the JSON payload nor the AdEvent is produced.
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + adPlatformName
                + StringDecoder.decode(new byte[]{}, "") + adEvent
                + StringDecoder.decode(new byte[]{}, "") + adId
                + StringDecoder.decode(new byte[]{}, "") + revenue);
        // sessionId and occurredAt are null here; JSONObject.put with a null value removes the
        // key, so those fields are absent from the payload.
        sendAdEvent(adId, adRequestId, revenue, adEvent, strategy, network, adPlatformName, null, null);
        // Each ad call is therefore reported twice: once as a JSON event with extra false through
        // sendJsonEvent, and once as an AdEvent with extra true through dispatchEvent.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""), new AdEvent(adPlatformName, adEvent, adRequestId, featureName, adId, revenue, strategy, placement, network, signature));
    }


    /**
     * Ad event that also carries a session id and an occurrence time.
     */
    public static void logAdEventFull(String adPlatformName,
                                      String adEvent,
                                      String adRequestId,
                                      String featureName,
                                      String adId,
                                      double revenue,
                                      String strategy,
                                      String placement,
                                      String network,
                                      String signature,
                                      String sessionId,
                                      String occurredAt) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + adPlatformName
                + StringDecoder.decode(new byte[]{}, "") + adEvent
                + StringDecoder.decode(new byte[]{}, "") + adId
                + StringDecoder.decode(new byte[]{}, "") + revenue
                + StringDecoder.decode(new byte[]{}, "") + strategy
                + StringDecoder.decode(new byte[]{}, "") + sessionId);
        // Same two-step report as logAd, but the session id and time reach the JSON payload.
        sendAdEvent(adId, adRequestId, revenue, adEvent, strategy, network, adPlatformName, sessionId, occurredAt);
        // Uses the twelve-argument AdEvent constructor, which also takes the session id and
        // occurrence time.
        dispatchEvent(StringDecoder.decode(new byte[]{}, ""),
                new AdEvent(adPlatformName, adEvent,
                        adRequestId, featureName,
                        adId, revenue,
                        strategy, placement,
                        network,
                        signature,
                        sessionId,
                        occurredAt));
    }

    /**
     * Builds the ad JSON payload and sends it as a JSON event.
     */
    private static void sendAdEvent(String adUnitId,
                                    String bidId,
                                    double revenue,
                                    String adEvent,
                                    String strategy,
                                    String network,
                                    String adPlatformName,
                                    String sessionId,
                                    String occurredAt) {
        // JSONException from put is caught here, so a bad payload drops only the JSON half; the
        // caller still dispatches the AdEvent.
        try {
            JSONObject event = new JSONObject();

            // Nested object holding the ad fields; any null string argument leaves its key out.
            JSONObject extra = new JSONObject();
            extra.put(StringDecoder.decode(new byte[]{}, ""), bidId);
            extra.put(StringDecoder.decode(new byte[]{}, ""), adUnitId);
            extra.put(StringDecoder.decode(new byte[]{}, ""), adEvent);
            extra.put(StringDecoder.decode(new byte[]{}, ""), strategy);
            extra.put(StringDecoder.decode(new byte[]{}, ""), network);
            extra.put(StringDecoder.decode(new byte[]{}, ""), adPlatformName);
            // JSONObject.put with a double throws for NaN or infinite values, which ends this
            // method through the catch below.
            extra.put(StringDecoder.decode(new byte[]{}, ""), revenue);
            extra.put(StringDecoder.decode(new byte[]{}, ""), sessionId);
            extra.put(StringDecoder.decode(new byte[]{}, ""), occurredAt);


            // Fixed type entry on the outer object, next to the nested fields.
            event.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            event.put(StringDecoder.decode(new byte[]{}, ""), extra);

            // Goes through sendJsonEvent, so the tracker check happens there and extra is false.
            sendJsonEvent(StringDecoder.decode(new byte[]{}, ""), event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counter-style event keyed by event name only.
     */
    public static void logCountEvent(String name, int number) {
        // Defaults extra to false.
        logCountEventFlagged(name, number, false);
    }

    public static void logCountEventFlagged(String name, int number, boolean extra) {
        // The tracker test comes before the empty-name test, so an uninitialised call always logs
        // an error, even with an empty name.
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Dispatches first, then also forwards the name to trackEvent.
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new CountEvent(name, number), extra);
        trackEvent(name);
    }

    /**
     * Event with a single string value.
     */
    public static void logStringEvent(String name, String value) {
        logStringEventFlagged(name, value, false);
    }

    public static void logStringEventFlagged(String name, String value, boolean extra) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new StringEvent(name, value), extra);
        // Only names with this suffix are also forwarded to trackEvent; all others stop after
        // dispatch.
        if (name.endsWith(StringDecoder.decode(new byte[]{}, "")))
            trackEvent(name);
    }

    /**
     * Map payload event, checked against the policy gate.
     */
    public static void logMapEvent(String name, Map<String, Object> value) {
        // Public path: extra false, policy check on.
        logMapEventFlagged(name, value, false);
    }

    public static void logMapEventFlagged(String name, Map<String, Object> value, boolean extra) {
        // Public map events always pass enableCheck true; only internal calls from init and the
        // session callback turn it off.
        logMapEventChecked(name, value, extra, true);
    }

    /**
     * Central map-event entrypoint.
     * When enableCheck is set, the policy gate must accept the event before it is dispatched.
     */
    public static void logMapEventChecked(String name, Map<String, Object> value, boolean extra, boolean enableCheck) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (enableCheck) {
            PolicyGate checker = PolicyGate.getInstance();
            // A rejected event is logged with its name and dropped without dispatch.
            if (!checker.validateParams(name, value)) {
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
                return;
            }
        }
        // MapEvent receives the map exactly as passed, including null.
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""),
                new MapEvent(name, value), extra);
    }

    /**
     * Wraps the event name and an optional JSON payload into one object and sends it.
     */
    public static void logJsonEvent(String eventName,
                                    JSONObject jsonObject) {
        // Covers JSONException from put; a failure here sends nothing.
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, ""), eventName);
            // With a null payload the object carries only the event name.
            if (jsonObject != null) {
                data.put(StringDecoder.decode(new byte[]{}, ""), jsonObject);
            }
            sendJsonEvent(StringDecoder.decode(new byte[]{}, ""),
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches an already assembled JSON payload without a policy check.
     */
    public static void sendJsonEvent(String analyticsEventName, JSONObject data) {
        // Unlike the other paths there is no empty-name test, so an empty analyticsEventName is
        // still dispatched.
        dispatchJsonEvent(analyticsEventName, data, false);
    }

    public static void dispatchJsonEvent(String analyticsEventName, JSONObject data, boolean extra) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new JsonEvent(analyticsEventName, data), extra);
    }

    public static void logPairEvent(String scene, String action) {
        // Defaults extra to false.
        logPairEventFlagged(scene, action, false);
    }

    /**
     * Stores a scene/action pair only when the current runtime policy allows the pair.
     */
    public static void logPairEventFlagged(String scene, String action, boolean extra) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // Only the scene is checked for emptiness; the action may be empty or null and is passed
        // on to canHandle.
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        // canHandle decides from both scene and action; a refusal logs the scene and drops the
        // event.
        if (!PolicyGate.getInstance().canHandle(scene, action)) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + scene);
            return;
        }
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new PairEvent(scene, action), extra);
    }

    public static void logJsonStringEvent(String jsonName, String jsonStr) {
        logJsonStringEventFlagged(jsonName, jsonStr, false);
    }

    public static void logJsonStringEventFlagged(String jsonName, String jsonStr, boolean extra) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        try {
            // Malformed JSON text makes the constructor throw JSONException, which is printed, and
            // nothing is dispatched.
            JSONObject jsonObject = new JSONObject(jsonStr);
            dispatchJsonEvent(jsonName, jsonObject, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logLabelEvent(String tag, String message) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Label events always use extra true and skip any policy check.
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new LabelEvent(tag, message), true);

    }

    public static void logItemEvent(String tag, String message) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Item events follow the same rules as label events: non-empty tag, extra true, no policy
        // check.
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new ItemEvent(tag, message), true);

    }

    public static void logDefaultEvent() {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // A DefaultEvent carries no caller data and is always sent with extra true.
        dispatchEventFlagged(StringDecoder.decode(new byte[]{}, ""), new DefaultEvent(), true);

    }


    private static void dispatchEvent(String eventType, BaseEvent baseEvent) {
        // Internal dispatch, used for ad events, fixes extra to true.
        dispatchEventFlagged(eventType, baseEvent, true);
    }

    /**
     * Final dispatch junction: hands every event to the active tracker.
     */
    private static void dispatchEventFlagged(String eventType, BaseEvent baseEvent, boolean extra) {
        // This is the funnel every event passes through, so it repeats the tracker test for
        // callers that did not make it.
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The event type, event object and extra flag go to the tracker unchanged.
        tracker.report(eventType, baseEvent, extra);
    }

    /**
     * Asks the active tracker to flush; does nothing before initialization.
     */
    public static void flush() {
        if (tracker == null) return;
        // Flushing uses the tracker's onBackground, which differs from the app background callback
        // that calls onPause.
        tracker.onBackground();
    }

    public static void init() {
    }

    /**
     * Stores the user id and base url on the main handler, then refreshes the tracker.
     */
    public static void onLoginSuccess(String userId, String url) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Both values are required; the non-empty url also means url.charAt(url.length() - 1) in
        // the runnable always has a character to read.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(url)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // The writes run later on the handler, so getStoredUserId called right after this method
        // may still return the old value.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId
                        + StringDecoder.decode(new byte[]{}, "") + url);

                // drop one trailing slash before storing the url
                String trimmedUrl = url.charAt(url.length() - 1) == '/' ? url.substring(0, url.length() - 1) : url;
                AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), trimmedUrl);

                com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + url);
                // The user id is written after the url, in the same runnable.
                AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);

                // Called only after both preference writes have been issued.
                tracker.onAppStop();
                try {
                    // Recorder receives the original url with any trailing slash kept, unlike the
                    // trimmed copy in AppPrefs.
                    Recorder.store(AppContext.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Token-based login path that also persists the uid and bearer token before refreshing the tracker.
     */
    public static void onLoginWithToken(long userId, String bearerToken, String baseUrl) {
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The uid must be positive; 0 or a negative id is rejected along with an empty token or
        // base url.
        if (userId <= 0 || TextUtils.isEmpty(bearerToken) || TextUtils.isEmpty(baseUrl)) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // As in onLoginSuccess, the writes and the refresh happen later on the handler.
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + userId
                        + StringDecoder.decode(new byte[]{}, "") + baseUrl);

                // drop one trailing slash, then rewrite the url parts
                String handledUrl = (baseUrl.charAt(baseUrl.length() - 1) == '/' ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl)
                        .replace(StringDecoder.decode(new byte[]{}, ""), "")
                        .replace(StringDecoder.decode(new byte[]{}, ""),
                                StringDecoder.decode(new byte[]{}, ""));

                // handledUrl is the base url with one trailing slash removed, then two replace
                // calls that each act on every occurrence; the second runs on the result of the
                // first, so a match formed by the first removal is also rewritten.
                com.appsflyer.AppLog.v(TAG, StringDecoder.decode(new byte[]{}, "") + handledUrl);
                AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), handledUrl);
                // The same uid is stored twice, as a long and as a string, so 42 becomes 42L under
                // one key and "42" under another.
                AppPrefs.putLong(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId);
                AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), userId + "");
                // The bearer token is kept in AppPrefs as passed.
                AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), bearerToken);
                // Unlike onLoginSuccess, nothing is passed to Recorder after the refresh.
                tracker.onAppStop();

            }
        });
    }

    public static void setTrackingEnabled(boolean enabled) {
        // The request is logged before the tracker test, so it appears in the log even when it is
        // dropped.
        Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + enabled);
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // The flag is handed to the tracker, which decides what disabling means.
        tracker.setEnabled(enabled);
    }

    public static void setTrackingActive(boolean active) {
        // Writes a static flag in ReportState directly, with no tracker test, so it takes effect
        // even before init.
        ReportState.isSending = active;
    }

    private static void onResume() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (tracker == null) {
            return;
        }
        // Unlike onPause, this returns silently when no tracker exists.
        tracker.onResume();
    }

    private static void onPause() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        if (tracker == null) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        // Reached from the background callback registered in init.
        tracker.onPause();
    }


    /**
     * Whether the sandbox tracker should be used, as reported by {@link Settings}.
     */
    public static boolean isSandbox() {
        // Read once, when init creates the tracker.
        return Settings.isSandboxMode();
    }

    public static void setLogDebug(boolean logDebug) {
    }

    public static void setCustomerId(String customerId) {
        // No tracker test: the customer id is written to AppPrefs whenever this is called.
        AppPrefs.putString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), customerId);
    }

    public static String getStoredUserId() {
        // Returns an empty string when no value is stored.
        return AppPrefs.getString(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    public static String getUid() {
        // Delegates to UserInfo and reads none of the values this class writes.
        return UserInfo.getUid();
    }
}
