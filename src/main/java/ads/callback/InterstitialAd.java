package ads.callback;

/**
 * An interstitial (full-screen) advertisement, shown with an {@link InterstitialListener}.
 */
public interface InterstitialAd extends FullscreenAd<InterstitialListener> {
}
