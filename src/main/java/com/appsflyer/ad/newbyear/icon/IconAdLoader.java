/*
 * Decides whether one icon placement may show. prepare stamps a start time, and isReady then
 * checks that the delay has passed and that today's show count is below the cap. The count lives
 * in AppPrefs under a per-placement, per-day key that countShow raises.
 */
package com.appsflyer.ad.newbyear.icon;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateFormat;

import app.core.AppPrefs;

/** Readiness of one icon slot: prepared, its delay (seconds) passed, and today's shows under the cap (-1: none). */
public class IconAdLoader {
    private final Context context;
    private final String placementId;
    private long preparedAt = -1;
    private int maxShowCount = -1;
    private int delay;

    public IconAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void prepare() {
        // Only the first call stamps the time, so repeated prepare calls do not restart the delay.
        if (preparedAt < 0) preparedAt = SystemClock.elapsedRealtime();
    }

    public boolean isReady() {
        if (preparedAt < 0) return false;
        // With a delay of 5, readiness stays false until 5000 ms of elapsed realtime have passed
        // since prepare.
        if (delay > 0 && SystemClock.elapsedRealtime() - preparedAt < delay * 1000L) return false;
        return maxShowCount < 0 || AppPrefs.getInt(context, showCountKey(), 0) < maxShowCount;
    }

    public void setMaxShowCount(int count) {
        maxShowCount = count;
    }

    public void setDelay(int seconds) {
        delay = seconds;
    }

    void countShow() {
        AppPrefs.putInt(context, showCountKey(), AppPrefs.getInt(context, showCountKey(), 0) + 1);
    }

    private String showCountKey() {
        // The yyyyMMdd date in the key starts a fresh count each day.
        return "icon_ad_shows_" + placementId + "_" + DateFormat.format("yyyyMMdd", System.currentTimeMillis());
    }
}
