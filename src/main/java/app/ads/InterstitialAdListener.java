/*
 * Callbacks raised as an interstitial loads, appears and closes, each passing the ad itself.
 */
package app.ads;

public interface InterstitialAdListener {

	public abstract void onInterstitialAdLoaded(InterstitialAd ad);
	public abstract void onInterstitialAdShown(InterstitialAd ad);
	public abstract void onInterstitialAdClosed(InterstitialAd ad);
	
}
