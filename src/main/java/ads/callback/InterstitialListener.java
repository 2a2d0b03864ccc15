package ads.callback;

/**
 * Listener interface for interstitial ad events.
 */
public interface InterstitialListener extends FullscreenAdListener {
}
