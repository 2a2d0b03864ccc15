/*
 * Specializes AdBase for interstitial ads: it holds one listener, builds its storage key from a
 * class-wide prefix plus the ad unit id, and leaves readiness, loading and showing to subclasses.
 */
package app.ads;

import android.content.Context;

import strings.StringDecoder;

public abstract class InterstitialAd extends AdBase {

	// Listener ---------------------------------------------------------------

	private InterstitialAdListener listener;

	// cacheKey ---------------------------------------------------------------

	private static String cacheKeyPrefix = "";
	static {
		cacheKeyPrefix = StringDecoder.decode(new byte[]{}, "");
	}

	@Override
    String getCacheKey() {
		// Each ad unit gets its own key, so different units keep separate stored totals.
		return cacheKeyPrefix + adUnitId;
	}

	// Constructor ------------------------------------------------------------

	public InterstitialAd(Context context, String adUnitId) {
		super(context, adUnitId);
		setAdType(StringDecoder.decode(new byte[]{}, ""));
	}

	// Asbstract/Public -------------------------------------------------------

	public abstract boolean isReady();
	public abstract void showAd(String placement);

	// Listener ---------------------------------------------------------------

	public InterstitialAdListener getListener() {
		return listener;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	// ----

	public boolean canShow() {
		// Readiness is checked first, so isLimited, which also logs, runs only for a ready ad.
		return isReady() && !isLimited();					// False if limited.
	}

}
