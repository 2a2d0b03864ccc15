/*
 * Callbacks for a rewarded ad's load, show, completion and close, each receiving that ad.
 */
package app.ads;

public interface RewardedAdListener {
	
	public void onRewardedAdLoaded(RewardedAd ad);
	public void onRewardedAdShown(RewardedAd ad);
	public void onRewardedAdCompleted(RewardedAd ad);
	public void onRewardedAdClosed(RewardedAd ad);
	
}
