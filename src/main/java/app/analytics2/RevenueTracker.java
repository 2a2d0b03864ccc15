/*
 * Adds up positive revenue amounts reported as JSON into a rolling daily total and a pending
 * total, both kept in AppPrefs, and reports them to Firebase Analytics. Call init() first so
 * firebaseAnalytics and debug are set, then setUserId with a non-empty id; until then
 * trackRevenueJson does nothing. Each amount first checks whether a day has passed and zeroes both
 * totals if so. It then raises an event for every threshold the daily total crosses, and a revenue
 * event once the pending total reaches 0.01. Every entry point returns early when
 * Switches.isRevenueOn() is false.
 */
package app.analytics2;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppHolder;
import com.appsflyer.Switches;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.AppPrefs;

import org.json.JSONObject;

import strings.StringDecoder;

public class RevenueTracker {

    private static RevenueTracker instance;

    private static String dayStartKey = StringDecoder.decode(new byte[]{}, "");
    private static String dailyTotalKey = StringDecoder.decode(new byte[]{}, "");
    private static String pendingTotalKey = StringDecoder.decode(new byte[]{}, "");

    private final String TAG = StringDecoder.decode(new byte[]{}, "");

    private FirebaseAnalytics firebaseAnalytics = null;
    private String userId = "";
    private boolean debug = false;

    /**
     * Five thresholds, indexed 0 to 4, checked by logThresholdEvents; all zero until
     * loadThresholds succeeds.
     */
    private double[] thresholds = new double[5];

    private RevenueTracker() {
    }

    public static RevenueTracker getInstance() {
        if (instance == null) {
            instance = new RevenueTracker();
        }
        return instance;
    }

    public void init() {
        if (!isEnabled()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(AppHolder.getApplication());
        // Debug logging of amounts and names is turned on only for debuggable builds.
        debug = (AppHolder.getApplication().getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setUserId(String id) {
        if (!isEnabled()) return;
        if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id);
        if (TextUtils.isEmpty(id) || TextUtils.equals(id, StringDecoder.decode(new byte[]{}, ""))) return;
        userId = id;
        // The same string is handed to loadThresholds, which parses it as a JSON object.
        loadThresholds(id);
    }

    public void trackRevenueJson(String json) {
        if (!isEnabled()) return;
        // Revenue is dropped until setUserId has stored an id.
        if (TextUtils.isEmpty(userId)) return;
        try {
            JSONObject o = new JSONObject(json);
            double income = o.getDouble(StringDecoder.decode(new byte[]{}, ""));
            // Zero or negative amounts are ignored; a missing key or bad JSON is caught below and
            // only printed.
            if (income > 0) {
                addRevenue(income);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private boolean isEnabled() {
        return Switches.isRevenueOn();
    }

    private void loadThresholds(String tsJson) {
        if (!isEnabled()) return;
        try {
            JSONObject o = new JSONObject(tsJson);

            // All five values are read before any is stored, so a missing key throws before the
            // array changes and leaves the old thresholds intact.
            double t4 = o.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t3 = o.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t2 = o.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t1 = o.getDouble(StringDecoder.decode(new byte[]{}, ""));
            double t0 = o.getDouble(StringDecoder.decode(new byte[]{}, ""));

            thresholds[0] = t0;
            thresholds[1] = t1;
            thresholds[2] = t2;
            thresholds[3] = t3;
            thresholds[4] = t4;
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    // Returns true once at least 24 hours have passed since the stored day start, moving it forward by whole days
    private static boolean shouldResetDaily() {
        long startDaily = AppPrefs.getLong(AppHolder.getApplication(), dayStartKey, 0L);
        long now = System.currentTimeMillis();
        // Times are compared in whole hours since the epoch, so minutes are ignored when counting
        // the 24-hour gap.
        int nowHours = (int) (now / (3600 * 1000L));
        int startHours = (int) (startDaily / (3600 * 1000L));
        int delta = nowHours - startHours;
        boolean res = delta >= 24;

        if (res) {
            int dayCount = (delta / 24);
            // Moves the start forward by whole days to keep its time of day: start at hour 100 and
            // now at hour 150 gives delta 50, dayCount 2, new start at hour 148.
            long nextStartDaily = dayCount * 24 * 60 * 60 * 1000L + startDaily;
            if (startDaily == 0) {
                // A start of 0 means none was stored yet, so the day starts now rather than at a
                // multiple of 24 hours past the epoch.
                nextStartDaily = now;
            }
            AppPrefs.putLong(AppHolder.getApplication(), dayStartKey, nextStartDaily);
        }

        return res;
    }

    private void addRevenue(double amount) {
        if (!isEnabled()) return;
        if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + amount);

        // The reset runs before adding, so the new amount counts toward the fresh day.
        if (shouldResetDaily()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            AppPrefs.putFloat(AppHolder.getApplication(), dailyTotalKey, 0.f);
            AppPrefs.putFloat(AppHolder.getApplication(), pendingTotalKey, 0.f);
        }

        accumulateDailyTotal(amount);
        accumulatePending(amount);
    }

    private void accumulateDailyTotal(double amount) {
        float prev = AppPrefs.getFloat(AppHolder.getApplication(), dailyTotalKey, 0.f);
        float total = (float) (prev + amount);
        AppPrefs.putFloat(AppHolder.getApplication(), dailyTotalKey, total);

        // Passing the value before and after the addition lets each threshold fire only on the
        // call that crosses it, so at most once per day.
        logThresholdEvents(prev, total);
    }

    private void accumulatePending(double amount) {
        float prev = AppPrefs.getFloat(AppHolder.getApplication(), pendingTotalKey, 0.f);
        float curr = (float) (prev + amount);
        if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + curr);
        // Small amounts are held back until their sum reaches 0.01: 0.004 twice stores 0.008, and
        // a third 0.004 gives 0.012, which is logged and zeroed.
        if (curr >= 0.01f) {
            logRevenueEvent(curr);
            AppPrefs.putFloat(AppHolder.getApplication(), pendingTotalKey, 0.f);
        } else {
            AppPrefs.putFloat(AppHolder.getApplication(), pendingTotalKey, curr);
        }
    }

    private void logThresholdEvents(double prev, double total) {
        if (firebaseAnalytics == null) return;

        double[] ts = thresholds;

        // Each index is checked independently, so one large amount can raise several threshold
        // events in a single call.
        for (int i = 0; i < ts.length; i++)
        {
            if (!(prev < ts[i] && total >= ts[i])) {
                continue;
            }

            Bundle bundle = new Bundle();
            bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), ts[i]);
            bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

            String name;
            // The event name follows the threshold index; index 4 takes the default branch.
            switch (i) {
                case 0:
                    name = StringDecoder.decode(new byte[]{}, "");
                    break;
                case 1:
                    name = StringDecoder.decode(new byte[]{}, "");
                    break;
                case 2:
                    name = StringDecoder.decode(new byte[]{}, "");
                    break;
                case 3:
                    name = StringDecoder.decode(new byte[]{}, "");
                    break;
                default:
                    name = StringDecoder.decode(new byte[]{}, "");
                    break;
            }

            firebaseAnalytics.logEvent(prefixEventName(name), bundle);

            if (debug) Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + name);
        }
    }

    private void logRevenueEvent(double amount) {
        // Without init(), no event is sent, but totals are still stored by the callers.
        if (firebaseAnalytics == null) return;

        Bundle bundle = new Bundle();
        bundle.putDouble(StringDecoder.decode(new byte[]{}, ""), amount);
        bundle.putString(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

        firebaseAnalytics.logEvent(prefixEventName(StringDecoder.decode(new byte[]{}, "")), bundle);

        if (debug)
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    private String prefixEventName(String name) {
        // Joins the key from Switches.goldSourceKey(), a fixed separator and the event name.
        return Switches.goldSourceKey() + StringDecoder.decode(new byte[]{}, "") + name;
    }
}
