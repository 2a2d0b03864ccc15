/*
 * Owns a single banner view. attach stores the Activity and container and starts a load, and
 * showBannerAd places the loaded view at the bottom of the screen. refresh and updateAdUnitId
 * discard the view and load again. The view lives in a static field, and load results reach the
 * AdEventListener given to setListener. setAdUnitId has to come before attach, because loadAd
 * returns early while the unit id is empty.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ads2.BannerAdWrapper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import app.core.AppState;

import strings.StringDecoder;

public class BannerAdManager {
    private static final BannerAdManager instance;
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
        instance = new BannerAdManager();
    }

    /**
     * loadAd returns early while this is non-null, so refresh must set it to null before a new
     * view can be built.
     */
    private static BannerAdWrapper bannerView;

    private Activity activity = null;
    private ViewGroup container = null;
    private AdEventListener listener = null;
    private String adUnitId = "";

    /**
     * Set in attach: width is the screen width in pixels, and height is width divided by 6.4. For
     * example, 1080 gives 168.75, truncated to 168.
     */
    private int width;
    private int height;

    private BannerAdManager() {
    }

    public static BannerAdManager getInstance() {
        return instance;
    }

    /**
     * Set by the listener on a failed load and cleared at the start of each load attempt. While it
     * is true, showBannerAd reloads instead of showing.
     */
    private boolean loadFailed = false;

    public void attach(Activity thisActivity, ViewGroup thisContainer) {
        activity = thisActivity;
        container = thisContainer;
        // loadAd runs before width and height are computed; the two values are read only in
        // showBannerAd, not during loading.
        loadAd();
        width = thisActivity.getResources()
                .getDisplayMetrics().widthPixels;
        height = (int) (width / 6.4f);
    }


    private void loadAd() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // A unit id equal to a decoded constant is rejected the same way as an empty one.
        if (TextUtils.equals(adUnitId, StringDecoder.decode(new byte[]{}, ""))) {
            Log.e(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // A missing or finishing Activity stops the load, because the view is built with that
        // Activity.
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Cleared before the existing-view check, so a call made while a view is present still
        // resets the failure flag.
        loadFailed = false;
        if (bannerView != null) {
            return;
        }
        bannerView = new BannerAdWrapper(adUnitId, activity);
        bannerView.setListener(new MaxAdViewAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (listener != null) {
                    // Callbacks forward only the event kind; none of the MaxAd details reach the
                    // listener.
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                loadFailed = true;
                Log.e(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, "")
                                + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed("");
                }

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdShown("");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClosed("");
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked("");
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        bannerView.loadAd();
    }

    private boolean isAvailable() {
        if (activity == null) {
            return false;
        }
        return true;
    }

    public void showBannerAd(int gravity) {

        // A failed load is retried here and nothing is shown, so a later call is needed to display
        // the reloaded view.
        if (loadFailed) {
            refresh();
            return;
        }
        if (bannerView == null || !isAvailable()) {
            return;
        }
        // A view that already has a parent is on screen, so repeated calls never add it twice.
        if (bannerView.getView()
                .getParent() != null) {
            return;
        }
        // FrameLayout and RelativeLayout containers get bottom-aligned params of their own type.
        // Any other container, or no container, makes the banner an extra content view of the
        // Activity, centred horizontally at the bottom.
        if (container != null) {
            final ViewGroup p = container;
            if (p instanceof FrameLayout) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM);
                p.addView(bannerView.getView(), lp);
            } else if (p instanceof RelativeLayout) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p.addView(bannerView.getView(), lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                lp.bottomMargin = 0;
                lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                activity.addContentView(bannerView.getView(), lp);
            }
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.bottomMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerView.getView(), lp);
        }
        // Auto-refresh starts only after the view has been attached.
        bannerView.startAutoRefresh();
    }

    /**
     * Recycles and drops the current view so that loadAd builds a new one. With no Activity, the
     * view is still dropped but nothing is loaded.
     */
    public void refresh() {
        if (bannerView != null) {
            bannerView.recycle();
            bannerView = null;
        }
        if (isAvailable()) {
            loadAd();
        }
    }

    public BannerAdManager setListener(AdEventListener l) {
        listener = l;
        return this;
    }

    public BannerAdManager setAdUnitId(String unit) {
        adUnitId = unit;
        return this;
    }

    /**
     * Ignores empty or unchanged ids. Otherwise it stores the id and posts refresh to AppState's
     * handler, so the reload runs later on that handler's thread, and it returns this for
     * chaining.
     */
    public BannerAdManager updateAdUnitId(String uid) {
        if (TextUtils.isEmpty(uid)) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        if (TextUtils.equals(uid, adUnitId)) {
            Log.v(TAG,
                    StringDecoder.decode(new byte[]{}, ""));
            return this;
        }
        adUnitId = uid;
        Log.v(TAG,
                StringDecoder.decode(new byte[]{}, ""));
        AppState.getHandler()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
        return this;
    }
}
