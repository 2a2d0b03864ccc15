/*
 * Places one house icon on the activity's content view. A click either opens its URL or shows a
 * full-screen H5PageView reward page. adInfo and loader are set from within the package before
 * show runs. Impressions, clicks, rewards and reward clicks go to IconAdManager, and each shown
 * icon raises the loader's daily count. stop takes the icon off the screen, and reset closes the
 * page.
 */
package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AppHelper;

/** One house icon placement: its icon over the screen and its reward page. */
public class IconAdSlot {
    IconAdInfo adInfo;
    IconAdLoader loader;

    private Activity activity;
    private Icon icon;
    private H5PageView page;

    public void show(Activity act, int x, int y, int w, int h) {
        activity = act;
        // Removes an icon left from an earlier show, so this slot has at most one icon on screen.
        stop();
        icon = new Icon(act, adInfo, dp(w), dp(h));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(w), dp(h));
        params.leftMargin = dp(x);
        params.topMargin = dp(y);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(icon, params);
        icon.setOnClickListener(v -> onClick());
        loader.countShow();
        IconAdManager.getInstance().reportImpression(this);
    }

    private void onClick() {
        IconAdManager.getInstance().reportClick(this);
        String type = adInfo.type;
        // Store and URL types open adInfo.url in an outside viewer; box and appluck types open the
        // reward page; any other type is only reported.
        if (TextUtils.equals(type, AdEventTypes.STORE) || TextUtils.equals(type, AdEventTypes.URL)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url)));
        } else if (TextUtils.equals(type, AdEventTypes.BOX) || TextUtils.equals(type, AdEventTypes.APPLUCK)) {
            start();
        }
    }

    /** Opens the reward page full screen. */
    public void start() {
        // Falls back to the app's current activity when show has not run yet; with neither,
        // nothing opens.
        Activity act = activity != null ? activity : AppHelper.getCurrentActivity();
        if (act == null) return;
        // Closes any page already open, cancelling its countdown, before adding a new one.
        reset();
        page = new H5PageView(act, adInfo);
        page.setH5Listener(new H5PageView.H5PageListener() {
            @Override
            public void onReward() {
                IconAdManager.getInstance().reportReward(IconAdSlot.this);
            }

            @Override
            public void onClose() {
                reset();
            }

            @Override
            public void onRewardClick() {
                IconAdManager.getInstance().reportRewardClick(IconAdSlot.this);
            }
        });
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(page,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the icon. */
    public void stop() {
        if (icon != null && icon.getParent() != null) ((ViewGroup) icon.getParent()).removeView(icon);
        icon = null;
    }

    /** Closes the reward page. */
    public void reset() {
        if (page == null) return;
        page.cancelCountdown();
        if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
        page = null;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 30 dp at density 2.625 is 78.75, plus 0.5 is 79.25, cast to
        // 79.
        return (int) (value * AppHelper.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }
}
