package ads.callback;

/**
 * Callback for rewarded ad loading results.
 */
public interface RewardedCallback extends AdCallback<RewardedAd> {
}
