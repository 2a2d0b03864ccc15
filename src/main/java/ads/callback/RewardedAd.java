package ads.callback;

/**
 * A rewarded video advertisement, shown with a {@link RewardedListener}.
 */
public interface RewardedAd extends FullscreenAd<RewardedListener> {
}
