package ads.callback;

/**
 * Listener interface for rewarded video ad events, adding a reward callback.
 */
public interface RewardedListener extends FullscreenAdListener {
    /**
     * Called when the user has earned a reward.
     */
    void onReward();
}
