/*
 * Counts recorded actions within a rolling daily window kept in app preferences, and calls a hook
 * once the count in the current window reaches five. recordAction first lets
 * advanceWindowIfExpired roll the window forward, resetting the stored count when a new window
 * begins, then increments and saves the count. State lives in two preference keys behind one
 * shared instance.
 */
package ads.control;

import android.util.Log;

import ads.AppHelper;

import strings.StringDecoder;

import com.appsflyer.k_2;

import app.core.AppPrefs;

public class ActionThrottle {
    private static final ActionThrottle INSTANCE = new ActionThrottle();
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static String windowStartKey =StringDecoder.decode(new byte[]{}, "") ;
    private static String countKey = StringDecoder.decode(new byte[]{}, "");

    private ActionThrottle() { }

    public static ActionThrottle getInstance() {
        return INSTANCE;
    }

    public void recordAction() {
        try {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            if (advanceWindowIfExpired()) {
                AppPrefs.putInt(AppHelper.getApplication(), countKey, 0);
            }
            int count = AppPrefs.getInt(AppHelper.getApplication(), countKey, 0) + 1;
            AppPrefs.putInt(AppHelper.getApplication(), countKey, count);
            // The check is >= rather than ==, so the fifth action and every later one in the same
            // window trigger the call until the count resets.
            if (count >= 5) {
                k_2.el(StringDecoder.decode(new byte[]{}, ""));
            }
        } catch (Exception ignored) {
            // Any exception is printed and swallowed, so callers never see a failure.
            ignored.printStackTrace();
        }
    }

    // Once 24 hours have passed, moves the stored window start forward by whole days
    // (or to now if none was stored) and reports that a new window began.
    private static boolean advanceWindowIfExpired() {
        long lastStart = AppPrefs.getLong(AppHelper.getApplication(), windowStartKey, 0L);
        long now = System.currentTimeMillis();
        // Both times are floored to whole epoch hours, so elapsed time counts hour boundaries
        // crossed; 23.5 real hours spanning 24 boundaries counts as 24.
        int lastHour = (int) (lastStart / (1000L*60*60));
        int nowHour  = (int) (now       / (1000L*60*60));
        int hoursPassed = nowHour - lastHour;
        if (hoursPassed >= 24) {
            int daysPassed = hoursPassed / 24;
            // Whole days keep the window aligned to its first start: 50 hours passed gives
            // daysPassed 2, moving the start by 48 hours.
            long newStart = lastStart + daysPassed * 24 * 60 * 60 * 1000L;
            // With no stored start, lastStart is 0 and hoursPassed is huge, so the first window
            // starts at the current time.
            if (lastStart==0) newStart = now;
            AppPrefs.putLong(AppHelper.getApplication(), windowStartKey, newStart);
            return true;
        }
        return false;
    }
}
