/*
 * Rewarded counterpart of InterstitialAd, with the same per-unit storage key built from its own
 * prefix. It holds one listener, returned by both getListener and getCallback, and canShow
 * combines readiness with the AdBase caps.
 */
package app.ads;

import android.content.Context;

import strings.StringDecoder;

public abstract class RewardedAd extends AdBase {

	// Listener ---------------------------------------------------------------

	private RewardedAdListener listener;

	// cacheKey ---------------------------------------------------------------

	private static String cacheKeyPrefix = "";
	static {
		cacheKeyPrefix = StringDecoder.decode(new byte[]{}, "");
	}

	@Override
    String getCacheKey() {
		// The prefix plus the ad unit id keeps each unit's stored total apart.
		return cacheKeyPrefix + adUnitId;
	}

	// Constructor ------------------------------------------------------------

	public RewardedAd(Context context, String adUnitId) {
		super(context, adUnitId);
		setAdType(StringDecoder.decode(new byte[]{}, ""));
	}

	// Asbstract/Public -------------------------------------------------------

	public abstract boolean isReady();
	public abstract void show(String placement);

	public void setListener(RewardedAdListener listener) {
		this.listener = listener;
	}

	public RewardedAdListener getListener() {
		return listener;
	}

	public RewardedAdListener getCallback() {
		return listener;
	}
	
	public boolean canShow() {
		// The short-circuit and means isLimited runs only when isReady is true.
		return isReady() && !isLimited();					// False if limited.
	}

}
