package ads.callback;

import android.app.Activity;

/**
 * Base interface for fullscreen ads such as interstitials and rewarded videos.
 *
 * @param <T> The type of {@link FullscreenAdListener} to be used with this ad
 */
public interface FullscreenAd<T extends FullscreenAdListener> extends AdLifecycle {
    /**
     * Checks if the ad is ready to be shown.
     *
     * @return true if the ad is available, false otherwise
     */
    boolean isAvailable();

    /**
     * Shows the fullscreen ad.
     *
     * @param activity The activity from which to show the ad
     * @param listener Listener for receiving ad event notifications
     */
    void show(Activity activity, T listener);
}
