package ads.callback;

import android.view.ViewGroup;

/**
 * A banner advertisement.
 *
 * <p>This interface extends {@link AdLifecycle} with display and size information.</p>
 */
public interface BannerAd extends AdLifecycle {
    /**
     * Shows the banner ad in the specified container.
     *
     * @param container The view group where the banner should be displayed
     * @param adListener Listener for banner events like impressions, clicks, and size changes
     */
    void show(ViewGroup container, AdInteractionListener adListener);

    /**
     * @return true if the banner is visible, false otherwise
     */
    boolean isVisible();
    
    /**
     * @return true if the banner is ready to be shown, false otherwise
     */
    boolean isReady();
    
    /**
     * @return The width of the banner ad
     */
    int getAdWidth();
    
    /**
     * @return The height of the banner ad
     */
    int getAdHeight();
}
