package ads.callback;

/**
 * Callback for interstitial ad loading results.
 */
public interface InterstitialCallback extends AdCallback<InterstitialAd> {
}
