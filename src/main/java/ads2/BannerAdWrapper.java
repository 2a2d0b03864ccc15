/*
 * Wraps one MAX banner view so that a client listener and a revenue listener can be attached or
 * swapped at any time, while the wrapper itself sends displayed, clicked and revenue-paid events
 * to AdTracker. After each load it ties auto-refresh to whether the view has a parent: detached
 * banners stop refreshing and attached ones resume. addToLayout and recycle attach and detach the
 * view, and the refresh flag records the last start or stop made through the wrapper.
 */
package ads2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import strings.StringDecoder;

public class BannerAdWrapper {

    private MaxAdView adView = null;
    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    /**
     * Mirrors the last startAutoRefresh or stopAutoRefresh call made through this wrapper and
     * starts as true; refresh changes made on the MaxAdView directly are not reflected.
     */
    private boolean autoRefreshEnabled = true;

    public BannerAdWrapper(String unitId, Activity activity) {
        adView = new MaxAdView(unitId, activity);
        // The inner listeners read adListener and revenueListener when a callback fires, so
        // setListener and setRevenueListener may be called before or after loading; a null field
        // just skips forwarding.
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdExpanded(ad);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdCollapsed(ad);
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Each successful load re-checks attachment before the client hears onAdLoaded: a
                // banner loaded while detached stops refreshing, and an attached one with refresh
                // off restarts it.
                if (!isVisible()) {
                    stopAutoRefresh();
                } else {
                    if (!autoRefreshEnabled) {
                        startAutoRefresh();
                    }
                }
                if (adListener != null) {
                    adListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adListener != null) {
                    adListener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdDisplayed(ad);
                }
                // Tracking runs after the client callback, so an exception thrown by the client
                // listener skips it.
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (adListener != null) {
                    adListener.onAdDisplayFailed(ad, error);
                }
            }
        });
        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                AdTracker.trackAdEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * w and h become the FrameLayout.LayoutParams width and height, so pixel sizes or
     * MATCH_PARENT/WRAP_CONTENT both work. The view must have no parent yet, or addView throws
     * IllegalStateException, so call recycle before moving it.
     */
    public void addToLayout(FrameLayout frameLayout, int w, int h) {
        frameLayout.addView(adView, new FrameLayout.LayoutParams(w, h));
    }

    /**
     * Visible here means attached to any parent, not shown on screen; an exception from getParent
     * counts as not visible.
     */
    private boolean isVisible() {
        if (adView == null) {
            return false;
        }
        try {
            if (adView.getParent() != null) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public void loadAd() {
        if (adView != null) {
            adView.loadAd();
        }
    }

    public void stopAutoRefresh() {
        if (adView != null) {
            adView.stopAutoRefresh();
            autoRefreshEnabled = false;
        }
    }

    public void startAutoRefresh() {
        if (adView != null) {
            adView.startAutoRefresh();
            autoRefreshEnabled = true;
        }
    }

    /**
     * adView is set in the constructor and nothing in this class sets it back to null, so this
     * returns null only while the banner is detached.
     */
    public ViewParent getParent() {
        return adView.getParent();
    }

    public View getView() {
        return adView;
    }

    /**
     * Stops refresh first, then detaches. A later addToLayout re-attaches the view, but refresh
     * resumes only through startAutoRefresh or the next onAdLoaded.
     */
    public void recycle() {
        stopAutoRefresh();
        if (adView != null) {
            try {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void clean() {

    }
}
