/*
 * Callback contract for ad lifecycle events, each reported with a placement string.
 */
package ads;

public interface AdEventListener {
    void onAdLoaded(String placement);

    void onAdShown(String placement);

    void onAdClicked(String placement);

    void onAdClosed(String placement);

    void onAdRewarded(String placement);

    void onAdLoadFailed(String placement);
}
